/*
 * Wraps the PackageManager to turn a package name into its display label and to launch an app from
 * a MyNotification. newInstance must run before getInstance, because getInstance only returns the
 * last instance created.
 */
package com.alroto.android.nhistory2.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.entity.MyNotification;

public class AppInfoHelper {
    private static final String LOGTAG = "AppInfoHelper";
    private static AppInfoHelper ourInstance;
    private Context context;
    private PackageManager packageManager;

    public static AppInfoHelper newInstance(Context context) {
        // Each call replaces the shared instance, so later getInstance calls see the most recent
        // context.
        ourInstance =  new AppInfoHelper(context);
        return ourInstance;
    }

    public static AppInfoHelper getInstance() {
        return ourInstance;
    }

    private AppInfoHelper(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    public String getApplicationName(String applicationPackageName) {
        String applicationName = null;
        ApplicationInfo applicationInformation = null;

        try {
            // For an unknown package this lookup throws; the exception is logged and the method
            // returns null.
            applicationInformation = packageManager.getApplicationInfo(applicationPackageName, 0);
        } catch (Exception e) {
            MyLog.e(LOGTAG, "ERROR while getting application name", e);
        }

        if(null != applicationInformation) {
            applicationName = (String) packageManager.getApplicationLabel(applicationInformation);
        }

        return applicationName;
    }

    public void launchApplication(MyNotification notif) {
        String packageName = notif.getPack();
        try {
            String info = context.getResources().getString(R.string.main_launching_application);
            // Fills the %application% placeholder in the localized string with the notification's
            // app name.
            info = info.replace("%application%", notif.getAppNameNotNull());
            Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
            // If the package has no launch intent or cannot be started, the exception is caught
            // and the error toast is shown instead.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.main_launching_error, Toast.LENGTH_SHORT).show();
        }
    }
}
