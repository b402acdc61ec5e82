/*
 * Shows the notification history as cards in a MaterialListView, loaded asynchronously by
 * AsyncDataLoader from the CustomData query state held here: view type, search text and the
 * notification and toast toggles. The list reloads on swipe-to-refresh, on a local broadcast with
 * action "Msg", when the first native ad is available, on search and on view-setting changes. Each
 * reload creates a new loader. Swiping a card marks its notification as trash in the database and
 * updates the app widget; tapping a card opens its detail view, and a long press starts
 * scheduling. The host must be a MainActivity that implements OnFragmentInteractionListener.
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
import com.alroto.android.nhistory2.db_cleanup.DBCleanupTrigger;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.enums.NotificationType;
import com.alroto.android.nhistory2.enums.ViewTypes;
import com.alroto.android.nhistory2.helpers.CustomDataBuilder;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;
import com.alroto.android.nhistory2.mobile_ads.MobileAdManager;
import com.alroto.android.nhistory2.pojo.CustomData;
import com.alroto.android.nhistory2.scheduler.ScheduleNotificationHelper;
import com.alroto.android.nhistory2.services.NotificationReceiver;
import com.alroto.android.nhistory2.widgets.CustomSwipeToRefresh;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Date;

/**
 * Use the {@link NotificationListFragment#newInstance} factory
 * method to create an instance of this fragment.
 */

public class NotificationListFragment extends Fragment {

    private static final String LOGTAG = "NotificationListFrag.";




    /**
     * Set to the activity in onCreate. It is used for broadcast registration, widget updates and
     * the MainActivity cast in onCreateView.
     */
    private   Context context;
    private OnFragmentInteractionListener mListener;

    /**
     * Taken from mlv in onCreateView. Only moveAllItemsToTrash uses it, to clear the cards.
     */
    MaterialListAdapter mAdapter;
    /**
     * May be supplied through setCustomData before the view exists. initializeAdapter passes it
     * through CustomDataBuilder and stores the result, and every load reads it afterwards.
     */
    private CustomData customData;
    AsyncDataLoader asyncDataLoader;
    CustomSwipeToRefresh swipeToRefresh;
    /**
     * Both views are null until ButterKnife.bind runs in onCreateView, and they are cleared again
     * on unbind.
     */
    @BindView(R.id.mlv) MaterialListView mlv;
    @BindView(R.id.avi)
    AVLoadingIndicatorView avi;



    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment NotificationListFragment.
     */
    public static NotificationListFragment newInstance() {
        NotificationListFragment fragment = new NotificationListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public NotificationListFragment() {
        // Required empty public constructor
    }

    /**
     * Any local broadcast with action "Msg" reloads the list. It is registered in onCreateView and
     * unregistered in onDestroyView, so it only fires while a view exists.
     */
    private BroadcastReceiver onNotice= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.d(LOGTAG, "Broadcast received :: " +intent.getAction());

            loadUiTable();

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getArguments();
        context = getActivity();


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



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_notification_list, container, false);
        // Binding has to come first, because mlv and avi are read just below.
        ButterKnife.bind(this, v);

        if (mlv!= null) {
            mAdapter = mlv.getAdapter();
        }


        ((MainActivity)context).hideAdHolderIfPremium(v);

        // Listens only for the "Msg" action on the app-local bus, not for system broadcasts.
        LocalBroadcastManager.getInstance(context).registerReceiver(
                onNotice,
                new IntentFilter("Msg")
        );


        // initializeAdapter must run before the load below, because it creates the customData that
        // the loader reads.
        initializeAdapter();
        initSwipeToRefreshLayout(v);



        ((MainActivity)getActivity()).initAds(v);

        // The first load passes null for the refresh layout because no pull gesture is in
        // progress. Unlike loadUiTable, it does not reapply the toggles from preferences.
        AsyncDataLoader.newInstance(getActivity(), mlv, customData, false, null, avi).load();




        // The database cleanup state is checked each time the list view is created.
        DBCleanupTrigger dbCleanupTrigger = new DBCleanupTrigger(getActivity());
        dbCleanupTrigger.checkCleanupState();



        // reload the list once the first native ad is available
        if (MobileAdManager.getInstance() != null) {
            MobileAdManager.getInstance().setFirstNativeAdLoadedListener(ad -> loadUiTable());
        }


return    v;

    }

    /**
     * Pulling down calls loadUiTable, which passes this layout to the new loader. The four colors
     * cycle in the refresh spinner.
     */
    private void initSwipeToRefreshLayout(View v) {
        swipeToRefresh = v.findViewById(R.id.swipe_refresh_layout);

        // Configure the refreshing colors
        swipeToRefresh.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorPrimaryDark,
                R.color.colorPrimarySuperDark,
                R.color.colorDeleteAlert);

        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUiTable();
            }
        });
    }


    /**
     * Forwards the uri to the host only while it is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a clear message if the host does not implement the
            // interface.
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





    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }


    /**
     * Prepares customData and attaches the swipe, tap and long-press handlers to the list. The
     * second setLimit call replaces the first, so loads run with a null limit.
     */
    private void initializeAdapter() {

        customData = CustomDataBuilder.getInstance().updateCustomDataWithViewTypes(customData);
        customData.setLimit(25);
        customData.setLimit(null);

        mlv.setOnDismissCallback(new OnDismissCallback() {
            @Override
            public void onDismiss(Card card, int position) {
                MyLog.d(LOGTAG, "DISMISS:" +position);


                // Only cards tagged with a MyNotification are trashed. Other dismissed cards make
                // no database change.
                if (card.getTag() != null && card.getTag() instanceof MyNotification) {
                    removeItem((MyNotification)card.getTag());

                    try {
                        AsyncDataLoader.getInstance().checkItemsAfterRemoval();
                    } catch (Exception e) {
                        //the loader may not be available yet
                    }
                }
            }
        });

        mlv.addOnItemTouchListener(new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(Card card, int position) {
                MyLog.d(LOGTAG, "CLICK: " +position);
                if (card.getTag() != null && card.getTag() instanceof MyNotification) {
                    ((MainActivity) getActivity()).drawDetailView( (MyNotification)card.getTag() );
                }
            }

            @Override
            public void onItemLongClick(Card card, int position) {
                MyLog.d(LOGTAG, "LONG CLICK: " +position);

                //alarm view here

                if (card.getTag() != null && card.getTag() instanceof MyNotification) {

                    // A long press opens scheduling for that notification instead of its detail
                    // view.
                    new ScheduleNotificationHelper(getActivity()).startScheduleNotification(  (MyNotification)card.getTag() );
                }
            }
        });

    }

    /**
     * Soft delete: the row stays in the database with its trash flag set. The widget is then
     * refreshed so that it drops the item.
     */
    private void removeItem(MyNotification myNotification) {
        myNotification.setTrash(true);

        DBHelper.getInstance().updateNotification(myNotification);

        new NewAppWidgetUpdater(context).update();
    }

    /**
     * Re-reads both visibility toggles, each defaulting to true, before every reload so that
     * settings changes take effect, then starts a new loader with the refresh layout.
     */
    public void loadUiTable() {

        customData.setShowNotifications( SharedPreferencesHelper.getInstance().getBoolean("view_notifications", true) );
        customData.setShowToasts( SharedPreferencesHelper.getInstance().getBoolean("view_toasts", true) );

        AsyncDataLoader.newInstance(getActivity(), mlv, this.customData, false, swipeToRefresh, avi).load();

    }

    public CustomData getCustomData() {
        return customData;
    }

    public void setCustomData(CustomData customData) {
        this.customData = customData;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the view's own label when customData carries one, and the generic notifications
        // title otherwise.
        if (    customData != null &&
                customData.getFragmentLabel() != null) {
            getActivity().setTitle(customData.getFragmentLabel());
        } else {
            getActivity().setTitle(R.string.nav_item_notifications);
        }

        ((MainActivity)getActivity()).setCurrentFragment(this);
        showMenuitems();

    }

    /**
     * Asks for confirmation. On yes, it trashes the items and turns the same dialog into a success
     * message whose OK button has no listener and whose cancel button is hidden.
     */
    public void moveAllToTrash() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.common_are_you_sure))
                .setContentText(getString(R.string.notification_label_moveToTrash_body))

                .setConfirmButton(android.R.string.yes, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        moveAllItemsToTrash();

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

    /**
     * Clears the visible cards first, then asks DBHelper to trash the notifications selected by
     * the current customData, and finally refreshes the widget.
     */
    private void moveAllItemsToTrash() {
        mAdapter.clearAll();

        DBHelper.getInstance().moveToTrashNotificationByTrashFlagAndDateRange( customData, false);

        new NewAppWidgetUpdater(context).update();


    }

    private void showMenuitems() {
        ((MainActivity)getActivity()).hideAllMenuitems();

        try {
            ((MainActivity)getActivity()).getOptionsMenu().findItem(R.id.menu_search).setVisible(true);
            ((MainActivity)getActivity()).getOptionsMenu().findItem(R.id.menu_moveAllToTrash).setVisible(true);

            // The date-range item appears only for CUSTOM_RANGE views. With the constant on the
            // left, a null type simply compares false.
            if (ViewTypes.CUSTOM_RANGE.equals(customData.getType())) {
                ((MainActivity)getActivity()).getOptionsMenu().findItem(R.id.menu_selectDateRange).setVisible(true);
            }

        } catch (Exception e) {

        }
    }


    public void viewSettingsChangedDoRefresh() {
        loadUiTable();
    }

    /**
     * A null query is ignored. An empty query clears the search, a one-letter query causes no
     * reload, and a query of two letters or more reloads. Example: "a" does nothing, while "ab"
     * filters. The toggles are not re-read here.
     */
    public void filterView(String queryString) {
        MyLog.d(LOGTAG, "filtering: " +queryString);
        if(queryString != null) {
            if(queryString.equals("") || queryString.length() >= 2) {
                customData.setCustomSearch(queryString);
                AsyncDataLoader.newInstance(getActivity(), mlv, this.customData, false, swipeToRefresh, avi).load();
            }
        }
    }



    /**
     * Feeds 300 notifications, numbered 2500 to 2799 in their titles and texts, through
     * NotificationReceiver.
     */
    private void generateTestNotifications() {
        NotificationReceiver.newInstance(getActivity());
        Date d = new Date();
        // Keeps the current month, year and time but sets the day of the month to 20.
        d.setDate(20);
        for (int i=2500; i<2800; i++) {
            MyNotification myNotification = new MyNotification();
            myNotification.setReceived( d );
            myNotification.setLastOccurred( d );
            myNotification.setNotificationType( NotificationType.NOTIFICATION );
            myNotification.setTitle( "Test " + i  );
            myNotification.setText( "Text Text " + (i) );
            myNotification.setPack( "com.alroto.test.TEST"  );


            NotificationReceiver.getInstance().receiveNotification( myNotification );
        }
    }
}
