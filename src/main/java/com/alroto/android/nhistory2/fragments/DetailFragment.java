/*
 * Shows one stored notification (app icon, package, app name, title and text) above a list of its
 * recorded occurrences loaded from DBHelper. The notification is handed in through newInstance and
 * kept only in a field, not in the arguments bundle. onCreateView wires the ad banner, fills the
 * views, builds the OccurrenceAdapter, and attaches a swipe detector inside one try, so a failure
 * shows a toast instead of crashing. Tapping an occurrence opens its video, audio or image files,
 * or else copies its text. removeIconClick moves the notification to the trash, or deletes it for
 * good if it is already there.
 */
package com.alroto.android.nhistory2.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.alroto.android.nhistory2.MainActivity;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.adapter.OccurrenceAdapter;
import com.alroto.android.nhistory2.app_widgets.NewAppWidgetUpdater;
import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyNotification;
import com.alroto.android.nhistory2.entity.MyOccurrence;
import com.alroto.android.nhistory2.enums.NotificationType;
import com.alroto.android.nhistory2.file_events.whatsapp.WAAudioViewer;
import com.alroto.android.nhistory2.file_events.whatsapp.WAImageViewer;
import com.alroto.android.nhistory2.file_events.whatsapp.WAVideoViewer;
import com.alroto.android.nhistory2.helpers.AppInfoHelper;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.imaging.IconCacheHandler;
import com.alroto.android.nhistory2.imaging.SmartImageLoader;
import com.alroto.android.nhistory2.inapp.InAppPurchase;

import org.apache.commons.lang3.StringUtils;

public class DetailFragment extends Fragment {

    private static final String LOGTAG = "DetailFragment";

    /**
     * Set from getActivity in onCreate and used later for the adapter, the widget updater and the
     * dialog-error toast.
     */
    private Context context;

    private OnFragmentInteractionListener mListener;

    /**
     * Set only through newInstance or setNotification and never written to the arguments, so a
     * fragment rebuilt from its arguments has null here, which onResume handles.
     */
    private MyNotification notification;

    private ImageView ivIcon;
    private TextView tvPackageName;
    private TextView tvApplicationName;
    private TextView tvTitle;
    private TextView tvText;

    private OccurrenceAdapter mAdapter;
    private AbsListView mListView;

    /**
     * Fed every touch on the root view by initGestureDetector; a left-to-right fling pops the back
     * stack and so acts as a back gesture.
     */
    final GestureDetector gesture = new GestureDetector(getActivity(),
            new GestureDetector.SimpleOnGestureListener() {

                // Returning true claims the down event, which GestureDetector needs before it will
                // report a fling for the same gesture.
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                       float velocityY) {

                    MyLog.i(LOGTAG, "onFling has been called!  x1:" + e1.getX() + "  x2:" + e2.getX() +
                            "  velocityX:" + velocityX);

                    // Thresholds are in pixels and pixels per second: a swipe must travel over 120
                    // horizontally, drift at most 250 vertically and move faster than 200 px/s.
                    final int SWIPE_MIN_DISTANCE = 120;
                    final int SWIPE_MAX_OFF_PATH = 250;
                    final int SWIPE_THRESHOLD_VELOCITY = 200;

                    try {
                        // Example: a drag from y=100 to y=400 drifts 300 vertically, over the 250
                        // limit, so it is treated as a scroll and ignored.
                        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                            return false;
                        // right to left swipe
                        if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                            // A right-to-left swipe is only logged; no navigation is tied to it.
                            MyLog.i(LOGTAG, "Right to Left");
                        }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                            // Example: e1.x=50 and e2.x=300 give a distance of 250, over 120; with
                            // velocityX 800 the fragment is popped and the previous screen
                            // returns.
                            MyLog.i(LOGTAG, "Left to Right");
                            getFragmentManager().popBackStack();
                        }
                    } catch (Exception e) {
                        // nothing
                    }
                    // The base SimpleOnGestureListener returns false here, so the fling is
                    // reported as not consumed even after the pop.
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });

    /**
     * A null notification yields null instead of a fragment, so callers must check the result
     * before adding it.
     */
    public static DetailFragment newInstance(MyNotification notification) {
        if(notification == null){
            return null;
        }
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setNotification(notification);

        return fragment;
    }

    public DetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        // The order matters: views must be found before they are filled, and the adapter must
        // exist before the list receives it. An exception stops the remaining steps and leaves a
        // partly filled screen behind the error toast.
        try {
            setupAdsview(view);
            initializeUIElements(view);
            fillUIElementsValues();
            initializeAdapter();
            initializeListView(view);
            initGestureDetector(view);
        } catch (Exception ex){
            Toast.makeText(getActivity(), R.string.error_opening_notification, Toast.LENGTH_LONG).show();
        }
        return view;
    }

    private void setupAdsview(View view) {
        final AdView adView = view.findViewById(R.id.adView);
        // Ads load only when InAppPurchase exists and reports non-premium. With no instance yet,
        // the banner is hidden and destroyed just as for premium users.
        if(InAppPurchase.getInstance() != null && !InAppPurchase.getInstance().ismIsPremium()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } else {
            try {
                adView.setVisibility(View.GONE);
                adView.destroy();
            } catch (Exception innerEx){
                // nothing
            }
        }
    }

    private void initializeUIElements(View view) {
        ivIcon = view.findViewById(R.id.detail_notification_icon);
        tvPackageName = view.findViewById(R.id.detail_package_name);
        tvApplicationName = view.findViewById(R.id.detail_application_name);
        tvTitle = view.findViewById(R.id.detail_title);
        tvText = view.findViewById(R.id.detail_text);
        // Tapping the icon asks AppInfoHelper to launch the app that posted this notification.
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppInfoHelper.getInstance().launchApplication(notification);
            }
        });
    }

    private void fillUIElementsValues() {
        // The cached icon path for the notification's package is loaded into ivIcon by
        // SmartImageLoader, which is also given the plain white notification drawable.
        IconCacheHandler iconCacheHandler = new IconCacheHandler(getActivity(), notification.getPack());
        String iconPath = iconCacheHandler.getIconUri();
        SmartImageLoader.loadImageWithPicassoInto(getActivity(), iconPath, ivIcon, R.drawable.ic_notification_white);
        tvPackageName.setText(notification.getPack());
        tvApplicationName.setText(notification.getAppName());
        tvTitle.setText(getProperTitle(notification));
        tvText.setText(notification.getText());
    }

    /**
     * TOAST-type notifications get a "#" prefix: a title "Saved" becomes "#Saved"; other types
     * keep the title unchanged.
     */
    private String getProperTitle(MyNotification notification){
        StringBuilder builder = new StringBuilder();
        if(NotificationType.TOAST.equals(notification.getNotificationType())){
            builder.append("#");
        }
        return builder.append(notification.getTitle()).toString();
    }

    private void initializeAdapter() {
        // Occurrences are read from DBHelper once, when the view is built; the list is not
        // reloaded elsewhere in this fragment.
        mAdapter = new OccurrenceAdapter(context, DBHelper.getInstance().findOccurrencesByNotification(notification), notification);
    }

    /**
     * Initializes the occurrence list.
     */
    private void initializeListView(View view) {
        mListView = view.findViewById(R.id.detail_list);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tapped item is cast to MyOccurrence, so the adapter must hold only
                // MyOccurrence items.
                MyOccurrence item = (MyOccurrence) parent.getItemAtPosition(position);
                handleClick(item);
            }
        });
    }

    /**
     * Media takes priority; the text is copied only when the occurrence has no file names of any
     * kind.
     */
    private void handleClick(MyOccurrence item) {
        if(!handleOpenMediaIfAny(item)){
            copyContentToClipboard(item);
        }
    }

    /**
     * The checks run in a fixed order of video, audio, then images. An occurrence with both video
     * and image names opens only the video viewer, and null or empty name strings count as absent.
     */
    private boolean handleOpenMediaIfAny(MyOccurrence item) {
        if(!StringUtils.isEmpty(item.getFilenamesVideo())){
            new WAVideoViewer(getActivity()).show(item.getVideoFileNamesAsStringList());
            return true;
        } else if(!StringUtils.isEmpty(item.getFilenamesAudio())){
            new WAAudioViewer(getActivity()).show(item.getAudioFileNamesAsStringList());
            return true;
        } else if(!StringUtils.isEmpty(item.getFilenames())){
            new WAImageViewer(getActivity()).show(item.getFileNamesAsStringList());
            return true;
        }
        return false;
    }

    private void copyContentToClipboard(MyOccurrence item) {
        String text = item.getText();
        // An occurrence without text is skipped silently, with no clip and no toast.
        if (text == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is the app title string; the clip content is the occurrence text itself.
        ClipData clip = ClipData.newPlainText(getActivity().getString(R.string.app_title), text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity(), R.string.detail_content_copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Forwards the Uri to the host activity while attached; after onDetach the call does nothing.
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
            // The host must implement OnFragmentInteractionListener; otherwise attaching fails
            // with a ClassCastException that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed becomes a no-op once the fragment is detached.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no notification to show, MainActivity is started again and the current activity
        // finished, instead of leaving an empty screen.
        if(notification == null){
            getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        } else {
            // Each resume sets the title, registers this fragment as MainActivity's current one
            // and rebuilds the menu; the casts require the host to be MainActivity.
            getActivity().setTitle(R.string.detail_title);
            ((MainActivity) getActivity()).setCurrentFragment(this);
            showMenuitems();
        }
    }

    /**
     * Hides every item, then shows only remove, schedule and share. A missing menu or item is
     * ignored, which leaves all items hidden.
     */
    private void showMenuitems() {
        ((MainActivity) getActivity()).hideAllMenuitems();
        try {
            ((MainActivity) getActivity()).getOptionsMenu().findItem(R.id.menu_detail_remove_one).setVisible(true);
            ((MainActivity) getActivity()).getOptionsMenu().findItem(R.id.menu_detail_schedule).setVisible(true);
            ((MainActivity) getActivity()).getOptionsMenu().findItem(R.id.menu_detail_share).setVisible(true);
        } catch (Exception ex){
            // nothing
        }
    }

    /**
     * Both branches build the same confirm dialog. A notification already in the trash is deleted
     * together with its occurrences; otherwise it is only flagged as trash. Confirming turns the
     * same dialog into a success message before acting, and a failure while building the outer
     * dialog shows a toast.
     */
    public void removeIconClick() {
        try {
            if(notification.getTrash()){
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).
                        setTitleText(getString(R.string.common_are_you_sure)).
                        setContentText(getString(R.string.detail_label_alert_remove_tbody)).
                        setConfirmButton(android.R.string.yes, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The open dialog is reused as the success message, with no cancel
                                // button and no confirm listener, before the delete runs.
                                sDialog.setTitleText(getString(R.string.common_good_job))
                                        .setContentText("")
                                        .setConfirmText(getString(android.R.string.ok))
                                        .setConfirmClickListener(null)
                                        .showCancelButton(false)
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                deleteThisNotification();
                            }
                        }).
                        setCancelButton(android.R.string.cancel, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).
                        show();
            } else {
                try {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).
                            setTitleText(getString(R.string.common_are_you_sure)).
                            setContentText(getString(R.string.detail_label_alert_trash_tbody)).
                            setConfirmButton(android.R.string.yes, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.setTitleText(getString(R.string.common_good_job))
                                            .setContentText("")
                                            .setConfirmText(getString(android.R.string.ok))
                                            .setConfirmClickListener(null)
                                            .showCancelButton(false)
                                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    moveThisNotificationToTrash();
                                }
                            }).
                            setCancelButton(android.R.string.cancel, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).
                    show();
                } catch (Exception ex){
                    // Failures in the trash dialog are only logged and never reach the outer
                    // toast.
                    MyLog.e(LOGTAG, "", ex);
                }
            }
        } catch (Exception ex){
            Toast.makeText(context, R.string.err_toast_dlg_show, Toast.LENGTH_LONG).show();
        }
    }

    private void deleteThisNotification() {
        // Occurrences are removed before the notification row itself, so none are left pointing at
        // a deleted notification.
        DBHelper.getInstance().deleteAllOccurrences(notification);
        DBHelper.getInstance().deleteNotification(notification);
        try {
            // The database work is already done at this point, so a failure to pop is ignored.
            getFragmentManager().popBackStack();
        } catch (Exception ex){
            // nothing
        }
    }

    private void moveThisNotificationToTrash() {
        // Trashing only sets a flag and updates the row. The notification and its occurrences stay
        // stored, and removing it again from this screen deletes them.
        notification.setTrash(Boolean.TRUE);
        DBHelper.getInstance().updateNotification(notification);
        // The home-screen widget refresh that follows uses the cached context field rather than
        // asking the fragment for its activity.
        try {
            getFragmentManager().popBackStack();
        } catch (Exception ex){
            // nothing
        }
        (new NewAppWidgetUpdater(context)).update();
    }

    private void initGestureDetector(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The detector's answer decides whether the root view consumes the touch; since
                // onDown returns true, it claims each gesture it sees.
                return gesture.onTouchEvent(event);
            }
        });
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Returns the notification being shown; null until newInstance or setNotification supplies
     * one.
     */
    public MyNotification getNotification() {
        return notification;
    }

    /**
     * Must be called before the view is created, because fillUIElementsValues dereferences
     * notification and a failure there ends in the error toast.
     */
    public void setNotification(MyNotification notification) {
        this.notification = notification;
    }

}
