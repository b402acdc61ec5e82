/*
 * Lets the user, from an Activity, move stored notifications matching the active filters to trash
 * in one bulk database update. initiateFilteringAllNotification shows a confirmation dialog;
 * confirming runs filterAllNotifications. That method loads the active filters and reduces them to
 * a single kind with NotificationFilter's selection rule. It then hands them to DBHelper, and the
 * same dialog turns into a success message showing the returned row count. The instance is a
 * static singleton replaced by each newInstance call, so getInstance returns null until
 * newInstance has run and afterwards holds the last Activity passed in.
 */
package com.alroto.android.nhistory2.filtering;

import android.app.Activity;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyFilter;
import com.alroto.android.nhistory2.entity.MyNotification;

import java.util.List;

public class AllNotificationFilter {
    final private static String LOGTAG = "AllNotificationFilter";

    private Activity context;

    /**
     * Shared across callers; overwritten by every newInstance call and never cleared in this
     * class.
     */
    private static AllNotificationFilter ourInstance;

    public static AllNotificationFilter newInstance(Activity context) {
        ourInstance = new AllNotificationFilter(context);
        return ourInstance;
    }

    public static AllNotificationFilter getInstance() {
        return ourInstance;
    }

    private AllNotificationFilter(Activity context) {
        this.context = context;
    }

    /**
     * Any exception while building or showing the dialog is swallowed, so a failure shows nothing
     * and moves nothing.
     */
    public void initiateFilteringAllNotification() {
        try {
            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(context.getString(R.string.common_are_you_sure))
                    .setContentText(context.getString(R.string.filter_all_existing_body))
                    .setConfirmButton(R.string.filter_all_existing_btn_trash, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            //~--- move notifications matching the active filters to trash
                            int howmany = filterAllNotifications();

                            // The placeholder is replaced literally with the row count, e.g. 12
                            // updated rows put "12" where "%%no_of_notis%%" stood.
                            String str = context.getString(R.string.filter_all_existing_btn_good_job_text)
                                    .replace("%%no_of_notis%%", "" + howmany);
                            // The open dialog is reused as the success message. Clearing the
                            // confirm listener stops a tap on OK from running the bulk move a
                            // second time.
                            sDialog
                                    .setTitleText(context.getString(R.string.common_good_job))
                                    .setContentText(str)
                                    .setConfirmText(context.getString(android.R.string.ok))
                                    .setConfirmClickListener(null)
                                    .showCancelButton(false)
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                    })
                    .setCancelButton(android.R.string.cancel, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        } catch (Exception ex) {
            //~-- ignored
        }
    }

    /**
     * Runs synchronously on the calling thread after showing a toast. The list passed to DBHelper
     * holds only the keep filters if any exist, otherwise the remove and untyped ones. The return
     * value is whatever DBHelper reports as updated rows.
     */
    public int filterAllNotifications() {
        Toast.makeText(context, R.string.filter_all_existing_toast, Toast.LENGTH_SHORT).show();
        NotificationFilter nf = new NotificationFilter();
        List<MyFilter> activeFilters = nf.loadActiveFilters();
        List<MyFilter> activeAndDistinctFilters = NotificationFilter.distinctFiltersToKeepOnlyOrRemoveOnlyKeepOnlyFirst(activeFilters);
        int rowsUpdated = DBHelper.getInstance().moveNotificationsMatchingFiltersToTrash(activeAndDistinctFilters);

        return rowsUpdated;
    }

    /**
     * The trash flag is set before the update so that the stored row carries it.
     */
    private void filterOutNotification(MyNotification mn) {
        mn.setTrash(Boolean.TRUE);
        DBHelper.getInstance().updateNotification(mn);
    }



}
