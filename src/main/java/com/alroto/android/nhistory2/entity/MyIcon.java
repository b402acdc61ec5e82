/*
 * Caches an application's small icon bytes keyed by package name, with created and last-updated
 * timestamps. Rows come in through the Cursor constructor and go out through getContentValues,
 * with dates formatted by C in its DF_DB pattern in both directions. The JSON backup carries only
 * the package and the two dates, as strings in that same pattern, and fromJsonBackup parses them
 * back into this instance.
 */
package com.alroto.android.nhistory2.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.alroto.android.nhistory2.helpers.C;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.interfaces.MyDataBackup;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIcon implements MyDataBackup {
    public static final String LOGTAG = "MyIcon";

    /**
     * MyNotification builds a MyIcon from its own Cursor row, so these i_-prefixed names are read
     * from that row as well.
     */
    public static final String COL_PACKAGE = "i_package";
    public static final String COL_ICON = "i_small_icon";
    public static final String COL_CREATED = "i_created";
    public static final String COL_LAST_UPDATED = "i_last_updated";
    public static final String COL_RESERVED_1 = "reserved_1";
    public static final String COL_RESERVED_2 = "reserved_2";
    public static final String COL_RESERVED_3 = "reserved_3";

    private String pack;
    private byte[] icon;
    private Date created;
    private Date lastUpdated;

    public MyIcon(String pack, byte[] icon) {
        this.pack = pack;
        this.icon = icon;
        // Both timestamps are set to the moment of construction, as two separate Date objects.
        this.created = new Date();
        this.lastUpdated = new Date();
    }

    public MyIcon(Cursor c) {
        this.pack = c.getString(c.getColumnIndex(MyIcon.COL_PACKAGE));
        // The icon blob is not read here, so an icon loaded from a row has null bytes until
        // setIcon is called.
        this.icon = null;
        try {
            // A missing column, or text that does not match the DF_DB pattern, is swallowed and
            // leaves the date null; the same holds for lastUpdated below.
            this.created = C.getDateFormat(C.DF_DB).parse(c.getString(c.getColumnIndex(MyIcon.COL_CREATED)));
        } catch (Exception e) {}

        try {
            this.lastUpdated = C.getDateFormat(C.DF_DB).parse(c.getString(c.getColumnIndex(MyIcon.COL_LAST_UPDATED)));
        } catch (Exception e) {}
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // Writes the icon bytes but none of the reserved columns.
        cv.put(MyIcon.COL_PACKAGE, this.pack);
        cv.put(MyIcon.COL_ICON, this.icon);
        cv.put(MyIcon.COL_CREATED, C.getDbFormatedDate(this.created));
        cv.put(MyIcon.COL_LAST_UPDATED, C.getDbFormatedDate(this.lastUpdated));
        return cv;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public String toString() {
        return "MyIcon{" +
                "pack='" + pack + '\'' +
                ", created=" + created +
                ", lastUpdated=" + lastUpdated +
                '}';
    }

    @Override
    public JSONObject toJsonBackup() {
        MyLog.d(LOGTAG, "generating JSON ...");

        JSONObject jo = new JSONObject();

        try {
            jo.put("pack", this.pack);
            // A null date is passed as null, and org.json's put then drops the key, so the backup
            // has no created or last_updated entry.
            jo.put("created", this.created == null ? null : C.getDbFormatedDate(this.created));
            jo.put("last_updated", this.lastUpdated == null ? null : C.getDbFormatedDate(this.lastUpdated));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyLog.d(LOGTAG, "new JSON: " + jo.toString());
        return jo;
    }

    @Override
    public MyIcon fromJsonBackup(JSONObject json) {
        MyLog.d(LOGTAG, "generating MyOccurrence from JSON ...");
        try {
            // get throws when pack is missing; the catch then skips both date reads, leaving
            // created and lastUpdated as they were. Icon bytes are never restored from JSON.
            this.pack = (String) json.get("pack");
            this.created = this.getDateFromJsonObject(json, "created");
            this.lastUpdated = this.getDateFromJsonObject(json, "last_updated");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyLog.d(LOGTAG, "new MyIcon: " + this.toString());
        return this;
    }

    /**
     * Returns null both when the key is absent, with the JSONException printed and swallowed, and
     * when the text does not parse with the DF_DB pattern.
     */
    private Date getDateFromJsonObject(JSONObject json, String key) {
        String value = null;
        try {
            value = (String) json.get(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (value == null) return null;
        Date date = null;
        try {
            date = C.getDateFormat(C.DF_DB).parse(value);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return date;
    }
}
