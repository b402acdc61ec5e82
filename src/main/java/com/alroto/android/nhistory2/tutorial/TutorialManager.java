/*
 * Decides which onboarding steps still need showing and reacts when the tutorial ends. The
 * constructors run calculate once. It checks notification access, storage permissions when
 * WhatsApp is available, and stored preference flags, building an ordered slide list that
 * MyIntroActivity reads through getSlides. After the tutorial finishes or is cancelled,
 * checkThingsIsOk re-tests the same conditions. If access is still missing it shows a warning
 * dialog that can reopen the intro when a MainActivity was supplied.
 */
package com.alroto.android.nhistory2.tutorial;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.MainActivity;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.helpers.AccessibilityChecker;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;

import java.util.LinkedList;
import java.util.List;

public class TutorialManager {

    public static final String LOGTAG = "TutorialManager";

    public enum Slides {
        WELCOME,
        NOTIFICATION_ACCESS, 
        STORAGE_PERMISSION,
        DONT_KILL_MY_APP,
        FINISH
    }

    private Context context;
    /**
     * Set only by the MainActivity constructor; it stays null otherwise, and then the dialog's
     * confirm button just closes the dialog.
     */
    private MainActivity mainActivity;

    /**
     * Filled by calculate, which appends without clearing, so the list reflects the single run
     * made in the constructor.
     */
    private List<Slides> slides = new LinkedList<>();

    public TutorialManager(Context context) {
        this.context = context;
        calculate();
    }

    public TutorialManager(MainActivity context) {
        this.context = context;
        this.mainActivity = context;

        calculate();
    }

    /**
     * Example: notification access missing, WhatsApp present with storage granted, and
     * dont-kill-my-app not acknowledged gives welcome, notification access, dont-kill-my-app,
     * finish; that is four entries, so neither three-entry rule applies.
     */
    public void calculate() {

        slides.add(Slides.WELCOME);

        if (!hasNotificationAccess()) {
            slides.add(Slides.NOTIFICATION_ACCESS);
        }

        if (needsStoragePermission()) {
            if (!hasStoragePermissions()) {
                slides.add(Slides.STORAGE_PERMISSION);
            }
        }

        if (shouldShowDontKillMyApp()) {
            slides.add(Slides.DONT_KILL_MY_APP);
        }

        // only the welcome slide means there is nothing to show
        if (slides.size() == 1) {
            slides.clear();
        } else {
            slides.add(Slides.FINISH);
        }

        // welcome + storage + finish: skip when the user has already refused storage access
        if (slides.size() == 3 && slides.contains(Slides.STORAGE_PERMISSION)) {
            if (isStoragePermissionDeniedByUser()) {
                slides.clear();
            }
        }

        // welcome + dont-kill-my-app + finish: show the dont-kill-my-app slide alone
        if (slides.size() == 3 && slides.contains(Slides.DONT_KILL_MY_APP)) {
            slides.clear();
            slides.add(Slides.DONT_KILL_MY_APP);
        }

    }

    public boolean shouldShowTutorial() {
        return slides.size() > 0;
    }

    /**
     * Both read and write storage must be granted; when they are, the refused flag is reset, so
     * even a plain check made by calculate clears an earlier refusal.
     */
    public boolean hasStoragePermissions() {
        String[] permissionsList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        for (String permissionName : permissionsList) {
            if (ContextCompat.checkSelfPermission(context, permissionName) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        SharedPreferencesHelper.getInstance().setBoolean("_storage_access_denied_by_user", false); //if user has gived access second time

        return true;
    }

    /**
     * Storage access is asked for only while the application reports WhatsApp as available.
     */
    private boolean needsStoragePermission() {
        return Application.getInstance().isWhatsappAvailable();
    }

    private boolean isStoragePermissionDeniedByUser() {
        return SharedPreferencesHelper.getInstance().getBoolean("_storage_access_denied_by_user", false);
    }

    private boolean hasTutorialPassed() {
        return SharedPreferencesHelper.getInstance().getBoolean("_tutorial_passed", false);
    }

    private boolean hasNotificationAccess() {
        return new AccessibilityChecker(context).isNotificationAccessEnabled();
    }

    /**
     * Shown until the stored acknowledgement flag becomes true.
     */
    private boolean shouldShowDontKillMyApp() {
        return !SharedPreferencesHelper.getInstance().getBoolean("_tutorial_dintkillmyapp_gotit", false);
    }

    /**
     * Marks the tutorial as passed before checking; cancelling skips that flag but runs the same
     * check.
     */
    public void onTutorialPassed() {
        SharedPreferencesHelper.getInstance().setBoolean("_tutorial_passed", true);
        checkThingsIsOk();
    }

    public void onTutorialCanceled() {

        checkThingsIsOk();
    }

    private void checkThingsIsOk() {
        // Warns when notification access is missing, or when storage is needed, not granted and
        // not explicitly refused; a refusal alone does not trigger the dialog.
        if ((!hasNotificationAccess()) ||
                (needsStoragePermission()
                        && !hasStoragePermissions()
                        && !isStoragePermissionDeniedByUser())) {
            // Building and showing the dialog needs a context that can host a window, such as an
            // activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogWarningStyle);

            builder.setTitle(context.getResources().getString(R.string.tutorial_dialog_error_title));
            builder.setMessage(context.getResources().getString(R.string.tutorial_dialog_error_text));
            
            builder.setPositiveButton(android.R.string.yes, (d, w) -> {
                d.dismiss();

                if (mainActivity != null) {
                    MyIntroActivity.startForResult(mainActivity);
                }
            });

            builder.setNegativeButton(android.R.string.cancel, (d, a) -> {
                d.dismiss();
            });

            builder.show();
        }
    }

    /**
     * Returns the field itself rather than a copy, so callers see and could change the manager's
     * list.
     */
    public List<Slides> getSlides() {
        return slides;
    }
}
