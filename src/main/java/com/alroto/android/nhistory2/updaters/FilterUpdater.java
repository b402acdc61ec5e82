/*
 * Holds a static instance created by newInstance, which replaces any earlier one; getInstance
 * returns null until newInstance has run. updateFilterValues runs updateDatabase either inline on
 * the calling thread or through AsyncTask's default serial executor, as the inBackground flag
 * chooses. updateSingleFilterObject loads the dropdown item strings from resources and returns the
 * filter it was given.
 */
package com.alroto.android.nhistory2.updaters;

import android.content.Context;
import android.os.AsyncTask;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.entity.MyFilter;
import com.alroto.android.nhistory2.helpers.MyLog;

import java.util.Arrays;
import java.util.List;

public class FilterUpdater {
    private static final String LOGTAG = "FilterUpdater";

    private static FilterUpdater ourInstance;
    private Context context;

    public static FilterUpdater newInstance(Context context) {
        ourInstance = new FilterUpdater(context);
        return ourInstance;
    }

    public static FilterUpdater getInstance() {
        return ourInstance;
    }

    private FilterUpdater(Context context) {
        this.context = context;
    }

    /**
     * The Boolean is unboxed, so passing null throws before either branch runs.
     */
    public void updateFilterValues(Boolean inBackground) {
        if (!inBackground){
            MyLog.d(LOGTAG, "Updating database on UI thread");
            updateDatabase();
        }
        else {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    MyLog.d(LOGTAG, "Updating database on BACKGROUND thread");
                    updateDatabase();
                }
            });
        }
    }

    private MyFilter updateSingleFilterObject(MyFilter originalFilterObject) {
        List<String> filterDropDownList = Arrays.asList(context.getResources().getStringArray(R.array.filter_definition_dropdown_items));

        // Nothing to do here
        return originalFilterObject;
    }

    private void updateDatabase() {
    }
}
