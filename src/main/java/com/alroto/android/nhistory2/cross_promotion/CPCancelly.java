/*
 * Shows the Cancelly promotional dialog: a full-screen, non-cancelable FSDialog with its own
 * layout and title colour. It wires the shared don't-show-again checkbox to preferences and makes
 * the store button open the Cancelly store listing, then dismiss the dialog. Within CPManager it
 * is reached only through showDialogCancelly, because the random picker never chooses it.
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
 * This is the Cancelly Cross Promotional dialog
 */
public class CPCancelly  implements CrossPromotable {

	public static final String LOGTAG = "CPRevine";

    private Context context;

    public CPCancelly(Context ctx){
        this.context = ctx;
    }

    @Override
    public void showDialog() {
        // Calling without an argument leaves the checkbox shown.
        this.showDialog(false);
    }

    @Override
    public void showDialog(boolean hideCheckbox) {
        // dialog set up
        final FSDialog dialog = new FSDialog.FsDialogBuilder(context)
				.setTitle(context.getString(R.string.cross_promo_dlg_title))
                .setLayoutResource(R.layout.cross_promo_cancelly_dialog)
				.setCancelable(false)
                .setTitleBackgroundColorRes(R.color.colorCrossPromCancellyPrimary)
				.setNoConfirmButton()
                .setContentScrollable(false)
                .build();
        // Both handlers find their views in the content view of the dialog that has just been
        // shown.
        dialog.show();
		handleCheckbox(dialog.getContentView(), hideCheckbox);
        handlePlayClick(dialog);

		// Nothing extra happens when the dialog is discarded.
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
		// The box starts in the state of the _cp_dont_show_again preference. CPManager reads the
		// same key to stop all promotions.
		cbDontShowAgain.setChecked(SharedPreferencesHelper.getInstance().getBoolean("_cp_dont_show_again", false));
		if(hideCheckbox){
            // Hiding the checkbox does not change the preference it mirrors.
            cbDontShowAgain.setVisibility(View.GONE);
        }
		// The listener is registered after the initial state is set, so only the user's changes
		// write the preference.
		cbDontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				MyLog.d(CPCancelly.LOGTAG, "setting CB disabled to: "+b);
				SharedPreferencesHelper.getInstance().setBoolean("_cp_dont_show_again", b);
			}
		});
	}

    private void handlePlayClick(final FSDialog dialog) {
        View storeBtn = dialog.getContentView().findViewById(R.id.btn_play_store);
        storeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.d(CPCancelly.LOGTAG, "showing store page !");
                String pkgName = context.getString(R.string.cancelly_pcg_name);
                try {
                    // The Play Store app is tried first. If no activity can open the market: URI,
                    // the browser URL is used as a fallback.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + pkgName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + pkgName)));
                }
                // The dialog is closed once the store page has been requested.
                dialog.dismiss();
            }
        });
    }
}
