package com.alroto.android.nhistory2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import org.robolectric.RuntimeEnvironment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.fragments.NotificationListFragment;
import com.alroto.android.nhistory2.helpers.AppInfoHelper;
import com.alroto.android.nhistory2.inapp.InAppPurchase;
import com.alroto.android.nhistory2.services.NotificationService;
import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.view.MaterialListAdapter;
import com.dexafree.materialList.view.MaterialListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.squareup.picasso.Picasso;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What the tests share: a fresh database helper for each test's app, background tasks run at once,
 * and the app's own ways of posting a notification and opening the main screen.
 */
public abstract class AppTestBase {
    protected Context app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DBHelper.newInstance(app);
        AppInfoHelper.newInstance(app);
        billing.BillingStore.setPurchasedForTest("premium", false);
        InAppPurchase.newInstance(app);
    }

    /**
     * Library state outlives a test's app: Picasso takes one instance per process, the local
     * broadcast manager would keep the receivers of the test's screens.
     */
    @After
    public void releaseLibrarySingletons() throws Exception {
        setStatic(Picasso.class, "singleton", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        // ButterKnife blocks clicks until a posted task runs, which a test's end may drop.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the app's process code again, as a new process would with the stored data. */
    protected void restartApp() throws Exception {
        releaseLibrarySingletons();
        ((Application) app).onCreate();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts a notification of another app to the app's listener service, as the system does. */
    protected NotificationService post(NotificationService service, String pack, String title, String text) {
        Notification n = new Notification.Builder(app, "c").setContentTitle(title).setContentText(text).build();
        service.onNotificationPosted(new StatusBarNotification(pack, pack, 1, null, 0, 0, n,
                UserHandle.getUserHandleForUid(0), null, System.currentTimeMillis()));
        idle();
        return service;
    }

    /** Installs another app, with its label and launcher icon. */
    protected void install(String pack, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pack;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pack, new ColorDrawable(Color.BLUE));
    }

    protected NotificationService listener() {
        return Robolectric.setupService(NotificationService.class);
    }

    /** Stores a notification directly, with the given last occurrence. */
    protected MyNotification store(String pack, String title, String text, Date lastOccurred) {
        MyNotification n = new MyNotification();
        n.setPack(pack);
        n.setTitle(title);
        n.setText(text);
        n.setReceived(lastOccurred);
        n.setLastOccurred(lastOccurred);
        DBHelper.getInstance().insertNotification(n);
        return n;
    }

    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    protected static MaterialListView listView(MainActivity main) {
        return main.findViewById(R.id.mlv);
    }

    /** The notifications the shown card list holds, in list order (ad cards left out). */
    protected static List<MyNotification> shownNotifications(MainActivity main) {
        MaterialListAdapter adapter = listView(main).getAdapter();
        List<MyNotification> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Card card = adapter.getCard(i);
            if (card.getTag() instanceof MyNotification) {
                shown.add((MyNotification) card.getTag());
            }
        }
        return shown;
    }

    /** The list position of the card of the notification with this title. */
    protected static int positionOf(MainActivity main, String title) {
        MaterialListAdapter adapter = listView(main).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object tag = adapter.getCard(i).getTag();
            if (tag instanceof MyNotification && title.equals(((MyNotification) tag).getTitle())) {
                return i;
            }
        }
        throw new AssertionError("no card " + title);
    }

    protected static NotificationListFragment listFragment(MainActivity main) {
        return (NotificationListFragment) main.getFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }
}
