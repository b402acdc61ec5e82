/*
 * Maps one parameters-table row to an object and back. The Cursor constructor reads the four
 * columns by name, and getContentValues writes the same four. The encrypted flag travels as text
 * both ways, so any stored text other than "true", in any letter case, reads as false.
 */
package com.alroto.android.nhistory2.entity;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One row of the parameters table: a named value, the class name of its type, and whether the
 * value is stored encrypted ("true"/"false" in the text column).
 */
public class MyParameter {
    /**
     * These column names are shared by the cursor reader and getContentValues; the Cursor
     * constructor needs all four in the query result.
     */
    public static final String COL_NAME = "name";
    public static final String COL_VALUE = "value";
    public static final String COL_TYPE = "type";
    public static final String COL_ENCRYPTED = "encrypted";

    private String name;
    private String value;
    private String type;
    private boolean encrypted;

    public MyParameter(String name, String value, String type, boolean encrypted) {
        this.name = name;
        this.value = value;
        this.type = type;
        this.encrypted = encrypted;
    }

    public MyParameter(Cursor c) {
        this.name = c.getString(c.getColumnIndex(COL_NAME));
        this.value = c.getString(c.getColumnIndex(COL_VALUE));
        this.type = c.getString(c.getColumnIndex(COL_TYPE));
        // parseBoolean ignores case and gives false for null, so a missing flag reads as not
        // encrypted.
        this.encrypted = Boolean.parseBoolean(c.getString(c.getColumnIndex(COL_ENCRYPTED)));
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(COL_NAME, this.name);
        cv.put(COL_VALUE, this.value);
        cv.put(COL_TYPE, this.type);
        // Written as "true" or "false", which parseBoolean reads back to the same value.
        cv.put(COL_ENCRYPTED, String.valueOf(this.encrypted));
        return cv;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Value and the encrypted flag are the only fields with setters; name and type keep their
     * constructed values.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    @Override
    public String toString() {
        // The value is not part of this string; only the name, type and flag are.
        return "MyParameter{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", encrypted=" + encrypted +
                '}';
    }
}
