/*
 * Builds DataContainer instances either from the database, through DBHelper's find-all queries, or
 * from a JSON string in the layout written by generateFullJson. One instance is kept in a static
 * field: newInstance replaces it with one bound to the given activity, and getInstance returns
 * whichever was stored last, or null before the first newInstance.
 */
package com.alroto.android.nhistory2.migration;

import android.app.Activity;

import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyFilter;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.entity.MyOccurrence;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataMigrationTool {

    private Activity context;
    private static final String LOGTAG = "DataMigrationTool";

    private static DataMigrationTool ourInstance;
    /**
     * Each call discards the previous instance, so callers that still hold an older reference keep
     * the old activity.
     */
    public static DataMigrationTool newInstance(Activity context) {
        ourInstance = new DataMigrationTool(context);
        return ourInstance;
    }
    public static DataMigrationTool getInstance() {
        return ourInstance;
    }
    private DataMigrationTool(Activity context) {
        this.context = context;
    }

    /**
     * Notifications are added first, then occurrences, then filters, each in the order DBHelper
     * returns them.
     */
    public DataContainer createContainerFromDatabase() {
        DataContainer container = new DataContainer();

        for (MyNotification notification : DBHelper.getInstance().findAllNotifications()) {
            container.addNotification(notification);
        }
        for (MyOccurrence occurrence : DBHelper.getInstance().findAllOccurrences()) {
            container.addOccurrence(occurrence);
        }
        for (MyFilter filter : DBHelper.getInstance().findAllFilters()) {
            container.addFilter(filter);
        }
        return container;
    }
    public DataContainer createContainerFromString(String jsonString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unparsable text returns null instead of an empty container, so callers must check for
        // null before using the result.
        if (jsonObject == null)
            return null;

        DataContainer container = new DataContainer();
        // Mirrors DataContainer.buildFromFullJson key by key; a missing key leaves that list
        // empty, because a new container starts with empty lists.
        try {
            container.setNotificationList(container.listFromArray((JSONArray) jsonObject.get("notifications")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            container.setOccurrenceList(container.listFromArray((JSONArray) jsonObject.get("occurrances")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            container.setFilterList(container.listFromArray((JSONArray) jsonObject.get("filters")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return container;
    }
}
