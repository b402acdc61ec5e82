/*
 * Holds one notification filter rule: optional application name, package, title and text values,
 * an active flag, and a Type that is either REMOVE_MATCHED or KEEP_MATCHED. Instances are built
 * from arguments or from a database Cursor row. getContentValues writes them back under the same
 * column constants, so both directions must stay in step with the table. The type is stored as the
 * enum's name and read back through Type.parse, which falls back to REMOVE_MATCHED. The JSON
 * backup methods carry no filter data.
 */
package com.alroto.android.nhistory2.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.interfaces.MyDataBackup;

import org.json.JSONObject;

import java.io.Serializable;

public class MyFilter implements MyDataBackup, Serializable {
    public static final String LOGTAG = "MyFilter";

    public static final String COL_ID = "id";
    /**
     * Column names as they stand: the type goes into field_name, the application name into
     * contains_value, and package, title and text into the reserved columns.
     */
    public static final String COL_TYPE = "field_name";
    public static final String COL_APP_NAME = "contains_value";
    public static final String COL_PACKAGE_NAME = "reserved_1";
    public static final String COL_TITLE = "reserved_2";
    public static final String COL_TEXT = "reserved_3";
    public static final String COL_ACTIVE = "active";

    private Integer id;
    private String applicationName;
    private String packageName;
    private String title;
    private String text;
    private Boolean active;
    private MyFilter.Type type;

    public MyFilter() {
        // Only the no-argument constructor defaults active to true; the type stays null until
        // setType is called.
        this.active = true;
    }

    public MyFilter(String applicationname, String packageName, String title, String text, Boolean active, Type type) {
        this.applicationName = applicationname;
        this.packageName = packageName;
        this.title = title;
        this.text = text;
        this.active = active;
        // A null type becomes REMOVE_MATCHED, the same fallback that Type.parse uses.
        if (type == null) type = Type.REMOVE_MATCHED;
        this.type = type;
    }

    public MyFilter(Cursor c) {
        this.id = c.getInt(c.getColumnIndex(MyFilter.COL_ID));
        this.type = Type.parse(c.getString(c.getColumnIndex(MyFilter.COL_TYPE)));
        this.applicationName = c.getString(c.getColumnIndex(MyFilter.COL_APP_NAME));
        this.packageName = c.getString(c.getColumnIndex(MyFilter.COL_PACKAGE_NAME));
        this.title = c.getString(c.getColumnIndex(MyFilter.COL_TITLE));
        this.text = c.getString(c.getColumnIndex(MyFilter.COL_TEXT));
        // Only a stored 1 counts as active; 0 or any other integer reads as false.
        this.active = c.getInt(c.getColumnIndex(MyFilter.COL_ACTIVE))==1;
    }

    /**
     * The id is not included in the values. Active is written as 1 or 0, which matches the Cursor
     * constructor's test for 1.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(MyFilter.COL_APP_NAME, this.applicationName);
        cv.put(MyFilter.COL_PACKAGE_NAME, this.packageName);
        cv.put(MyFilter.COL_TITLE, this.title);
        cv.put(MyFilter.COL_TEXT, this.text);
        cv.put(MyFilter.COL_ACTIVE, this.active?1:0);
        cv.put(MyFilter.COL_TYPE, this.type.toString());
        return cv;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationname) {
        this.applicationName = applicationname;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "MyFilter{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", applicationName='" + applicationName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", active=" + active +
                '}';
    }

    @Override
    public JSONObject toJsonBackup() {
        MyLog.d(LOGTAG, "generating JSON ...");

        // filters carry no backup data
        JSONObject jo = new JSONObject();

        MyLog.d(LOGTAG, "new JSON: " + jo.toString());
        return jo;
    }

    /**
     * Ignores the given JSON and returns this instance unchanged, which matches the empty object
     * that toJsonBackup produces.
     */
    @Override
    public MyFilter fromJsonBackup(JSONObject json) {
        MyLog.d(LOGTAG, "generating MyFilter from JSON ...");

        MyLog.d(LOGTAG, "new MyFilter: " + this.toString());
        return this;
    }

    public enum Type {
        REMOVE_MATCHED, KEEP_MATCHED;

        /**
         * Maps a stored name back to a Type. valueOf is case-sensitive and throws on null or
         * unknown names, and the catch turns that into REMOVE_MATCHED: "KEEP_MATCHED" gives
         * KEEP_MATCHED, while "keep_matched" or null gives REMOVE_MATCHED.
         */
        public static Type parse(String string) {
            try {
                Type fieldAsEnum = Type.valueOf(string);
                return fieldAsEnum == null ? Type.REMOVE_MATCHED : fieldAsEnum;
            } catch (Exception e) {
                return Type.REMOVE_MATCHED;
            }
        }
    }
}
