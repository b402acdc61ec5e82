/*
 * Binds BackupRestoreActivity's views and clicks. The constructor looks up each required view by
 * id, casts it and stores it in the activity's fields, then hooks four buttons to activity methods
 * through debouncing listeners. unbind reverses this by nulling the fields and removing the
 * listeners, and it may run only once. The one-argument constructor searches the window's decor
 * view, so it must run after the layout is set.
 */
package com.alroto.android.nhistory2.backup_restore;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.alroto.android.nhistory2.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BackupRestoreActivity_ViewBinding implements Unbinder {
  private BackupRestoreActivity target;

  /**
   * Each viewXXXX field keeps a clicked view so unbind can remove its listener: view7f0b00d2 is
   * the restore button, view7f0b00c8 sign in, view7f0b00cd sign out and view7f0b00d1 backup now.
   */
  private View view7f0b00d2;

  private View view7f0b00c8;

  private View view7f0b00cd;

  private View view7f0b00d1;

  public BackupRestoreActivity_ViewBinding(BackupRestoreActivity target) {
    // The decor view holds the whole window, so ids from setContentView are found under it.
    this(target, target.getWindow().getDecorView());
  }

  public BackupRestoreActivity_ViewBinding(final BackupRestoreActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at once when the id is missing or the view has another type;
    // the quoted text names the field in that error.
    target.linlaySignedOut = Utils.findRequiredViewAsType(source, R.id.linlaySignedOut, "field 'linlaySignedOut'", LinearLayout.class);
    target.linlaySignedIn = Utils.findRequiredViewAsType(source, R.id.linlaySignedIn, "field 'linlaySignedIn'", LinearLayout.class);
    target.linlayBackupSettings = Utils.findRequiredViewAsType(source, R.id.linlayBackupSettings, "field 'linlayBackupSettings'", LinearLayout.class);
    target.tv_last_backup_meta = Utils.findRequiredViewAsType(source, R.id.tv_last_backup_meta, "field 'tv_last_backup_meta'", TextView.class);
    target.tv_no_backups_found = Utils.findRequiredViewAsType(source, R.id.tv_no_backups_found, "field 'tv_no_backups_found'", TextView.class);
    target.tv_profile_name = Utils.findRequiredViewAsType(source, R.id.tv_profile_name, "field 'tv_profile_name'", TextView.class);
    target.tv_profile_email = Utils.findRequiredViewAsType(source, R.id.tv_profile_email, "field 'tv_profile_email'", TextView.class);
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'ivProfile'", ImageView.class);
    target.cb_schedule_backup = Utils.findRequiredViewAsType(source, R.id.cb_schedule_backup, "field 'cb_schedule_backup'", AppCompatCheckBox.class);
    target.linlay_scheduling_controls = Utils.findRequiredViewAsType(source, R.id.linlay_backup_scheduling_controls, "field 'linlay_scheduling_controls'", LinearLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_grp, "field 'radioGroup'", RadioGroup.class);
    // The restore button is both stored in a field and given a click handler, so it is looked up
    // once and then cast separately.
    view = Utils.findRequiredView(source, R.id.btn_restore_now, "field 'btnRestoreNow' and method 'onRestoreBtnClicked'");
    target.btnRestoreNow = Utils.castView(view, R.id.btn_restore_now, "field 'btnRestoreNow'", Button.class);
    view7f0b00d2 = view;
    // DebouncingOnClickListener passes one click and drops the others posted until the main thread
    // runs again, so a double tap starts the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRestoreBtnClicked();
      }
    });
    // The sign-in, sign-out and backup buttons get only a handler, no field in the activity.
    view = Utils.findRequiredView(source, R.id.btn_sign_in, "method 'onSignInClicked'");
    view7f0b00c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSignInClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_out, "method 'onSignoutClicked'");
    view7f0b00cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSignoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_backup_now, "method 'onBackupNowBtnClicked'");
    view7f0b00d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackupNowBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BackupRestoreActivity target = this.target;
    // A second unbind throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbinding.
    target.linlaySignedOut = null;
    target.linlaySignedIn = null;
    target.linlayBackupSettings = null;
    target.tv_last_backup_meta = null;
    target.tv_no_backups_found = null;
    target.tv_profile_name = null;
    target.tv_profile_email = null;
    target.ivProfile = null;
    target.cb_schedule_backup = null;
    target.linlay_scheduling_controls = null;
    target.radioGroup = null;
    target.btnRestoreNow = null;

    // Removing the listeners stops the views from calling into the activity.
    view7f0b00d2.setOnClickListener(null);
    view7f0b00d2 = null;
    view7f0b00c8.setOnClickListener(null);
    view7f0b00c8 = null;
    view7f0b00cd.setOnClickListener(null);
    view7f0b00cd = null;
    view7f0b00d1.setOnClickListener(null);
    view7f0b00d1 = null;
  }
}
