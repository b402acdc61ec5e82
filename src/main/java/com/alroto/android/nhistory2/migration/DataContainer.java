/*
 * Holds backup data as three lists of JSON objects: notifications, occurrences and filters. The
 * add methods convert entities through toJsonBackup on the way in, and the getAll methods rebuild
 * entities through fromJsonBackup on the way out. generateFullJson and buildFromFullJson map the
 * three lists to and from a single JSON object with one array per key, so a container can be
 * written out as text and read back.
 */
package com.alroto.android.nhistory2.migration;

import com.alroto.android.nhistory2.entity.MyFilter;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.entity.MyOccurrence;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataContainer {

    /**
     * Each list stores entities already converted by toJsonBackup; the setters and
     * buildFromFullJson replace a whole list rather than merging into it.
     */
    private List<JSONObject> notificationList = new ArrayList<>();
    private List<JSONObject> occurrenceList = new ArrayList<>();
    private List<JSONObject> filterList = new ArrayList<>();

    public void addNotification(MyNotification notification) {
        notificationList.add(notification.toJsonBackup());
    }

    public void addOccurrence(MyOccurrence occurrence) {
        occurrenceList.add(occurrence.toJsonBackup());
    }
    public void addFilter(MyFilter filter) {
        filterList.add(filter.toJsonBackup());
    }

    public List<MyNotification> getAllNotifications() {
        List<MyNotification> resp = new ArrayList<>();
        for (JSONObject item : notificationList) {
            // Each call rebuilds the entities from the stored JSON, one new MyNotification per
            // item, in stored order.
            resp.add(new MyNotification().fromJsonBackup(item));
        }
        return resp;
    }

    public List<MyOccurrence> getAllOccurrences() {
        List<MyOccurrence> resp = new ArrayList<>();
        for (JSONObject item : occurrenceList) {
            resp.add(new MyOccurrence().fromJsonBackup(item));
        }
        return resp;
    }

    public List<MyFilter> getAllFilters() {
        List<MyFilter> resp = new ArrayList<>();
        for (JSONObject item : filterList) {
            resp.add(new MyFilter().fromJsonBackup(item));
        }
        return resp;
    }

    public JSONObject generateFullJson() {
        JSONObject resp = new JSONObject();
        // Each key is put inside its own try, so a failure on one list does not keep the other
        // lists out of the result; a key that failed is simply absent.
        try {
            resp.put("notifications", listToArray(notificationList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The key "occurrances" must stay identical here, in buildFromFullJson and in
            // DataMigrationTool, or existing backups lose their occurrences.
            resp.put("occurrances", listToArray(occurrenceList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            resp.put("filters", listToArray(filterList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }

    public void buildFromFullJson(JSONObject fullJson) {
        try {
            // A missing key throws JSONException, which is logged and leaves that list as it was,
            // so a backup that has only some of the keys still fills the others.
            notificationList = listFromArray((JSONArray) fullJson.get("notifications"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            occurrenceList = listFromArray((JSONArray) fullJson.get("occurrances"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            filterList = listFromArray((JSONArray) fullJson.get("filters"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONArray listToArray(List<JSONObject> list) {
        JSONArray array = new JSONArray();
        for (JSONObject item : list) {
            array.put(item);
        }
        return array;
    }
    public List<JSONObject> listFromArray(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        JSONObject item;
        // Keeps one slot per array index, in order; an item whose read throws JSONException stays
        // null, so a returned list has the same length as the array.
        for (int i = 0; i < array.length(); i++) {
            item = null;
            try {
                item = (JSONObject) array.get(i);
            } catch (JSONException e) {}
            list.add(item);
        }
        return list;
    }

    /**
     * The getters return the live lists, not copies, so changes made through them alter the
     * container.
     */
    public List<JSONObject> getNotificationList() {
        return notificationList;
    }

    public void setNotificationList(List<JSONObject> notificationList) {
        this.notificationList = notificationList;
    }

    public List<JSONObject> getOccurrenceList() {
        return occurrenceList;
    }

    public void setOccurrenceList(List<JSONObject> occurrenceList) {
        this.occurrenceList = occurrenceList;
    }

    public List<JSONObject> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<JSONObject> filterList) {
        this.filterList = filterList;
    }
}
