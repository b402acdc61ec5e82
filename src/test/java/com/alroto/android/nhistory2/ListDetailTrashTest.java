/*
 * These tests drive MainActivity under Robolectric to check the notification list: its paging, its
 * date ranges, search, swipe and tap, the detail screen and the trash screen. Each test stores
 * rows, starts the main activity and acts on views or menu items. It then checks either what the
 * list shows or how many rows DBHelper returns for a date range and trash flag. The private
 * helpers all act first and then idle the main looper, so posted work has run before the next
 * assertion. A menu action that opens a confirmation dialog needs confirm() right after select().
 */
package com.alroto.android.nhistory2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.entity.MyOccurrence;
import com.alroto.android.nhistory2.enums.ViewTypes;
import com.alroto.android.nhistory2.fragments.DetailFragment;
import com.alroto.android.nhistory2.fragments.TrashListFragment;
import com.alroto.android.nhistory2.helpers.CustomDataBuilder;
import com.alroto.android.nhistory2.pojo.CustomData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ListDetailTrashTest extends AppTestBase {
    /**
     * Milliseconds in one day, kept as long so that daysAgo's int day count is multiplied in long
     * arithmetic. For example, 30 days is 2,592,000,000 ms, which would overflow an int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Steps back whole 24-hour periods from the current instant, not from midnight, so daysAgo(1)
     * falls on yesterday's date at the current time of day.
     */
    private static Date daysAgo(int days) {
        return new Date(System.currentTimeMillis() - days * DAY);
    }

    /**
     * Fires the options-menu item with this id as the toolbar would. It then idles so the
     * handler's work, and any dialog it opens, is in place.
     */
    private static void select(MainActivity main, int itemId) {
        main.onOptionsItemSelected(main.getOptionsMenu().findItem(itemId));
        idle();
    }

    /**
     * Presses the confirm button, found by the SweetAlert library's id, on the latest dialog. It
     * assumes such a dialog is showing.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
    }

    /**
     * Returns the fragment now in the main placeholder, which tells which screen a tap or menu
     * item switched to.
     */
    private static Fragment shown(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }

    /**
     * Counts matching rows straight from the database, without the UI. The page size is raised to
     * 100 so that a page limit cannot cut these small counts short.
     */
    private static int count(ViewTypes type, boolean trash) {
        CustomData range = CustomDataBuilder.getInstance().build(type);
        range.setPageSize(100);
        return DBHelper.getInstance().findNotificationByTrashFlagAndDateRange(range, trash).size();
    }

    @Test
    public void listShowsTheFirstPageAndEachScrollLoadsOneMore() {
        for (int i = 0; i < 80; i++) {
            // Row i is i seconds older, so "Title 0" is the newest and the order is fixed.
            store("com.example.chat", "Title " + i, "Text " + i, new Date(System.currentTimeMillis() - i * 1000));
        }
        MainActivity main = startMain();
        assertEquals(35, shownNotifications(main).size());
        listFragment(main).loadUiTable();
        listFragment(main).loadUiTable();
        idle();

        // A scroll far past the end reaches the bottom of the list, which makes it load the next
        // page.
        listView(main).scrollBy(0, 100000);
        idle();
        assertEquals(70, shownNotifications(main).size());
        listView(main).scrollBy(0, 100000);
        idle();

        // Eighty distinct ids next to 80 shown rows prove that no row came twice across the three
        // pages.
        Set<Integer> ids = new HashSet<>();
        for (MyNotification n : shownNotifications(main)) {
            ids.add(n.getId());
        }
        assertEquals(80, shownNotifications(main).size());
        assertEquals(80, ids.size());
    }

    @Test
    public void rangesSelectByLastOccurrence() {
        store("a", "today", "t", new Date());
        store("a", "yesterday", "t", daysAgo(1));
        store("a", "three days ago", "t", daysAgo(3));
        store("a", "ten days ago", "t", daysAgo(10));

        assertEquals(1, count(ViewTypes.TODAY, false));
        assertEquals(1, count(ViewTypes.YESTERDAY, false));
        assertEquals(3, count(ViewTypes.WEEK, false));
        assertEquals(4, count(ViewTypes.FOREVER, false));
        assertEquals(0, count(ViewTypes.FOREVER, true));
    }

    @Test
    public void searchNeedsTwoCharactersAndEmptyClearsIt() {
        store("a", "abc news", "t", new Date());
        store("a", "other", "t", new Date());
        MainActivity main = startMain();

        listFragment(main).filterView("a");
        idle();
        assertEquals(2, shownNotifications(main).size());
        listFragment(main).filterView("abc");
        idle();
        assertEquals(1, shownNotifications(main).size());
        listFragment(main).filterView("");
        idle();
        assertEquals(2, shownNotifications(main).size());
    }

    @Test
    public void moveAllToTrashTakesTheRowsTheListShows() {
        MyNotification old = store("a", "received long ago, again today", "t", daysAgo(3));
        old.setLastOccurred(new Date());
        DBHelper.getInstance().updateNotification(old);
        store("a", "yesterday", "t", daysAgo(1));
        MainActivity main = startMain();
        assertEquals(1, shownNotifications(main).size());

        select(main, R.id.menu_moveAllToTrash);
        confirm();

        assertEquals(0, count(ViewTypes.TODAY, false));
        assertEquals(1, count(ViewTypes.FOREVER, false));
    }

    @Test
    public void swipeTrashesAndTapOpensTheDetail() {
        store("com.example.chat", "Alice", "Hello", new Date());
        store("com.example.chat", "Bob", "Hi", new Date(System.currentTimeMillis() - 1000));
        MainActivity main = startMain();

        // Bob's row is found by its title, and dismissing it is the swipe that puts it in the
        // trash.
        listView(main).dismiss(positionOf(main, "Bob"));
        assertEquals(1, count(ViewTypes.FOREVER, true));

        // With Bob gone, Alice's row is the only one left, so child 0 is hers.
        listView(main).getChildAt(0).performClick();
        idle();
        assertTrue(shown(main) instanceof DetailFragment);
        assertEquals("Alice", ((TextView) main.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("Hello", ((TextView) main.findViewById(R.id.detail_text)).getText().toString());
    }

    @Test
    public void detailCopiesAnOccurrenceSharesAndRemoves() {
        MyNotification n = store("com.example.chat", "Alice", "Hello", new Date());
        DBHelper.getInstance().insertOccurrence(new MyOccurrence(n, n));
        MainActivity main = startMain();
        main.drawDetailView(n);
        idle();

        ListView occurrences = main.findViewById(R.id.detail_list);
        occurrences.performItemClick(occurrences.getChildAt(0), 0, 0);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        select(main, R.id.menu_detail_share);
        // The share item starts a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(n.getShareToText(), share.getStringExtra(Intent.EXTRA_TEXT));

        select(main, R.id.menu_detail_remove_one);
        confirm();
        assertEquals(1, count(ViewTypes.FOREVER, true));
    }

    @Test
    public void trashShowsTrashedRowsSwipeRestoresAndEmptyingDeletes() {
        store("a", "kept", "t", new Date());
        MyNotification trashed = store("a", "trashed", "t", new Date());
        trashed.setTrash(true);
        DBHelper.getInstance().updateNotification(trashed);
        // No updateNotification follows this setTrash. Instead the TODAY move on the next line
        // trashes this row together with "kept", because both are today's rows outside the trash.
        store("a", "trashed too", "t", new Date()).setTrash(true);
        DBHelper.getInstance().moveToTrashNotificationByTrashFlagAndDateRange(CustomDataBuilder.getInstance().build(ViewTypes.TODAY), false);
        MyNotification restore = store("a", "to restore", "t", new Date());
        restore.setTrash(true);
        DBHelper.getInstance().updateNotification(restore);
        MainActivity main = startMain();

        // The trash screen is reached through the same options-menu path as the other actions.
        select(main, R.id.nav_trash);
        assertTrue(shown(main) instanceof TrashListFragment);
        assertEquals(4, shownNotifications(main).size());
        listView(main).dismiss(positionOf(main, "to restore"));
        assertEquals(1, count(ViewTypes.FOREVER, false));

        select(main, R.id.menu_removeAll);
        confirm();
        assertEquals(0, count(ViewTypes.FOREVER, true));
        assertEquals(1, DBHelper.getInstance().findAllNotifications().size());
    }
}
