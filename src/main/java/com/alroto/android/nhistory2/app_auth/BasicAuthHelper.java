/*
 * Holds the app's lock settings as a single process-wide instance that stores everything through
 * ParameterHelper keys. It keeps the lock type as an enum name, one secret string shared by PIN
 * and pattern, and reads a setup-done flag in needAuthentication. The type is set first and the
 * secret then saved during setup; isPinOk later checks input against that secret.
 */
package com.alroto.android.nhistory2.app_auth;

import com.alroto.android.nhistory2.database.ParameterHelper;
import com.alroto.android.nhistory2.helpers.MyLog;

public class BasicAuthHelper {

    public static final String LOGTAG = "BasicAuthHelper";

    private static final BasicAuthHelper ourInstance = new BasicAuthHelper();

    public static BasicAuthHelper getInstance() {
        return ourInstance;
    }

    private BasicAuthHelper() {

    }

    public boolean needAuthentication() {
        // The answer depends only on the setup-done flag, not on the stored lock type.
        if (ParameterHelper.getBool("security.setup.done", false)) {
            MyLog.d(LOGTAG, "authentication NEEDED");
            return true;
        } else {
            MyLog.d(LOGTAG, "authentication NOT needed");
            return false;
        }

    }

    public boolean isPinOk(String strPin) {
        // The input is compared with the stored secret, or with "0000" when none has been stored.
        // A null input can never match a non-null stored value.
        if (getPin().equals(strPin)) {
            return true;
        } else {
            return false;
        }
    }

    public void setType(SecurityType type) {
        ParameterHelper.set("security.type", type.toString(), false);
    }

    public SecurityType getType() {
        try {
            // The type is stored as an enum name. Any unknown or malformed stored text makes
            // valueOf throw, and the catch maps that to NONE.
            String strType = ParameterHelper.getString("security.type", SecurityType.NONE.toString());
            return SecurityType.valueOf(strType);
        } catch (Exception e) {
            return SecurityType.NONE;
        }
    }

    public void setPin(String strPin) {
        ParameterHelper.set("security.pin", strPin, true);
    }

    public String getPin() {
        return ParameterHelper.getString("security.pin", "0000");
    }

    public enum SecurityType {
        NONE, PIN, PATTERN
    }
}
