/*
 * Contract for entities that convert themselves to and from a JSON backup object.
 */
package com.alroto.android.nhistory2.interfaces;

import org.json.JSONObject;

public interface MyDataBackup {

    public JSONObject toJsonBackup();
    public Object fromJsonBackup(JSONObject json);
}
