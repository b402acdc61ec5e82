/*
 * Robolectric tests cover how posted notifications and toasts become stored rows, and how capture
 * is kept running. Notifications go through NotificationService, and toasts through
 * MyAccessibilityService events. Filters inserted with DBHelper decide which posts are stored.
 * Grouping is tested by posting repeats: the same package and title within a minute adds an
 * occurrence, and an exact repeat is dropped. The last test follows the boot receiver to the
 * started service and then the monitor service to its unique work and pending job.
 */
package com.alroto.android.nhistory2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyFilter;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.enums.NotificationType;
import com.alroto.android.nhistory2.imaging.IconCacheHandler;
import com.alroto.android.nhistory2.initiators.MainWorker;
import com.alroto.android.nhistory2.initiators.ServiceChecker;
import com.alroto.android.nhistory2.services.MyAccessibilityService;
import com.alroto.android.nhistory2.services.NotificationCollectorMonitorService;
import com.alroto.android.nhistory2.services.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest extends AppTestBase {

    private List<MyNotification> stored() {
        // The query runs again on each call, so repeated calls within one test see the latest
        // rows.
        return DBHelper.getInstance().findAllNotifications();
    }

    @Test
    public void postedNotificationIsStoredWithItsIconAndShownInTheList() {
        install("com.example.chat", "Chat");
        post(listener(), "com.example.chat", "Alice", "Hello there");

        // One post must give one row with one occurrence, a cached icon for the package, and the
        // same title and text in MainActivity's list.
        assertEquals(1, stored().size());
        assertEquals(1, DBHelper.getInstance().findOccurrencesByNotification(stored().get(0)).size());
        assertNotNull(new IconCacheHandler(app, "com.example.chat").getIconUri());
        List<MyNotification> shown = shownNotifications(startMain());
        assertEquals(1, shown.size());
        assertEquals("Alice", shown.get(0).getTitle());
        assertEquals("Hello there", shown.get(0).getText());
    }

    @Test
    public void sameTitleWithinAMinuteIsAnOccurrenceAndAnExactRepeatIsDropped() {
        NotificationService service = listener();
        // The first two posts share a package and title, so "How are you" joins the "Hi" row as a
        // second occurrence and becomes its text. The third post is an exact repeat and is
        // dropped. The mail post is a separate row because its package differs.
        post(service, "com.example.chat", "Alice", "Hi");
        post(service, "com.example.chat", "Alice", "How are you");
        post(service, "com.example.chat", "Alice", "How are you");
        post(service, "com.example.mail", "Alice", "Other app");

        List<MyNotification> rows = stored();
        assertEquals(2, rows.size());
        // Row order is not fixed, so the chat row is chosen by package.
        MyNotification chat = "com.example.chat".equals(rows.get(0).getPack()) ? rows.get(0) : rows.get(1);
        assertEquals("How are you", chat.getText());
        assertEquals(2, DBHelper.getInstance().findOccurrencesByNotification(chat).size());
    }

    @Test
    public void sameTitleAfterTheMinuteIsANewRow() {
        // A row dated 2 * 60 * 1000 = 120000 ms ago lies outside the one-minute window, so the
        // same post starts a new row.
        store("com.example.chat", "Alice", "Hi", new Date(System.currentTimeMillis() - 2 * 60 * 1000));
        post(listener(), "com.example.chat", "Alice", "Hi");
        assertEquals(2, stored().size());
    }

    @Test
    public void removeFilterBlocksOnlyWhenAllItsFieldsMatch() {
        install("com.example.ads", "Ads");
        install("com.example.chat", "Chat");
        // The remove filter sets a package and the text "offer". "Big OFFER today" from that
        // package is dropped, which shows the match ignores case and accepts a substring. "News"
        // is kept because the title differs, and the chat "offer" is kept because the package
        // differs, leaving 2 rows.
        DBHelper.getInstance().insertFilter(new MyFilter("", "com.example.ads", "offer", "", true, MyFilter.Type.REMOVE_MATCHED));
        NotificationService service = listener();
        post(service, "com.example.ads", "Big OFFER today", "buy");
        post(service, "com.example.ads", "News", "read");
        post(service, "com.example.chat", "offer", "from a friend");

        assertEquals(2, stored().size());
    }

    @Test
    public void keepFiltersWinAndKeepOnAnyMatchingField() {
        // Once a keep filter exists, a post is stored only if some keep filter matches it. The
        // bank post matches by package and Bob's text contains "urgent". Carol matches neither
        // keep filter and is dropped, and the empty remove filter removes nothing.
        DBHelper.getInstance().insertFilter(new MyFilter("", "", "", "", true, MyFilter.Type.REMOVE_MATCHED));
        DBHelper.getInstance().insertFilter(new MyFilter("", "com.example.bank", "", "", true, MyFilter.Type.KEEP_MATCHED));
        DBHelper.getInstance().insertFilter(new MyFilter("", "", "", "urgent", true, MyFilter.Type.KEEP_MATCHED));
        NotificationService service = listener();
        post(service, "com.example.bank", "Balance", "100");
        post(service, "com.example.chat", "Bob", "urgent: call me");
        post(service, "com.example.chat", "Carol", "lunch?");

        assertEquals(2, stored().size());
    }

    @Test
    public void toastIsStoredAsToast() {
        // The listener service is created before the accessibility event is sent.
        listener();
        MyAccessibilityService accessibility = Robolectric.buildService(MyAccessibilityService.class).create().get();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        // The event is marked with the Toast inner class name and the package that showed it.
        event.setClassName("android.widget.Toast$TN");
        event.setPackageName("com.example.chat");
        event.getText().add("Message sent");
        accessibility.onAccessibilityEvent(event);

        assertEquals(1, stored().size());
        assertEquals(NotificationType.TOAST, stored().get(0).getNotificationType());
        assertEquals("Message sent", stored().get(0).getText());
    }

    @Test
    public void captureIsKeptAlive() throws Exception {
        // WorkManager must be initialised before the boot broadcast. The start of
        // NotificationService is polled for up to 100 * 20 ms = 2 s because it is not visible at
        // once; if it never starts, started stays null and the assertion throws.
        WorkManager.initialize(app, new Configuration.Builder().build());
        new ServiceChecker().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf((android.app.Application) app).getNextStartedService();
        }
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

        // Starting the monitor service must leave exactly one ENQUEUED unique work under
        // MainWorker.WORKER_ID and a pending job. getServiceInfo throws if the job's service is
        // not declared.
        Robolectric.buildService(NotificationCollectorMonitorService.class).create().startCommand(0, 1);
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(MainWorker.WORKER_ID).get();
        assertTrue(work.size() == 1 && work.get(0).getState() == WorkInfo.State.ENQUEUED);
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertNotNull(app.getPackageManager().getServiceInfo(job.getService(), 0));
    }
}
