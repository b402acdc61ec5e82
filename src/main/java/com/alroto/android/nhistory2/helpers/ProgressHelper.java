/*
 * Keeps at most one plain ProgressDialog and at most one SweetAlert progress dialog in a single
 * eager instance, so any caller can close a dialog that another caller opened. Each start method
 * closes the previous dialog of its kind first, and the close methods do nothing when no dialog is
 * open.
 */
package com.alroto.android.nhistory2.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alroto.android.nhistory2.R;

public class ProgressHelper {

    public static final String LOGTAG = "ProgressHelper";
    private ProgressDialog dialog = null;
    private SweetAlertDialog sweetDialog = null;

    private static final ProgressHelper ourInstance = new ProgressHelper();

    public static ProgressHelper getInstance() {
        return ourInstance;
    }

    private ProgressHelper() {
    }

    public void startIndeterminate(final Activity activity, String message) {
        close();
        dialog = new ProgressDialog(activity, R.style.AppTheme_Dark_Dialog);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        // A show failure is only logged, and the dialog field stays set, so close will still
        // dismiss it.
        try {
            dialog.show();
        } catch (Exception e) {
            MyLog.e(LOGTAG, "dialog can't be shown.", e);
        }
    }

    public void close() {
        if (dialog == null) {
            return;
        }
            dialog.dismiss();
        dialog = null;
    }

    public void startSweetIndeterminate(Activity a, String text) {
        closeSweet();
        // The cast selects the Context overload, which closes once more and then creates the
        // dialog.
        startSweetIndeterminate( (Context)a, text);
    }

    public void startSweetIndeterminate(Context context, String text) {
        closeSweet();
        sweetDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE).setTitleText(text);
        sweetDialog.show();
    }

    public void closeSweet() {
        if (sweetDialog == null) {
            return;
        }
        sweetDialog.dismissWithAnimation();
        sweetDialog = null;
    }

}
