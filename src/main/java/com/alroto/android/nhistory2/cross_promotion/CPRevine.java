/*
 * Shows the Revine promotional dialog: a full-screen FSDialog that cannot be cancelled and has no
 * confirm button. The shared don't-show-again checkbox reads and writes _cp_dont_show_again, and
 * the store button opens the Revine listing and then dismisses the dialog. CPManager picks it when
 * its random value is below 50.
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
 *  This is the Revine Cross Promotional dialog
 */
public class CPRevine implements CrossPromotable {

	public static final String LOGTAG = "CPRevine";

    private Context context;

    public CPRevine(Context ctx){
        this.context = ctx;
    }

    @Override
    public void showDialog() {
        // The checkbox stays visible when no argument is given.
        this.showDialog(false);
    }

    @Override
    public void showDialog(boolean hideCheckbox) {
        // dialog set up
        final FSDialog dialog = new FSDialog.FsDialogBuilder(context)
				.setTitle(context.getString(R.string.cross_promo_dlg_title))
                .setLayoutResource(R.layout.cross_promo_revine_dialog)
				.setCancelable(false)
                .setTitleBackgroundColorRes(R.color.colorCrossPromoRevinePrimary)
				.setNoConfirmButton()
                .setContentScrollable(false)
                .build();
        // Views are wired only after the dialog is shown, through its content view.
        dialog.show();
		handleCheckbox(dialog.getContentView(), hideCheckbox);
        handlePlayClick(dialog);

		// Discarding the dialog triggers no further action.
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
		// The box is initialised from the preference that CPManager checks before every automatic
		// promotion. Ticking it here also stops the other promotional dialogs.
		cbDontShowAgain.setChecked(SharedPreferencesHelper.getInstance().getBoolean("_cp_dont_show_again", false));
		if(hideCheckbox){
            // Hiding the box only hides it; the stored preference still applies.
            cbDontShowAgain.setVisibility(View.GONE);
        }
		// The listener is attached after the initial check state is set, so it records only
		// changes the user makes.
		cbDontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				MyLog.d(CPRevine.LOGTAG, "setting CB disabled to: "+b);
				SharedPreferencesHelper.getInstance().setBoolean("_cp_dont_show_again", b);
			}
		});
	}

    private void handlePlayClick(final FSDialog dialog) {
        View storeBtn = dialog.getContentView().findViewById(R.id.btn_play_store);
        storeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.d(CPRevine.LOGTAG, "showing store page !");
                String pkgName = context.getString(R.string.revine_pcg_name);
                try {
                    // The Play Store app is tried first. The web page is the fallback when no
                    // activity accepts the market: URI.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + pkgName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + pkgName)));
                }
                // The dialog is dismissed once the store page has been launched.
                dialog.dismiss();
            }
        });
    }
}
