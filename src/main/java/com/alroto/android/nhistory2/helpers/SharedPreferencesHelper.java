/*
 * Wraps one private SharedPreferences file named general_settings behind a replaceable single
 * instance and lists the keys the app stores in it. newInstance must run before getInstance, which
 * returns null until then, and each newInstance opens the file again and replaces the earlier
 * wrapper. Every setter and removeTag writes through commit, so each call blocks until the value
 * is on disk.
 */
package com.alroto.android.nhistory2.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    private final static String LOGTAG = "SharedPreferencesHelper";

    private static final String PREFERENCES_DB_NAME = "general_settings";

    /**
     * Each string value is the stored key name, so changing one leaves values saved under the old
     * string unreachable. Several values differ from their constant names and must stay as
     * written.
     */
    public static final String TAG_FORCE_FREE = "_force_free_version";
    public static final String TAG_IS_PREMIUM = "_tmp_ticker_value";
    public static final String TAG_DONT_KILL_MY_APP_PAGE_RAISED_TIMES = "_dintkillmyapp_rised_counter";
    public static final String TAG_TUTORIAL_DONT_KILL_MY_APP_SHOWN_TIMES = "_tutorial_dintkillmyapp_shown_times";
    public static final String TAG_TUTORIAL_DONT_KILL_MY_APP_GOTIT = "_tutorial_dintkillmyapp_gotit";
    public static final String TAG_TUTORIAL_PASSED = "_tutorial_passed";
    /**
     * InterstitialLoader reads and writes these two keys: the count of constructions since the
     * last ad, and the count needed before the next ad.
     */
    public static final String TAG_INTERSTITIAL_SHOW_COUNTER = "_interstitial_show_counter";
    public static final String TAG_INTERSTITIAL_SHOW_DISTANCE = "_interstitial_show_distance";
    public static final String TAG_FREE_EARNED_FILTERS_COUNT = "_earned_filters_count";
    public static final String TAG_FREE_PREMIUM_ASKED = "_free_premium_mode_already_asked";
    public static final String TAG_FUCK_GDPR = "_gdpr_f_state";
    public static final String TAG_GDPR_CONSENT = "_gdpr_consent_state";
    public static final String TAG_CROSS_PROMOTE_DONT_SHOW_AGAIN = "_cp_dont_show_again";
    public static final String TAG_CROSS_PROMOTE_LAST_SHOWN_DT = "_cp_last_shown_dt";
    /**
     * FirstRunHelper treats a missing value as true and stores false at the first check.
     */
    public static final String TAG_FIRST_RUN_INDICATOR = "first_run_indicator";
    /**
     * Holds the version number FirstRunHelper last stored. Any other stored value makes its next
     * check report a first run and store its constant.
     */
    public static final String TAG_FIRST_RUN_VERSION_INDICATOR = "first_run_version_indicator";
    public static final String TAG_VIEW_TOASTS = "view_toasts";
    public static final String TAG_VIEW_NOTIFICATIONS = "view_notifications";
    public static final String TAG_FORCED_LANGUAGE = "_forced_lang";

    public static final String TAG_ACCESSIBILITY_DONT_ASK = "accessibility_permission_dont_ask";
    public static final String TAG_STORAGE_DENIED_BY_USER = "_storage_access_denied_by_user";
    public static final String TAG_STORAGE_RW_DONT_ASK = "storage_rw_permission_dont_ask";
    public static final String TAG_NOTIFICATION_ACCESS_DONT_ASK = "notification_access_permission_dont_ask";
    public static final String TAG_PERMISSIONS_DENIED_ALERT_SHOWN = "permissions_denied_alert_shown";
    public static final String TAG_WHATSAPP_ACTIVE = "whatsapp_active";
    public static final String TAG_FILTER_DETAIL_GOT_IT_CB = "filter_detail_got_it_checkbox";
    public static final String TAG_NOTIFICATION_ID = "last_notification_id";

    public static final String TAG_BACKUP_SCHEDULE = "_backup_schedule_data";
    public static final String TAG_BACKUP_SCHEDULER_ENABLED = "_backup_scheduler_enabled";

    public static final String TAG_ACCESS_ALERT_DIALOG_ENABLED = "access_alert_dialog_enabled";
    public static final String TAG_DB_CLEANUP_ENABLED = "db_cleanup_enabled";
    public static final String TAG_DB_CLEANUP_PASSED_DATE = "db_cleanup_passed_date";

    private SharedPreferences prefs;
    private static SharedPreferencesHelper ourInstance;

    private Context context = null;

    public static SharedPreferencesHelper newInstance(Context context) {
        ourInstance = new SharedPreferencesHelper(context);
        return ourInstance;
    }
    public static SharedPreferencesHelper getInstance() {
        return ourInstance;
    }

    private SharedPreferencesHelper(Context context) {
        // MODE_PRIVATE limits the file to this app's user ID.
        this.prefs = context.getSharedPreferences(PREFERENCES_DB_NAME, Context.MODE_PRIVATE);
        MyLog.d(LOGTAG, "instantiated.");
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * def must be non-null, because it is unboxed for the platform call.
     */
    public Boolean getBoolean(String key, Boolean def) {
        return this.prefs.getBoolean(key, def);
    }

    public void setBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Reading a key stored with another type, such as a string, throws ClassCastException from
     * SharedPreferences.
     */
    public Integer getInt(String key, int i) {
        return this.prefs.getInt(key, i);
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Removing a missing key has no effect, and later reads of a removed key return the caller's
     * default.
     */
    public void removeTag(String tag) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.remove(tag);
        editor.commit();
    }

}
