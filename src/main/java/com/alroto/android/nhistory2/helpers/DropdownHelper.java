package com.alroto.android.nhistory2.helpers;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Maps keys to localized strings by looking each key up as a string resource name in the app
 * package.
 */
public class DropdownHelper {
    private Context context;

    public DropdownHelper(Context context) {
        this.context = context;
    }

    public List<String> getLocalizedListByTimetable(Map<String, Long> defaultlist) {
        List<String> localizedList = new LinkedList<>();

        // Output order follows the map's own key iteration order, and the map's values are not
        // used.
        for (String key : defaultlist.keySet()) {
            localizedList.add(context.getString(getStringIdentifier(key)));
        }

        return localizedList;
    }

    public int getStringIdentifier(String name) {
        // Returns 0 when no string resource has this name, and context.getString(0) then throws
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
