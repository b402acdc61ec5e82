/*
 * Shows a list of stored notifications in a MaterialListView and lets the user act on them. Each
 * resume, swipe-to-refresh or local "Msg" broadcast reloads the list through loadUiTable, which
 * hands a filter and the list and progress views to AsyncDataLoader. Swiping a card away takes its
 * notification out of trash in the database and refreshes the app widget. A tap opens the detail
 * view and a long press starts scheduling. removeAllTrashItems deletes every trash-flagged row
 * after a confirmation dialog. The host activity must be MainActivity and implement
 * OnFragmentInteractionListener.
 */
package com.alroto.android.nhistory2.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.listeners.OnDismissCallback;
import com.dexafree.materialList.listeners.RecyclerItemClickListener;
import com.dexafree.materialList.view.MaterialListAdapter;
import com.dexafree.materialList.view.MaterialListView;
import com.alroto.android.nhistory2.MainActivity;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.app_widgets.NewAppWidgetUpdater;
import com.alroto.android.nhistory2.async.AsyncDataLoader;
import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.enums.ViewTypes;
import com.alroto.android.nhistory2.helpers.CustomDataBuilder;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;
import com.alroto.android.nhistory2.pojo.CustomData;
import com.alroto.android.nhistory2.scheduler.ScheduleNotificationHelper;
import com.alroto.android.nhistory2.widgets.CustomSwipeToRefresh;
import com.wang.avi.AVLoadingIndicatorView;

public class TrashListFragment extends Fragment {
    private static final String LOGTAG = "TrashListFragment";

    @BindView(R.id.mlv)
    MaterialListView mlv;
    /**
     * Taken from mlv once the views are bound. It stays null if mlv was not bound, which is why
     * deleteAllTrashItems checks it.
     */
    MaterialListAdapter mAdapter;

    /**
     * Set in onCreate to the host activity and later cast to MainActivity, so it must hold a
     * MainActivity before onCreateView runs.
     */
    private Context context;
    CustomSwipeToRefresh swipeToRefresh;
    @BindView(R.id.avi)
    AVLoadingIndicatorView avi;

    private OnFragmentInteractionListener mListener;
    public TrashListFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument bundle, since this fragment reads no arguments.
     */
    public static TrashListFragment newInstance() {
        TrashListFragment fragment = new TrashListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_list, container, false);
        // Fills mlv and avi from the inflated view. This must come before mlv is read below and
        // before initializeAdapter sets the list callbacks.
        ButterKnife.bind(this, view);
        if (mlv != null) {
            mAdapter = mlv.getAdapter();
        }
        ((MainActivity)context).hideAdHolderIfPremium(view);
        // While this view exists, any local broadcast with action "Msg" reloads the list.
        LocalBroadcastManager.getInstance(context).registerReceiver(onNotice, new IntentFilter("Msg"));

        initializeAdapter();

        // Configure the MaterialListView
        initializeListView(view);
        initSwipeToRefreshLayout(view);

        return view;
    }

    /**
     * Ignores the intent's contents; every matching broadcast triggers a full reload.
     */
    private BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadUiTable();
        }
    };

    private void initSwipeToRefreshLayout(View view) {
        swipeToRefresh = view.findViewById(R.id.swipe_refresh_layout);
        swipeToRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimarySuperDark, R.color.colorDeleteAlert);
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUiTable();
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the interface fails at attach time, and the exception message names
            // the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void initializeAdapter() {
        // Swipe-dismissing a card restores its notification rather than deleting it. The card's
        // tag is cast directly to MyNotification.
        mlv.setOnDismissCallback(new OnDismissCallback() {
            public void onDismiss(Card card, int position) {
                MyLog.d(LOGTAG, "DISMISS:"+position);
                restoreItem((MyNotification) card.getTag());
                // Runs after the database write so the widget reads the restored state.
                new NewAppWidgetUpdater(context).update();
            }
        });

        mlv.addOnItemTouchListener(new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(Card card, int position) {
                MyLog.d(LOGTAG, "CLICK: "+position);
                // Cards whose tag is not a MyNotification are ignored for both tap and long press.
                if (card.getTag() != null && card.getTag() instanceof MyNotification) {
                    ((MainActivity)getActivity()).drawDetailView((MyNotification) card.getTag());
                }
            }

            @Override
            public void onItemLongClick(Card card, int position) {
                MyLog.d(LOGTAG, "LONG CLICK: "+position);
                if (card.getTag() != null && card.getTag() instanceof MyNotification) {
                    new ScheduleNotificationHelper(getActivity()).startScheduleNotification((MyNotification)card.getTag());
                }
            }
        });

    }

    private void removeItem(MyNotification myNotification) {
        DBHelper.getInstance().deleteAllOccurrences(myNotification);
        DBHelper.getInstance().deleteNotification(myNotification);
    }
    private void restoreItem(MyNotification myNotification) {
        // Clearing the flag and writing the row back moves the item out of trash without touching
        // its other data.
        myNotification.setTrash(false);
        DBHelper.getInstance().updateNotification(myNotification);
    }

    public void removeAllTrashItems() {
        // Nothing is deleted unless the confirm button is pressed; cancel only dismisses the
        // dialog.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.common_are_you_sure))
                .setContentText(getString(R.string.trash_label_removeAll_body))
                .setConfirmButton(android.R.string.yes, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        deleteAllTrashItems();
                        // Reuses the same dialog as a success message. The confirm listener is
                        // cleared so that pressing OK cannot run the delete a second time.
                        sweetAlertDialog.setTitleText(getString(R.string.common_good_job))
                                .setContentText("")
                                .setConfirmText(getString(android.R.string.ok))
                                .setConfirmClickListener(null)
                                .showCancelButton(false)
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                })
                .setCancelButton(android.R.string.cancel, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    private void deleteAllTrashItems() {
        // Deletes every row whose trash flag is true, then empties the adapter directly instead of
        // reloading from the database.
        DBHelper.getInstance().deleteAllNotificationsByTrashFlag(true);
        if (mAdapter != null)
            mAdapter.clearAll();
    }

    private void initializeListView(View view) {

    }

    private void loadUiTable() {
        // The filter is built for ViewTypes.FOREVER, and the two preferences default to true when
        // unset, so both notifications and toasts show by default.
        CustomData customData = CustomDataBuilder.getInstance().build(ViewTypes.FOREVER);
        customData.setShowNotifications( SharedPreferencesHelper.getInstance().getBoolean("view_notifications", true));
        customData.setShowToasts( SharedPreferencesHelper.getInstance().getBoolean("view_toasts", true));

        // Passes swipeToRefresh and avi so the loader can drive the refresh and loading indicators
        // during the load.
        AsyncDataLoader.newInstance(getActivity(), mlv, customData, true, swipeToRefresh, avi).load();
    }

    /**
     * hookup lifecycle events
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each resume sets the title, registers this fragment as current, shows its menu item and
        // reloads the list.
        getActivity().setTitle(R.string.nav_item_trash);
        ((MainActivity) getActivity()).setCurrentFragment(this);
        showMenuitems();
        loadUiTable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered again by the next onCreateView, so each view has one receiver.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(onNotice);
    }

    private void showMenuitems() {
        ((MainActivity)getActivity()).hideAllMenuitems();
        try {
            MenuItem item = ((MainActivity)getActivity()).getOptionsMenu().findItem(R.id.menu_removeAll);
            item.setVisible(true);
        } catch (Exception e) {}
    }
}
