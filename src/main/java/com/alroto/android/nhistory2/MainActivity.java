/*
 * Runs the main screen. onCreate makes sure the database and app-info singletons exist, then sets
 * up the toolbar menu and search. On a fresh start it also shows the notification list, opens any
 * notification named in the launching intent and starts the tutorial, permission, health-check and
 * changelog steps. onOptionsItemSelected casts currentFragment to the type that owns the tapped
 * item, so each such item must be visible only while its fragment is current. Navigation items
 * replace the whole back stack through showFragment, while drawDetailView pushes a detail on top
 * so Back returns to the list. Search text and the view toggles reach only a
 * NotificationListFragment.
 */
package com.alroto.android.nhistory2;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.alroto.android.nhistory2.access_permissions.AccessPermissionManager;
import com.alroto.android.nhistory2.app_auth.AuthSetupActivity;
import com.alroto.android.nhistory2.backup_restore.BackupRestoreActivity;
import com.alroto.android.nhistory2.changelog.ChangelogManager;
import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.db_cleanup.DbCleanupTool;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.enums.ViewTypes;
import com.alroto.android.nhistory2.filtering.AllNotificationFilter;
import com.alroto.android.nhistory2.fragments.DetailFragment;
import com.alroto.android.nhistory2.fragments.FilterDetailFragment;
import com.alroto.android.nhistory2.fragments.FilterListFragment;
import com.alroto.android.nhistory2.fragments.NotificationListFragment;
import com.alroto.android.nhistory2.fragments.TrashListFragment;
import com.alroto.android.nhistory2.helpers.AppInfoHelper;
import com.alroto.android.nhistory2.helpers.CustomDataBuilder;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;
import com.alroto.android.nhistory2.inapp.InAppPurchase;
import com.alroto.android.nhistory2.mobile_ads.MobileAdManager;
import com.alroto.android.nhistory2.notification_health_checking.NotificationsHealthChecker;
import com.alroto.android.nhistory2.permissions.PermissionRequester;
import com.alroto.android.nhistory2.pojo.CustomData;
import com.alroto.android.nhistory2.scheduler.ScheduleNotificationHelper;
import com.alroto.android.nhistory2.tutorial.MyIntroActivity;
import com.alroto.android.nhistory2.tutorial.TutorialManager;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

/**
 * Main screen: hosts the list, trash, detail and filter fragments in fragment_placeholder. The
 * toolbar menu is inflated at once, so the fragments can show their items from onResume; its
 * items are routed to the fragment that last called setCurrentFragment.
 */
public class MainActivity extends BaseActivity implements
        NotificationListFragment.OnFragmentInteractionListener,
        TrashListFragment.OnFragmentInteractionListener,
        DetailFragment.OnFragmentInteractionListener,
        FilterListFragment.OnFragmentInteractionListener,
        FilterDetailFragment.OnFragmentInteractionListener {
    public static final String LOGTAG = "MainActivity";

    /**
     * Null until onCreate finds it, which is why onTitleChanged checks it before use;
     * getOptionsMenu relies on it being set.
     */
    private Toolbar toolbar;
    /**
     * The menu and search handlers route to this fragment. showFragment and drawDetailView do not
     * set it, so it changes only when the new fragment reports itself through setCurrentFragment.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Crash recovery starts this screen without the splash, which creates these otherwise.
        if (DBHelper.getInstance() == null) {
            DBHelper.newInstance(getApplicationContext());
        }
        if (AppInfoHelper.getInstance() == null) {
            AppInfoHelper.newInstance(getApplicationContext());
        }
        // The fragments read the premium state as soon as they are created.
        InAppPurchase.newInstance(this);

        toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.main_menu);
        // Toolbar clicks go straight to onOptionsItemSelected, so one method handles every menu
        // item.
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        toolbar.setTitle(getTitle());
        setupSearch();
        // Both view toggles start from their saved preference and default to checked when none is
        // stored; onOptionsItemSelected flips and saves them later.
        getOptionsMenu().findItem(R.id.nav_view_notifications).setChecked(
                SharedPreferencesHelper.getInstance().getBoolean(SharedPreferencesHelper.TAG_VIEW_NOTIFICATIONS, true));
        getOptionsMenu().findItem(R.id.nav_view_toasts).setChecked(
                SharedPreferencesHelper.getInstance().getBoolean(SharedPreferencesHelper.TAG_VIEW_TOASTS, true));

        // Only on a first start. After a recreation the fragment manager restores the fragments,
        // and the list, detail, dialogs and checks are not repeated.
        if (savedInstanceState == null) {
            showFragment(NotificationListFragment.newInstance());
            // Runs after the list replace is committed. Commits run in order, so the detail
            // transaction lands on top of the list in the back stack.
            openNotificationFromIntent();

            // Started for a result; onActivityResult records whether the tutorial was finished or
            // cancelled.
            if (new TutorialManager(this).shouldShowTutorial()) {
                MyIntroActivity.startForResult(this);
            }
            new AccessPermissionManager(this).showDialogIfAllowed();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Both callbacks are empty, so granting or denying the notification permission
                // changes nothing here.
                new PermissionRequester(this, Manifest.permission.POST_NOTIFICATIONS).handleSilent(new PermissionRequester.ResultCallback() {
                    public void onSuccess() {
                    }

                    public void onDenied() {
                    }
                });
            }
            NotificationsHealthChecker.startAsync(this);
            new ChangelogManager(this).handle();
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        // Copies every title change to the toolbar, which shows the title itself.
        super.onTitleChanged(title, color);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MyIntroActivity.REQUEST_CODE_INTRO) {
            TutorialManager tutorialManager = new TutorialManager(this);
            if (resultCode == RESULT_OK) {
                tutorialManager.onTutorialPassed();
            } else {
                tutorialManager.onTutorialCanceled();
            }
        }
    }

    private void openNotificationFromIntent() {
        // -1 means the intent carries no id. An id whose lookup gives null opens nothing.
        int notificationId = getIntent().getIntExtra("notification_id", -1);
        if (notificationId != -1) {
            MyNotification notification = DBHelper.getInstance().findNotificationById(notificationId);
            if (notification != null) {
                drawDetailView(notification);
            }
        }
    }

    private void setupSearch() {
        // The search widget is the action view of the menu_search item, so setupSearch must run
        // after inflateMenu.
        SearchView searchView = (SearchView) getOptionsMenu().findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting filters the same way as typing, so submitting "abc" gives the same
                // result as typing it.
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Other fragments ignore the search text. Returning true marks the event as
                // handled either way.
                if (currentFragment instanceof NotificationListFragment) {
                    ((NotificationListFragment) currentFragment).filterView(newText);
                }
                return true;
            }
        });
    }

    private void showFragment(Fragment fragment) {
        // With a null name, POP_BACK_STACK_INCLUSIVE pops every entry, so an open detail is
        // dropped. The replace below is not added to the back stack, so Back never returns to the
        // previous list.
        getFragmentManager().popBackStackImmediate(null, android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, fragment).commit();
    }

    private void showList(ViewTypes type) {
        NotificationListFragment fragment = NotificationListFragment.newInstance();
        // Each view type gets a fresh list fragment built from that type's CustomData; for
        // example, nav_week builds the WEEK data.
        fragment.setCustomData(CustomDataBuilder.getInstance().build(type));
        showFragment(fragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each fragment-owned item casts currentFragment to the fragment type that shows it. The
        // cast holds only while that item is visible just for its own fragment.
        if (id == R.id.menu_moveAllToTrash) {
            ((NotificationListFragment) currentFragment).moveAllToTrash();
        } else if (id == R.id.menu_selectDateRange) {
            selectDateRange((NotificationListFragment) currentFragment);
        } else if (id == R.id.menu_removeAll) {
            ((TrashListFragment) currentFragment).removeAllTrashItems();
        } else if (id == R.id.menu_detail_remove_one) {
            ((DetailFragment) currentFragment).removeIconClick();
        } else if (id == R.id.menu_detail_schedule) {
            // Schedules a reminder for the notification shown in the detail fragment.
            new ScheduleNotificationHelper(this).startScheduleNotification(((DetailFragment) currentFragment).getNotification());
        } else if (id == R.id.menu_detail_share) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // Sends the shown notification's share text as plain text through the system chooser.
            share.putExtra(Intent.EXTRA_TEXT, ((DetailFragment) currentFragment).getNotification().getShareToText());
            startActivity(Intent.createChooser(share, getString(R.string.share)));
        } else if (id == R.id.menu_filters_add) {
            ((FilterListFragment) currentFragment).addFilterMenuSelected();
        } else if (id == R.id.menu_filters_apply_all) {
            AllNotificationFilter.newInstance(this).initiateFilteringAllNotification();
        } else if (id == R.id.menu_filter_detail_done) {
            ((FilterDetailFragment) currentFragment).doneMenuSelected();
        } else if (id == R.id.menu_filter_detail_delete) {
            ((FilterDetailFragment) currentFragment).deleteMenuSelected();
        } else if (id == R.id.nav_today) {
            showList(ViewTypes.TODAY);
        } else if (id == R.id.nav_yesterday) {
            showList(ViewTypes.YESTERDAY);
        } else if (id == R.id.nav_week) {
            showList(ViewTypes.WEEK);
        } else if (id == R.id.nav_custom_range) {
            showList(ViewTypes.CUSTOM_RANGE);
        } else if (id == R.id.nav_forever) {
            showList(ViewTypes.FOREVER);
        } else if (id == R.id.nav_trash) {
            showFragment(TrashListFragment.newInstance());
        } else if (id == R.id.nav_filters) {
            showFragment(FilterListFragment.newInstance());
        } else if (id == R.id.nav_view_notifications || id == R.id.nav_view_toasts) {
            // Checkable items are not toggled automatically. The click flips the state, stores it
            // under the matching preference key and refreshes a shown list.
            item.setChecked(!item.isChecked());
            SharedPreferencesHelper.getInstance().setBoolean(id == R.id.nav_view_notifications
                    ? SharedPreferencesHelper.TAG_VIEW_NOTIFICATIONS : SharedPreferencesHelper.TAG_VIEW_TOASTS, item.isChecked());
            if (currentFragment instanceof NotificationListFragment) {
                ((NotificationListFragment) currentFragment).viewSettingsChangedDoRefresh();
            }
        } else if (id == R.id.nav_backup) {
            BackupRestoreActivity.start(this);
        } else if (id == R.id.nav_auth) {
            AuthSetupActivity.start(this);
        } else if (id == R.id.nav_cleanup) {
            new DbCleanupTool(this).startCleanupProcess();
        } else {
            // Ids not handled here go to the default handling, and its result is returned.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Asks for the first and then the last day of the custom range; the list shows from the start
     * of the first day to the end of the last.
     */
    private void selectDateRange(NotificationListFragment fragment) {
        // The fragment's CustomData is changed in place and set back only once both dates are
        // picked; cancelling either dialog applies nothing.
        CustomData customData = fragment.getCustomData();
        Calendar from = Calendar.getInstance();
        // Both pickers open on today's date. The second opens from the first one's callback, so
        // the range is applied only after two picks.
        new DatePickerDialog(this, (v, y, m, d) -> {
            // Picking the 3rd and then the 5th gives 00:00:00 of the 3rd to 23:59:59 of the 5th.
            // The milliseconds are not set, so they keep the value getInstance gave.
            from.set(y, m, d, 0, 0, 0);
            Calendar to = Calendar.getInstance();
            new DatePickerDialog(this, (v2, y2, m2, d2) -> {
                to.set(y2, m2, d2, 23, 59, 59);
                customData.setDateFrom(from.getTime());
                customData.setDateTo(to.getTime());
                fragment.setCustomData(customData);
                fragment.loadUiTable();
            }, to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH)).show();
        }, from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Called by the hosted fragments so that menu clicks and search text go to them.
     */
    public void setCurrentFragment(Fragment fragment) {
        this.currentFragment = fragment;
    }

    /**
     * The toolbar's own menu; valid only after onCreate has found the toolbar.
     */
    public Menu getOptionsMenu() {
        return toolbar.getMenu();
    }

    /**
     * Hides only the fragment-owned items; the navigation items and view toggles keep their state.
     * Each id must exist in main_menu.
     */
    public void hideAllMenuitems() {
        int[] fragmentItems = {R.id.menu_search, R.id.menu_moveAllToTrash, R.id.menu_selectDateRange,
                R.id.menu_removeAll, R.id.menu_detail_remove_one, R.id.menu_detail_schedule,
                R.id.menu_detail_share, R.id.menu_filters_add, R.id.menu_filters_apply_all,
                R.id.menu_filter_detail_done, R.id.menu_filter_detail_delete};
        for (int id : fragmentItems) {
            getOptionsMenu().findItem(id).setVisible(false);
        }
    }

    public void drawDetailView(MyNotification notification) {
        // Added to the back stack so Back returns to the list. If newInstance gives null, the
        // detail is skipped.
        DetailFragment fragment = DetailFragment.newInstance(notification);
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_placeholder, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * False while InAppPurchase has no instance, so until one exists the user is treated as free.
     */
    private boolean isPremium() {
        return InAppPurchase.getInstance() != null && InAppPurchase.getInstance().ismIsPremium();
    }

    public void hideAdHolderIfPremium(View view) {
        if (isPremium()) {
            view.findViewById(R.id.adView).setVisibility(View.GONE);
        }
    }

    /**
     * For free users, binds the banner in the given view, loads it and starts loading native ads
     * for the list cards. Premium users get neither.
     */
    public void initAds(View view) {
        if (isPremium()) {
            return;
        }
        MobileAdManager.initialize(this).setAdView(view.findViewById(R.id.adView)).load();
        MobileAdManager.getInstance().loadNativeAdsInBg();
    }

    /**
     * Starts the store's purchase; with showResult, an unfinished purchase is told with a toast.
     */
    public void launchPurchaseFlow(boolean showResult) {
        // The callback receives whether the purchase went through; a completed one shows nothing
        // here.
        InAppPurchase.getInstance().launchPurchaseFlow(this, purchased -> {
            if (showResult && !purchased) {
                Toast.makeText(this, R.string.purchase_not_completed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Required by the fragment listener interfaces; no interaction is handled here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
