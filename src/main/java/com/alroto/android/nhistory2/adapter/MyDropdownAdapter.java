package com.alroto.android.nhistory2.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The string adapter of the reminder and clean-up spinners.
 */
public class MyDropdownAdapter extends ArrayAdapter<String> {

    public MyDropdownAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
    }
}
