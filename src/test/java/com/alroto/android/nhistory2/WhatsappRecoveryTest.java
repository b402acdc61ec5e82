/*
 * These tests cover capture of WhatsApp media files for notifications and the start after a crash.
 * Each media test writes files into a WhatsApp media folder on external storage with a chosen age,
 * turns capture on, and posts a notification through the listener. It then checks the filenames
 * stored on the occurrence, the detail row, or what tapping that row opens. The last test
 * relaunches with the crash extra and walks from the recovery screen to MainActivity.
 */
package com.alroto.android.nhistory2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.entity.MyOccurrence;
import com.alroto.android.nhistory2.file_events.whatsapp.WhatsappFileHandler;
import com.alroto.android.nhistory2.helpers.RestartHelper;
import com.alroto.android.nhistory2.services.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WhatsappRecoveryTest extends AppTestBase {
    /**
     * Each constant is one character, written as a UTF-16 surrogate pair, put at the start of a
     * posted text. The tests expect CAMERA to pick images, VIDEO_CAMERA videos and MICROPHONE
     * voice notes.
     */
    private static final String CAMERA = "\uD83D\uDCF7";
    private static final String MICROPHONE = "\uD83C\uDFA4";
    private static final String VIDEO_CAMERA = "\uD83C\uDFA5";

    /**
     * Returns the folder under "WhatsApp/Media/WhatsApp " plus the kind, creating its parents. It
     * works the same when the folder already exists.
     */
    private File whatsappFolder(String kind) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp " + kind);
        folder.mkdirs();
        return folder;
    }

    /**
     * Writes the name as the file's content and backdates its modified time by ageMs. Zero means
     * now, and 10 minutes is 600,000 ms.
     */
    private void arrive(File folder, String name, long ageMs) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), name.getBytes());
        file.setLastModified(System.currentTimeMillis() - ageMs);
    }

    /**
     * Returns the first occurrence of the first stored notification with this package and title,
     * or fails the test if there is none.
     */
    private MyOccurrence occurrenceOf(String pack, String title) {
        for (MyNotification n : DBHelper.getInstance().findAllNotifications()) {
            if (n.getPack().equals(pack) && n.getTitle().equals(title)) {
                return DBHelper.getInstance().findOccurrencesByNotification(n).get(0);
            }
        }
        throw new AssertionError("no " + title);
    }

    @Test
    public void freshImagesAreCopiedAndShownFromTheDetail() throws Exception {
        File images = whatsappFolder("Images");
        arrive(images, "IMG-1.jpg", 0);
        arrive(images, "IMG-2.jpg", 0);
        Application.getInstance().setWhatsappActive(true);
        post(listener(), "com.whatsapp", "Alice", CAMERA + " Photo");

        MainActivity main = startMain();
        main.drawDetailView(DBHelper.getInstance().findAllNotifications().get(0));
        idle();
        ListView occurrences = main.findViewById(R.id.detail_list);
        TextView text = occurrences.getChildAt(0).findViewById(R.id.occurrence_text);
        assertTrue(text.getText().toString().endsWith("(2 " + main.getString(R.string.possible_count_images_captured) + ")"));
        ImageView icon = occurrences.getChildAt(0).findViewById(R.id.occurence_detail_icon);
        assertEquals(R.drawable.ic_image_grey600_18dp, shadowOf(icon.getDrawable()).getCreatedFromResId());

        occurrences.performItemClick(occurrences.getChildAt(0), 0, 0);
        Dialog viewer = ShadowDialog.getLatestDialog();
        // The pager is expected as the first child of the first view inside the dialog's content.
        ViewGroup root = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        ViewPager pager = (ViewPager) root.getChildAt(0);
        assertEquals(View.GONE, viewer.findViewById(R.id.img_overlay_nav_left).getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.img_overlay_nav_left).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.img_overlay_nav_right).getVisibility());
    }

    @Test
    public void voiceNoteOpensInAPlayer() throws Exception {
        arrive(whatsappFolder("Voice Notes"), "PTT-1.opus", 0);
        Application.getInstance().setWhatsappActive(true);
        post(listener(), "com.whatsapp", "Bob", MICROPHONE + " Voice message");

        MainActivity main = startMain();
        main.drawDetailView(DBHelper.getInstance().findAllNotifications().get(0));
        idle();
        ListView occurrences = main.findViewById(R.id.detail_list);
        occurrences.performItemClick(occurrences.getChildAt(0), 0, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(new File(new WhatsappFileHandler().getMyWhatsappAudiosDir(), "PTT-1.opus").getAbsolutePath(), play.getData().getPath());
    }

    @Test
    public void onlyNewFilesOfTheKindTheEmojiNamesAreTaken() throws Exception {
        File images = whatsappFolder("Images");
        File videos = whatsappFolder("Video");
        arrive(images, "old.jpg", 10 * 60 * 1000);
        arrive(images, "new.jpg", 0);
        arrive(videos, "VID-1.mp4", 0);
        Application.getInstance().setWhatsappActive(true);
        NotificationService service = listener();

        post(service, "com.whatsapp", "Carol", VIDEO_CAMERA + " Video");
        assertEquals("VID-1.mp4", occurrenceOf("com.whatsapp", "Carol").getFilenamesVideo());

        post(service, "com.example.chat", "Carol", CAMERA + " Photo");
        assertEquals(null, occurrenceOf("com.example.chat", "Carol").getFilenames());

        post(service, "com.whatsapp", "Dave", CAMERA + " Photo");
        assertEquals("new.jpg", occurrenceOf("com.whatsapp", "Dave").getFilenames());
        post(service, "com.whatsapp", "Erin", CAMERA + " Photo");
        assertEquals(null, occurrenceOf("com.whatsapp", "Erin").getFilenames());
    }

    @Test
    public void startAfterACrashOffersRecoveryAndStartOpensTheList() {
        Intent relaunch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra(RestartHelper.STARTUP_FROM_CRASH, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, relaunch).setup().get();
        Intent recovery = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppRecoveryActivity.class.getName(), recovery.getComponent().getClassName());

        AppRecoveryActivity screen = Robolectric.buildActivity(AppRecoveryActivity.class, recovery).setup().get();
        screen.findViewById(R.id.recovery_text).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        idle();
        screen.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
