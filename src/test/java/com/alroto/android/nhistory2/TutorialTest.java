/*
 * These tests cover the intro tutorial, which TutorialManager builds from what is still missing,
 * along with the notification-access dialog and the offer made when capture seems to have stopped.
 * Listener access is granted by writing the app's service into the enabled_notification_listeners
 * secure setting. Steps already taken are marked with SharedPreferencesHelper flags, and
 * restartApp or a new TutorialManager reads them again. Each test checks the slide sequence, a
 * dialog title, or what MainActivity starts for a result.
 */
package com.alroto.android.nhistory2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alroto.android.nhistory2.access_permissions.AccessPermissionManager;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;
import com.alroto.android.nhistory2.tutorial.MyIntroActivity;
import com.alroto.android.nhistory2.tutorial.TutorialManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest extends AppTestBase {

    /**
     * Writes "package/package.services.NotificationService" into the setting that lists enabled
     * notification listeners, which these tests treat as access granted.
     */
    private void grantNotificationAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + app.getPackageName() + ".services.NotificationService");
    }

    /**
     * Treats the first fragment in the intro's support fragment manager as the current slide.
     */
    private static String slideName(MyIntroActivity intro) {
        return intro.getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName();
    }

    /**
     * Expects an appcompat alert dialog, whose title view has this id.
     */
    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void firstStartShowsTheIntroAndWarnsWhenAccessIsStillMissing() {
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = startMain();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MyIntroActivity.REQUEST_CODE_INTRO, started.requestCode);

        MyIntroActivity intro = Robolectric.buildActivity(MyIntroActivity.class, started.intent).setup().get();
        List<String> slides = new ArrayList<>();
        // The last nextSlide finishes the intro, so the list holds each slide once, in order.
        while (!intro.isFinishing()) {
            slides.add(slideName(intro));
            intro.nextSlide();
        }
        assertEquals(Arrays.asList("WelcomeFragment", "NotificationAccessFragment", "DontKillMyAppFragment", "FinishFragment"), slides);
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());

        // Activities built separately exchange no results, so the intro's outcome is handed to
        // MainActivity by hand.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(app.getString(R.string.tutorial_dialog_error_title), title(ShadowDialog.getLatestDialog()));
        assertTrue(SharedPreferencesHelper.getInstance().getBoolean("_tutorial_passed", false));
    }

    @Test
    public void storageSlideGrantSwitchesWhatsappCaptureOn() throws Exception {
        grantNotificationAccess();
        SharedPreferencesHelper.getInstance().setBoolean("_tutorial_dintkillmyapp_gotit", true);
        // The folder is made before restartApp, so the restarted app sees it when it builds the
        // slides.
        new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images").mkdirs();
        restartApp();
        MyIntroActivity intro = Robolectric.buildActivity(MyIntroActivity.class).setup().get();
        intro.nextSlide();
        assertEquals("StoragePermissionFragment", slideName(intro));

        intro.findViewById(R.id.mi_grant_btn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(intro).getLastRequestedPermission();
        shadowOf((android.app.Application) app).grantPermissions(request.requestedPermissions);
        // Gives one result per requested permission, so the request is expected to hold two.
        intro.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(Application.getInstance().isWhatsappActive());

        intro.nextSlide();
        intro.findViewById(R.id.mi_changelog_btn).performClick();
        assertEquals("Changelog", title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void slidesFollowWhatIsMissing() {
        assertEquals(Arrays.asList(TutorialManager.Slides.WELCOME, TutorialManager.Slides.NOTIFICATION_ACCESS,
                TutorialManager.Slides.DONT_KILL_MY_APP, TutorialManager.Slides.FINISH), new TutorialManager(app).getSlides());

        grantNotificationAccess();
        assertEquals(Arrays.asList(TutorialManager.Slides.DONT_KILL_MY_APP), new TutorialManager(app).getSlides());

        SharedPreferencesHelper.getInstance().setBoolean("_tutorial_dintkillmyapp_gotit", true);
        assertFalse(new TutorialManager(app).shouldShowTutorial());
    }

    @Test
    public void permissionDialogShowsWhileAccessIsMissingAndNotDeclinedForGood() {
        // AppRecoveryActivity only hosts the dialog here.
        Activity screen = Robolectric.buildActivity(AppRecoveryActivity.class).setup().get();
        ShadowDialog.reset();
        new AccessPermissionManager(screen).showDialogIfAllowed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        ShadowDialog.reset();
        SharedPreferencesHelper.getInstance().setBoolean("notification_access_permission_dont_ask", true);
        new AccessPermissionManager(screen).showDialogIfAllowed();
        assertEquals(null, ShadowDialog.getLatestDialog());

        SharedPreferencesHelper.getInstance().setBoolean("notification_access_permission_dont_ask", false);
        grantNotificationAccess();
        // No reset is needed before this check, because the previous one left no dialog behind.
        new AccessPermissionManager(screen).showDialogIfAllowed();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void stoppedFlowOffersTheDontKillPage() {
        grantNotificationAccess();
        SharedPreferencesHelper.getInstance().setBoolean("_tutorial_dintkillmyapp_gotit", true);
        SharedPreferencesHelper.getInstance().setBoolean(SharedPreferencesHelper.TAG_FIRST_RUN_INDICATOR, false);
        store("a", "last", "t", new Date(System.currentTimeMillis() - 30L * 60 * 60 * 1000));

        MainActivity main = startMain();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MyIntroActivity.REQUEST_CODE_INTRO, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("_raised_by_hchecker", false));
        assertEquals(1, SharedPreferencesHelper.getInstance().getInt("_dintkillmyapp_rised_counter", 0).intValue());
    }
}
