/*
 * Shows a full-screen, non-cancelable promotional dialog built with FSDialog, the bestpdf layout
 * and no confirm button. Once shown, its content view is wired in two ways. The "don't show again"
 * checkbox mirrors and writes the shared _cp_dont_show_again preference. The store button opens
 * the promoted app's store page and then dismisses the dialog. CPManager creates it when its
 * random pick lands on BestPDF.
 */
package com.alroto.android.nhistory2.cross_promotion;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;
import com.theophrast.fsdialog.callbacks.FSDialogButtonClickListener;
import com.theophrast.fsdialog.ui.FSDialog;

/**
 * This is the BestPDF Cross Promotional dialog
 */
public class CPBestPDF implements CrossPromotable{

    public static final String LOGTAG = "CPBestPDFReader";

    private Context context;

    public CPBestPDF(Context ctx){
        this.context = ctx;
    }

    @Override
    public void showDialog() {
        // The no-argument form keeps the checkbox visible.
        this.showDialog(false);
    }

    @Override
    public void showDialog(boolean hideCheckbox) {
        // dialog set up
        final FSDialog dialog = new FSDialog.FsDialogBuilder(context)
                .setTitle(context.getString(R.string.cross_promo_dlg_title))
                .setLayoutResource(R.layout.cross_promo_bestpdf_dialog)
                .setCancelable(false)
                .setTitleBackgroundColorRes(R.color.colorCrossPromBestPdfPrimary)
                .setNoConfirmButton()
                .setContentScrollable(false)
                .build();
        // The checkbox and store button are looked up in the dialog's content view after the
        // dialog has been built and shown.
        dialog.show();
        handleCheckbox(dialog.getContentView(), hideCheckbox);
        handlePlayClick(dialog);

        // The discard listener adds no action of its own.
        dialog.setDiscardListener(new FSDialogButtonClickListener() {
            @Override
            public void OnButtonClick() {
            }
        });
    }

    /**
     * Checkbox to permanently disable showing up the dialog
     */
    private void handleCheckbox(View v, boolean hideCheckbox) {
        final CheckBox cbDontShowAgain = v.findViewById(R.id.cb_dont_show_again);
        // This preference key is shared with the other promotional dialogs and is read by
        // CPManager.isPermanentlyDisabled. Ticking the box in any of these dialogs stops every
        // future automatic promotion.
        cbDontShowAgain.setChecked(SharedPreferencesHelper.getInstance().getBoolean("_cp_dont_show_again", false));
        if(hideCheckbox){
            // GONE makes the box take no space. The preference it reflects still applies.
            cbDontShowAgain.setVisibility(View.GONE);
        }
        // The listener is attached after setChecked, so setting the initial state does not write
        // the preference again.
        cbDontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                MyLog.d(CPBestPDF.LOGTAG, "setting CB disabled to: "+b);
                SharedPreferencesHelper.getInstance().setBoolean("_cp_dont_show_again", b);
            }
        });
    }

    private void handlePlayClick(final FSDialog dialog) {
        View storeBtn = dialog.getContentView().findViewById(R.id.btn_play_store);
        storeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.d(CPBestPDF.LOGTAG, "showing store page !");
                String pkgName = context.getString(R.string.bestpdf_pcg_name);
                try {
                    // The market: URI targets the Play Store app. If no activity handles it, the
                    // ActivityNotFoundException branch opens the same page on the web instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + pkgName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + pkgName)));
                }
                // The dialog closes after the store page is launched.
                dialog.dismiss();
            }
        });
    }
}
