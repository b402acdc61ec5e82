/*
 * Robolectric tests manage filters from MainActivity's filters screen: adding, editing across a
 * recreated activity, deleting, applying to stored rows, and the free and premium limits. Helpers
 * pick menu items through onOptionsItemSelected, click the confirm button of the latest SweetAlert
 * dialog, and read whichever fragment fills fragment_placeholder. Several tests also post through
 * the listener afterwards to check how saved filters treat new notifications, and they count rows
 * by trash flag.
 */
package com.alroto.android.nhistory2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyFilter;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.fragments.FilterDetailFragment;
import com.alroto.android.nhistory2.fragments.FilterListFragment;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;
import com.alroto.android.nhistory2.services.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import cn.pedant.SweetAlert.R.id;

@RunWith(RobolectricTestRunner.class)
public class FilterTest extends AppTestBase {

    private MainActivity openFilters() {
        // The flag is set before MainActivity starts, as the recreate test also does before
        // building its activity.
        SharedPreferencesHelper.getInstance().setBoolean("filter_detail_got_it_checkbox", true);
        MainActivity main = startMain();
        select(main, R.id.nav_filters);
        return main;
    }

    private static void select(MainActivity main, int itemId) {
        // The item is looked up in the activity's options menu. findItem returns null for an id
        // not in the current menu.
        main.onOptionsItemSelected(main.getOptionsMenu().findItem(itemId));
        idle();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm() {
        // This depends on the latest dialog being a SweetAlert dialog; otherwise findViewById
        // returns null and the click throws.
        latestDialog().findViewById(id.confirm_button).performClick();
        idle();
    }

    private static Object shown(MainActivity main) {
        // This reads the framework FragmentManager, so the fragments checked are the ones it
        // holds.
        return main.getFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }

    @Test
    public void savedFilterTrashesMatchingRowsAndBlocksNewOnes() {
        install("com.example.a", "A");
        install("com.example.b", "B");
        store("com.example.a", "a1", "t", new Date());
        store("com.example.a", "a2", "t", new Date());
        store("com.example.b", "b1", "t", new Date());
        MainActivity main = openFilters();

        // A filter with only a package is saved, and the screen returns to a list holding that one
        // filter.
        select(main, R.id.menu_filters_add);
        assertTrue(shown(main) instanceof FilterDetailFragment);
        ((EditText) main.findViewById(R.id.filter_detail_field_package_name)).setText("com.example.a");
        select(main, R.id.menu_filter_detail_done);
        assertTrue(shown(main) instanceof FilterListFragment);
        assertEquals(1, ((ListView) main.findViewById(R.id.filter_list)).getCount());

        // Applying all filters needs a confirm. The result dialog must count a1 and a2 as
        // affected.
        select(main, R.id.menu_filters_apply_all);
        confirm();
        assertEquals("2 notifications were affected", ((TextView) latestDialog().findViewById(id.content_text)).getText().toString());

        NotificationService service = listener();
        // The new a3 is still stored but trashed, giving 4 rows in total and 2 untrashed (b1 and
        // b2).
        post(service, "com.example.a", "a3", "new");
        post(service, "com.example.b", "b2", "new");
        assertEquals(4, DBHelper.getInstance().findAllNotifications().size());
        assertEquals(2, DBHelper.getInstance().findNotificationByTrashFlag(false).size());
    }

    @Test
    public void anActiveFilterWithNoValueMatchesNothing() {
        // An active filter with every field empty must affect nothing, so the two stored rows plus
        // the newly posted c1 stay untrashed: 3.
        DBHelper.getInstance().insertFilter(new MyFilter("", "", "", "", true, MyFilter.Type.REMOVE_MATCHED));
        store("com.example.a", "a1", "t", new Date());
        store("com.example.b", "b1", "t", new Date());
        MainActivity main = openFilters();
        select(main, R.id.menu_filters_apply_all);
        confirm();
        install("com.example.c", "C");
        post(listener(), "com.example.c", "c1", "new");
        assertEquals(3, DBHelper.getInstance().findNotificationByTrashFlag(false).size());

        // Adding a package filter and applying again trashes a1, leaving 2 untrashed.
        DBHelper.getInstance().insertFilter(new MyFilter("", "com.example.a", "", "", true, MyFilter.Type.REMOVE_MATCHED));
        select(main, R.id.menu_filters_apply_all);
        confirm();
        assertEquals(2, DBHelper.getInstance().findNotificationByTrashFlag(false).size());
    }

    @Test
    public void keepFilterWithOnlyATitleKeepsJustTheNotificationsWithThatTitle() {
        // The other fields are null rather than "". With only the title set, "Big sale" is kept
        // and "Hello" is dropped.
        DBHelper.getInstance().insertFilter(new MyFilter(null, null, "sale", null, true, MyFilter.Type.KEEP_MATCHED));
        NotificationService service = listener();
        post(service, "com.example.a", "Big sale", "new");
        post(service, "com.example.a", "Hello", "new");
        List<MyNotification> kept = DBHelper.getInstance().findAllNotifications();
        assertEquals(1, kept.size());
        assertEquals("Big sale", kept.get(0).getTitle());
    }

    @Test
    public void filterEditedAcrossARecreatedScreenIsUpdatedNotAdded() {
        DBHelper.getInstance().insertFilter(new MyFilter("", "com.example.a", "", "", true, MyFilter.Type.REMOVE_MATCHED));
        SharedPreferencesHelper.getInstance().setBoolean("filter_detail_got_it_checkbox", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        select(controller.get(), R.id.nav_filters);
        ((FilterListFragment) shown(controller.get())).editFilter(DBHelper.getInstance().findAllFilters().get(0));
        idle();

        MainActivity main = controller.recreate().get();
        idle();
        assertEquals("com.example.a", ((EditText) main.findViewById(R.id.filter_detail_field_package_name)).getText().toString());
        ((EditText) main.findViewById(R.id.filter_detail_field_package_name)).setText("com.example.b");
        select(main, R.id.menu_filter_detail_done);
        List<MyFilter> filters = DBHelper.getInstance().findAllFilters();
        assertEquals(1, filters.size());
        assertEquals("com.example.b", filters.get(0).getPackageName());
    }

    @Test
    public void emptyFilterIsRefusedAndAFilterIsDeletedAfterTheConfirm() {
        DBHelper.getInstance().insertFilter(new MyFilter("", "com.example.a", "", "", true, MyFilter.Type.REMOVE_MATCHED));
        MainActivity main = openFilters();

        select(main, R.id.menu_filters_add);
        // Saving a new filter with no fields set shows the validation toast and stays on the
        // detail screen. popBackStackImmediate returns to the list.
        select(main, R.id.menu_filter_detail_done);
        assertEquals(main.getString(R.string.filter_all_field_validation_error), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof FilterDetailFragment);
        main.getFragmentManager().popBackStackImmediate();
        idle();

        ((FilterListFragment) shown(main)).editFilter(DBHelper.getInstance().findAllFilters().get(0));
        idle();
        // Delete waits for the confirm. Only after it is clicked is the filter table empty.
        select(main, R.id.menu_filter_detail_delete);
        confirm();
        assertEquals(0, DBHelper.getInstance().findAllFilters().size());
    }

    @Test
    public void freeUserHasThreeFiltersPlusEarnedOnesAndNoKeepType() {
        for (int i = 0; i < 3; i++) {
            DBHelper.getInstance().insertFilter(new MyFilter("", "p" + i, "", "", true, MyFilter.Type.REMOVE_MATCHED));
        }
        MainActivity main = openFilters();
        // With three filters already saved, adding is refused: the list stays shown and a
        // too-many-filters dialog appears.
        select(main, R.id.menu_filters_add);
        assertTrue(shown(main) instanceof FilterListFragment);
        assertEquals(main.getString(R.string.filter_too_much_title), ((TextView) latestDialog().findViewById(id.title_text)).getText().toString());

        // An earned count of 1 allows one more filter, so the detail screen opens.
        SharedPreferencesHelper.getInstance().setInt("_earned_filters_count", 1);
        select(main, R.id.menu_filters_add);
        assertTrue(shown(main) instanceof FilterDetailFragment);

        ((RadioButton) main.findViewById(R.id.rb_keep_matched)).setChecked(true);
        idle();
        confirm();
        assertEquals(main.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof FilterListFragment);
        assertEquals(3, DBHelper.getInstance().findAllFilters().size());
    }

    @Test
    public void premiumUserAddsBeyondTheLimitAndMayKeep() {
        // The same three filters, with the premium purchase flag set through the store's test
        // setter, no longer block adding. Checking keep must uncheck remove.
        billing.BillingStore.setPurchasedForTest("premium", true);
        for (int i = 0; i < 3; i++) {
            DBHelper.getInstance().insertFilter(new MyFilter("", "p" + i, "", "", true, MyFilter.Type.REMOVE_MATCHED));
        }
        MainActivity main = openFilters();
        select(main, R.id.menu_filters_add);
        assertTrue(shown(main) instanceof FilterDetailFragment);
        ((RadioButton) main.findViewById(R.id.rb_keep_matched)).setChecked(true);
        idle();
        assertFalse(((RadioButton) main.findViewById(R.id.rb_remove_matched)).isChecked());
    }
}
