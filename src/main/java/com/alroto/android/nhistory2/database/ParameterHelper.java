/*
 * Stores and reads named, typed settings as database rows through DBHelper. Each row is a
 * MyParameter holding the value as a string, the boxed type's class name and an encrypted flag.
 * The set overloads turn the value into a string and hand it to save, which encrypts when asked
 * and then inserts or updates. The get methods go through load, which decrypts encrypted rows.
 * When no row exists they return the caller's default; otherwise they parse the stored string into
 * the requested type.
 */
package com.alroto.android.nhistory2.database;

import com.alroto.android.nhistory2.entity.MyParameter;
import com.alroto.android.nhistory2.helpers.C;
import com.alroto.android.nhistory2.util.crypto.AESCrypt;

import java.text.ParseException;
import java.util.Date;

public class ParameterHelper {
    public static final String KEY_SECURITY_TYPE = "security.type";
    public static final String KEY_SECURITY_PIN = "security.pin";
    public static final String KEY_SECURITY_SETUP = "security.setup.done";

    public static void set(String name, boolean value, boolean encrypted) {
        MyParameter par = new MyParameter(name, String.valueOf(value), Boolean.class.getName(), encrypted);
        save(par, encrypted);
    }

    public static void set(String name, int value, boolean encrypted) {
        MyParameter par = new MyParameter(name, String.valueOf(value), Integer.class.getName(), encrypted);
        save(par, encrypted);
    }

    public static void set(String name, float value, boolean encrypted) {
        MyParameter par = new MyParameter(name, String.valueOf(value), Float.class.getName(), encrypted);
        save(par, encrypted);
    }

    public static void set(String name, String value, boolean encrypted) {
        MyParameter par = new MyParameter(name, value, String.class.getName(), encrypted);
        save(par, encrypted);
    }

    public static void set(String name, Date value, boolean encrypted) {
        // Dates are written with C.getDbFormatedDate, and getDate reads them back with the C.DF_DB
        // format, so the two formats must agree.
        MyParameter par = new MyParameter(name, C.getDbFormatedDate(value), Date.class.getName(), encrypted);
        save(par, encrypted);
    }

    public static Boolean getBool(String name, Boolean deflt) {
        MyParameter par = load(name);
        return par == null
                ? deflt
                : Boolean.parseBoolean(par.getValue());
    }

    public static Integer getInt(String name, Integer deflt) {
        MyParameter par = load(name);
        return par == null
                ? deflt
                : Integer.parseInt(par.getValue());
    }

    public static Float getFloat(String name, Float deflt) {
        MyParameter par = load(name);
        return par == null
                ? deflt
                : Float.parseFloat(par.getValue());
    }

    public static String getString(String name, String deflt) {
        MyParameter par = load(name);
        return par == null
                ? deflt
                : par.getValue();
    }

    public static Date getDate(String paramName, Date deflt) {
        MyParameter par = load(paramName);
        try {
            return par == null
                    ? deflt
                    : C.getDateFormat(C.DF_DB).parse(par.getValue());
        } catch (ParseException e) {
            // An unparseable stored date yields the default instead of propagating the
            // ParseException.
            return deflt;
        }
    }

    /**
     * Reads the whole row only to test whether it is present; save uses this to choose between
     * insert and update.
     */
    private static boolean doesParamExist(String paramName) {
        MyParameter paramFromDb = DBHelper.getInstance().getParam(paramName);
        return paramFromDb != null;
    }

    private static MyParameter load(String name) {
        MyParameter par = DBHelper.getInstance().getParam(name);
        if (par == null)
            return null;

        if (par.isEncrypted()) {
            String decryptValue = AESCrypt.decryptSecure(par.getValue());

            // Secure decryption is tried first. If it yields null, the older unsecure method is
            // tried, and a hit is written straight back through set so that later reads take the
            // secure path.
            if (decryptValue == null) {
                decryptValue = AESCrypt.decryptUnsecure(par.getValue());
                if (decryptValue != null) {
                    // save with new encryption method
                    set(name, decryptValue, true);
                }
            }

            // If both decryptions fail, the value becomes null: getString then returns null and
            // getBool returns false, while the numeric getters fail in parsing.
            par.setValue(decryptValue);
        }

        return par;
    }

    private static void save(MyParameter parameter, boolean encrypted) {
        // The passed MyParameter is changed in place, so after an encrypted save its value holds
        // the ciphertext rather than the plain string.
        parameter.setEncrypted(encrypted);
        if (encrypted) {
            String encrypted_value = AESCrypt.encrypt(parameter.getValue());
            parameter.setValue(encrypted_value);
        }
        // Looking up the name first keeps one row per name, because an existing row is updated
        // rather than inserted again.
        if (!doesParamExist(parameter.getName())) {
            DBHelper.getInstance().insertParam(parameter);
        } else {
            DBHelper.getInstance().updateParam(parameter);
        }
    }
}
