/*
 * Lists the saved filters and opens a detail fragment, placed on the back stack, to edit a tapped
 * filter or to create a new one. Non-premium users see a banner ad and may keep three filters plus
 * one more for each rewarded video they finish, counted in shared preferences under
 * "_earned_filters_count". At the limit, a warning dialog offers a rewarded video. The fragment is
 * its own rewarded-ad listener, so loading the ad, showing it, crediting the filter and opening
 * the editor all run through the callbacks at the end. The host activity must implement
 * OnFragmentInteractionListener and be a MainActivity, because onAttach and onResume cast it.
 */
package com.alroto.android.nhistory2.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.alroto.android.nhistory2.Application;
import com.alroto.android.nhistory2.MainActivity;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.adapter.FilterAdapter;
import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyFilter;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.helpers.ProgressHelper;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;
import com.alroto.android.nhistory2.inapp.InAppPurchase;

/**
 * Use the {@link FilterListFragment#newInstance} factory
 * method to create an instance of this fragment.
 */
public class FilterListFragment extends Fragment
        implements RewardedVideoAdListener {
    private static final String LOGTAG = "FilterListFragment";

    /**
     * Set to the activity in onCreate. It is used to build the adapter and to release the rewarded
     * ad in onDetach.
     */
    private   Context context;
    private OnFragmentInteractionListener mListener;


    private AbsListView mListView;
    /**
     * Rebuilt from the database on each onCreateView. Its list size is the count that
     * addFilterMenuSelected checks against the limit, and its list indexes map row clicks to
     * filters.
     */
    private FilterAdapter mAdapter;

    /**
     * Obtained in onCreate with this fragment as its listener and destroyed in onDetach.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     * @return A new instance of fragment FilterListFragment.
     */
    public static FilterListFragment newInstance() {
        // The arguments bundle stays empty, and onCreate reads no values from it.
        FilterListFragment fragment = new FilterListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FilterListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The fragment is already attached by onCreate, so getActivity gives the host activity
        // here.
        context = getActivity();
        getArguments();


        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());

        // Routes every rewarded-ad event to the callbacks below. It must be set before
        // watchRewardedVideo loads an ad, or the ad is never shown or credited.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_filterk, container, false);



        // Order matters: the adapter has to exist before initializeListView binds it to the list.
        setupAdsview(v);

        initializeAdapter();

        initializeListView(v);



        return v;
    }

    private void setupAdsview(View v) {
        //Mobile Ads ----------------------------------------------
        AdView adView = v.findViewById(R.id.adView);

        // Ads load only when the purchase singleton exists and reports a non-premium user. When
        // the singleton is null, the banner is hidden and destroyed, just as it is for premium
        // users.
        if (InAppPurchase.getInstance() != null &&
                !InAppPurchase.getInstance().ismIsPremium()) {
            AdRequest adRequest = new AdRequest.Builder()

                    .build();

            adView.loadAd(adRequest);
        } else {
            // Errors from hiding or destroying the banner are swallowed so that view creation
            // still finishes.
            try {
                adView.setVisibility(View.GONE);
                adView.destroy();
            } catch (Exception e) {
                //ignore
            }
        }
        //Mobile Ads ----------------------------------------------
    }


    private void initializeAdapter() {

        // Filters are read synchronously on every view creation. Coming back from the detail
        // screen through the back stack calls onCreateView again, so the list shows the current
        // filters.
        mAdapter = new FilterAdapter(context, DBHelper.getInstance().findAllFilters());

    }

    private void initializeListView(View rootView) {
        mListView = rootView.findViewById(R.id.filter_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View component, int position, long id) {
                // The clicked row index selects the MyFilter from the adapter's list, and that
                // filter is opened for editing.
                editFilter(mAdapter.getArrayList().get(position));
            }
        });
    }


    /**
     * Forwards the uri to the host only while it is attached. After onDetach clears mListener, the
     * call does nothing.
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
        // Cleared so that onButtonPressed cannot reach an activity that is no longer attached.
        mListener = null;
        // The rewarded video made in onCreate is released with the fragment.
        mRewardedVideoAd.destroy(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, it resets the title, registers itself as MainActivity's
        // current fragment and shows its own menu items.
        getActivity().setTitle(R.string.filter_title);
        ((MainActivity)getActivity()).setCurrentFragment(this);
        showMenuitems();
    }


    /**
     * First hides every menu item through MainActivity, then shows only add and apply-all. Any
     * exception from the menu lookup is ignored so that onResume still completes.
     */
    private void showMenuitems() {
        ((MainActivity)getActivity()).hideAllMenuitems();
        try {
            ((MainActivity)getActivity()).getOptionsMenu().findItem(R.id.menu_filters_add).setVisible(true);
            ((MainActivity)getActivity()).getOptionsMenu().findItem(R.id.menu_filters_apply_all).setVisible(true);

        } catch (Exception e) {

        }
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
     * Enforces the filter limit for non-premium users only. Example: 4 saved filters with 1 earned
     * gives a limit of 4, and 4 >= 4 shows the dialog; with 3 saved filters the editor opens at
     * once.
     */
    public void addFilterMenuSelected() {
        if (!InAppPurchase.getInstance().ismIsPremium()) {
            if (mAdapter.getArrayList().size() >= getTotalAvailableFiltersCount()) {
                //get more filters
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.filter_too_much_title))
                        .setContentText(getString(R.string.filter_too_much_text))
                        .setConfirmButton(R.string.watch_rewarded, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // The warning dialog closes first, then watchRewardedVideo shows
                                // its own progress dialog while the ad loads.
                                watchRewardedVideo();

                            }
                        })

                        .setCancelButton(android.R.string.cancel, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })

                        .show();
            } else {
                //add filter
                addFilter();
            }
        } else {
            //add filter for Premium
            addFilter();
        }
    }

    /**
     * Opens an empty detail fragment in the shared placeholder and adds it to the back stack, so
     * Back returns to this list. Commit exceptions, such as the IllegalStateException thrown once
     * the activity has saved its state, are ignored, and in that case no editor opens.
     */
    private void addFilter() {
        FilterDetailFragment myFragment = FilterDetailFragment.newInstance();

        Fragment fragment = myFragment;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // The four animators are for enter, exit, pop enter and pop exit.
        fragmentTransaction.setCustomAnimations(android.R.animator.fade_in,
                android.R.animator.fade_out,
                android.R.animator.fade_in,
                android.R.animator.fade_out);
        try {
            fragmentTransaction.replace(R.id.fragment_placeholder, fragment).addToBackStack(null).commit();
        } catch (Exception e) {

        }
    }

    /**
     * Same transaction as addFilter, but the chosen filter is handed to the detail fragment before
     * commit. Here commit is not wrapped in a try, so its exceptions propagate.
     */
    public void editFilter(MyFilter myFilter) {
        Fragment fragment = FilterDetailFragment.newInstance();

        ((FilterDetailFragment) fragment).setCurrentFilter(
                myFilter
        );

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.animator.fade_in,
                android.R.animator.fade_out,
                android.R.animator.fade_in,
                android.R.animator.fade_out);
        fragmentTransaction.replace(R.id.fragment_placeholder, fragment).addToBackStack(null).commit();

    }

    /**
     * Shows an indeterminate progress dialog and requests an ad for the unit id in the resource
     * string. The loaded, opened, started, left-application and failed callbacks close that
     * dialog.
     */
    public void watchRewardedVideo() {
        ProgressHelper.getInstance().startSweetIndeterminate(getActivity(), getString(R.string.loading_video_ad));

                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest adRequest = null;
                builder
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("72BC273ABE70B88E2D41370C29D5FD94")
                        .addTestDevice("361E3EF2AB9A74691306170890AE7F3B")
                        .addTestDevice("3B90EF0FF4B5D6D9272EB981C84D354C")
                        .addTestDevice("A95A0D431D71C2AB5BBC624E4313BAD9")
                        .addTestDevice("D9A918CAC89CF15BE5A7BBAB384850E4")
                        .addTestDevice("D9FA30E228209C8287EB937B93A53555")
                ;

                /////// -- NON PERSONALIZED --------------
                if (!Application.getInstance().isUseAdId()) {
                    Bundle extras = new Bundle();
                    // The "npa" extra set to "1" asks AdMob for non-personalized ads when the app
                    // may not use the advertising id.
                    extras.putString("npa", "1");
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    adRequest = builder.build();
                } else {
                    adRequest = builder.build();
                }
                /////// -- NON PERSONALIZED --------------



                mRewardedVideoAd.loadAd(getString(R.string.notification_rewarded_1), adRequest);

    }

    /**
     * Read, increment and write on one preference key. Example: a stored 2 becomes 3, which raises
     * getTotalAvailableFiltersCount from 5 to 6.
     */
    private void earnFilter() {
        int earnedFilters = SharedPreferencesHelper.getInstance().getInt(
                "_earned_filters_count", 0
        );
        earnedFilters = earnedFilters +1;
        SharedPreferencesHelper.getInstance().setInt(
                "_earned_filters_count",
                earnedFilters
        );
    }

    private int getTotalAvailableFiltersCount() {
        // three filters are free, the rest are earned through rewarded videos
        return 3 + getAdditionalEarnedFiltersCount();
    }

    /**
     * Returns 0 until the first reward has been stored.
     */
    private int getAdditionalEarnedFiltersCount() {
        return SharedPreferencesHelper.getInstance().getInt(
                "_earned_filters_count", 0
        );
    }


    /**************************************************************************************
     * REWARDED VIDEO ADS
     **************************************************************************************/

    @Override
    public void onRewardedVideoAdLoaded() {
        MyLog.d(LOGTAG, "onRewardedVideoAdLoaded");
        // The ad is shown as soon as it loads. The isLoaded check stops show from running on an ad
        // that is not ready.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
        // The progress dialog is closed whether or not the ad could be shown.
        ProgressHelper.getInstance().closeSweet();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        MyLog.d(LOGTAG, "onRewardedVideoAdOpened");
        ProgressHelper.getInstance().closeSweet();
    }

    @Override
    public void onRewardedVideoStarted() {
        MyLog.d(LOGTAG, "onRewardedVideoStarted");
        ProgressHelper.getInstance().closeSweet();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Nothing happens on close. A user who closes the video before onRewarded fires earns no
        // filter.
        MyLog.d(LOGTAG, "onRewardedVideoAdClosed");
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        MyLog.d(LOGTAG, "onRewarded" + rewardItem);
        // The count is raised before the editor opens, so the new filter falls within the raised
        // limit.
        earnFilter();
        addFilter();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        MyLog.d(LOGTAG, "onRewardedVideoAdLeftApplication");
        ProgressHelper.getInstance().closeSweet();

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // The SDK error code is logged, and the user sees a short toast instead of the progress
        // dialog.
        MyLog.d(LOGTAG, "onRewardedVideoAdFailedToLoad " +i );
        ProgressHelper.getInstance().closeSweet();
        Toast.makeText(getActivity(), R.string.failed_to_load_video_ad, Toast.LENGTH_SHORT)
                .show();

    }

    @Override
    public void onRewardedVideoCompleted() {
        // Nothing happens on completion. Credit is given only in onRewarded.
        MyLog.d(LOGTAG, "onRewardedVideoCompleted ");

    }
}
