/*
 * Screen for Google Drive backup and restore. On create it hides all panels behind a progress
 * dialog and loads the schedule settings from shared preferences. Each resume tries a silent
 * sign-in; the result switches between the signed-in panel (profile, last-backup info, backup and
 * restore buttons) and the signed-out panel, and closes the dialog. The backup and restore buttons
 * hand off to a fresh BackupManager with the current account, and a finished backup refreshes the
 * last-backup info. The schedule checkbox and interval radios write preferences and ask
 * BackupScheduleHandler to reschedule or clear jobs.
 */
package com.alroto.android.nhistory2.backup_restore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ammarptn.gdriverest.GoogleDriveFileHolder;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.alroto.android.nhistory2.BaseActivity;
import com.alroto.android.nhistory2.MainActivity;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.backup_restore.scheduling.BackupScheduleHandler;
import com.alroto.android.nhistory2.backup_restore.scheduling.dto.ScheduleDataDto;
import com.alroto.android.nhistory2.helpers.C;
import com.alroto.android.nhistory2.helpers.DTUtils;
import com.alroto.android.nhistory2.helpers.LocaleHelper;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.helpers.ProgressHelper;
import com.alroto.android.nhistory2.helpers.RestartHelper;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;
import com.alroto.android.nhistory2.imaging.SmartImageLoader;

import org.apache.commons.lang3.StringUtils;

public class BackupRestoreActivity extends BaseActivity {
    public static final String LOGTAG = "BackupRestoreActivity";

    /**
     * Request code handed to signinWithUI. onActivityResult only forwards to super and does not
     * inspect it.
     */
    public static final int GOOGLE_SIGNIN_REQ_CODE = 31919;
    private GoogleSignInClient mGoogleSignInClient;
    private Unbinder unbinder;
    /**
     * Set by continueAsLoggedIn and passed to BackupManager. It is null until a sign-in succeeds.
     */
    private GoogleSignInAccount account;

    @BindView(R.id.linlaySignedOut)
    LinearLayout linlaySignedOut;

    @BindView(R.id.linlaySignedIn)
    LinearLayout linlaySignedIn;

    @BindView(R.id.linlayBackupSettings)
    LinearLayout linlayBackupSettings;

    @BindView(R.id.tv_last_backup_meta)
    TextView tv_last_backup_meta;

    @BindView(R.id.tv_no_backups_found)
    TextView tv_no_backups_found;

    @BindView(R.id.tv_profile_name)
    TextView tv_profile_name;

    @BindView(R.id.tv_profile_email)
    TextView tv_profile_email;

    @BindView(R.id.profile_image)
    ImageView ivProfile;

    @BindView(R.id.cb_schedule_backup)
    AppCompatCheckBox cb_schedule_backup;

    @BindView(R.id.linlay_backup_scheduling_controls)
    LinearLayout linlay_scheduling_controls;

    @BindView(R.id.radio_grp)
    RadioGroup radioGroup;

    @BindView(R.id.btn_restore_now)
    Button btnRestoreNow;

    /**
     * The current interval choice. It is loaded from preferences in setDefaultsForScheduling and
     * replaced whenever a radio button is picked.
     */
    private ScheduleDataDto sdd;
    /**
     * The scheduler flag read from preferences on create. Later checkbox changes go straight to
     * preferences, not to this field.
     */
    private boolean enabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_restore);
        setTitle(R.string.backup_and_restore);
        // Binding must come before drawEmptyUi and the scheduling setup, because they all touch
        // the bound views.
        unbinder = ButterKnife.bind(this);
        drawEmptyUi();
        // Defaults must load before fillSchedulingToUI reads enabled and sdd. The checkbox and
        // radio listeners are attached last, after the initial fill.
        setDefaultsForScheduling();
        fillSchedulingToUI();
        setupScheduleCheckboxBehaviour();
        setupRadioBehaviour();
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen. startMain then opens MainActivity, so back leads to the main
        // screen rather than to whatever was below.
        super.onBackPressed();
        startMain(this);
    }

    private GoogleSignInClient buildGoogleSignInClient() {
        // Requests the Drive file scope and the email address on top of the default sign-in.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_FILE)
                        .requestEmail()
                        .build();
        return GoogleSignIn.getClient(getApplicationContext(), signInOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the sign-in UI or another app refreshes the
        // signed-in state and the last-backup info.
        silentSignin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(unbinder != null){unbinder.unbind();}
    }

    private void silentSignin(){
        GoogleSigninManager signinManager = new GoogleSigninManager(this, null);
        signinManager.silentSignin(new GoogleSigninManager.SigninListener() {
            @Override
            public void onSuccess(GoogleSignInAccount a) {
                continueAsLoggedIn(a);
            }

            @Override
            public void onFailure(Exception e) {
                continueAsLoggedOut();
            }
        });
    }


    @OnClick(R.id.btn_sign_in)
    public void onSignInClicked(){
        GoogleSigninManager signinManager = new GoogleSigninManager(this, this);
        signinManager.signinWithUI(GOOGLE_SIGNIN_REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.btn_sign_out)
    public void onSignoutClicked(){
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
            .setTitleText(getString(R.string.sign_out))
            .setContentText(getString(R.string.really_sign_out))
                .setContentTextSize(13)
                .setConfirmButton(android.R.string.yes, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    GoogleSigninManager signinManager = new GoogleSigninManager(BackupRestoreActivity.this, null);
                    signinManager.signOut(new GoogleSigninManager.SignOutListener() {
                        @Override
                        public void onSuccess() {
                            continueAsLoggedOut();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // failed to sign out
                        }
                    });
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
     * Stores the account for later backup and restore calls, draws the profile and starts the
     * last-backup check. The progress dialog from drawEmptyUi is closed here and may be closed
     * again by the check's callbacks.
     */
    private void continueAsLoggedIn(GoogleSignInAccount a){
        account = a;
        drawLoggedInUi(a);
        checkLastBackupAndUpdateUI(a);
        ProgressHelper.getInstance().closeSweet();
    }

    private void continueAsLoggedOut(){
        // clear any scheduled backup if not signed in.
        new BackupScheduleHandler(this, true).clearAllSchedules();

        // A sign-in callback can arrive after onDestroy, when ButterKnife's unbind has cleared the
        // bound views. In that case the screen is closed instead of drawn.
        if(isUIFailed()){
            Toast.makeText(this, R.string.failed_restore_ui, Toast.LENGTH_LONG).show();
            finish(); // returns to prev activity
            return;
        }
        drawLoggedOutUi();
        ProgressHelper.getInstance().closeSweet();
    }

    private boolean isUIFailed(){
        return (linlaySignedIn == null || linlaySignedOut == null);
    }

    private void drawEmptyUi(){
        linlaySignedIn.setVisibility(View.GONE);
        linlaySignedOut.setVisibility(View.GONE);
        linlayBackupSettings.setVisibility(View.GONE);

        // Opens the progress dialog, which stays up until a sign-in result closes it in
        // continueAsLoggedIn or continueAsLoggedOut.
        ProgressHelper.getInstance().startSweetIndeterminate(this, getString(R.string.checking_user_data));
    }


    private void drawLoggedInUi(GoogleSignInAccount a){
        // Any exception while filling the views shows an error toast and leaves through
        // onBackPressed to the main screen.
        try {
            SmartImageLoader.loadImageWithPicassoInto(this, getPhotoUrl(a), ivProfile, R.drawable.ic_account_circle_outline_grey600_48dp);
            linlaySignedIn.setVisibility(View.VISIBLE);
            linlaySignedOut.setVisibility(View.GONE);
            linlayBackupSettings.setVisibility(View.VISIBLE);

            tv_profile_name.setText(a.getDisplayName());

            // isEmpty treats both null and an empty string as empty, so the email row is hidden in
            // either case.
            if(StringUtils.isEmpty(a.getEmail())){
                tv_profile_email.setVisibility(View.GONE);
            } else {
                tv_profile_email.setVisibility(View.VISIBLE);
                tv_profile_email.setText(a.getEmail());
            }
        } catch (Exception e){
            Toast.makeText(this, R.string.common_error, Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }
    }

    /**
     * Converts the account's photo Uri to a string, and returns null for a null account or a
     * missing photo.
     */
    private String getPhotoUrl(GoogleSignInAccount account){
        if(account == null || account.getPhotoUrl() == null){
            return null;
        } else {
            return account.getPhotoUrl().toString();
        }
    }

    private void drawLoggedOutUi(){
        try {
            // A failure to reset the avatar is ignored so that the panel switch below still runs.
            ivProfile.setImageDrawable(getResources().getDrawable(R.drawable.ic_account_circle_outline_grey600_48dp));
        } catch (Exception e){
        }

        linlaySignedIn.setVisibility(View.GONE);
        linlaySignedOut.setVisibility(View.VISIBLE);
        linlayBackupSettings.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_backup_now)
    public void onBackupNowBtnClicked(){
        MyLog.d(LOGTAG, "backup now clicked");
        // Each click creates a new BackupManager, replacing the static instance, with silentBackup
        // false so that the progress dialog is shown.
        BackupManager bm = BackupManager.newInstance(this, account);
        bm.backup(false,new RestDriveManager.BackupCompletedListener() {
            @Override
            public void onCompleted() {
                // After the upload, the last-backup check redraws the panel and closes the
                // progress dialog on either of its outcomes.
                checkLastBackupAndUpdateUI( account);
            }

            @Override
            public void onFailure() {
                // On failure only the dialog is closed, and the last-backup info is left as it
                // was.
                ProgressHelper.getInstance().closeSweet();
            }
        });
    }

    @OnClick(R.id.btn_restore_now)
    public void onRestoreBtnClicked(){
        MyLog.d(LOGTAG, "restore clicked");
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.restore))
                .setContentText("Really restore data ?")
                .setContentTextSize(13)
                .setConfirmButton(android.R.string.yes, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // The restore runs on a fresh BackupManager whose silentBackup is false,
                        // so the progress and success dialogs are shown.
                        BackupManager manager = BackupManager.newInstance(BackupRestoreActivity.this, account);
                        manager.restore();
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

    private void checkLastBackupAndUpdateUI(GoogleSignInAccount a){
        MyLog.d(LOGTAG, "checking previous backup ...");
        // Shows the cached metadata from LastBackupMetaHolder at once. LastBackupChecker then
        // looks up the Drive file and redraws with its result when its callback fires.
        updateUiWithLastBackupMetadata(LastBackupMetaHolder.getInstance().getMetadata());
        LastBackupChecker checker = new LastBackupChecker(this);
        checker.checkBackupFilePresence(new LastBackupChecker.BackupResultListener() {
            @Override
            public void onBackupFile(GoogleDriveFileHolder metadata) {
                drawBackupAvailable(metadata);
            }

            @Override
            public void onNotFound() {
                drawBackupNotAvailable();
                // drawBackupNotAvailable does not close the dialog itself, so the not-found path
                // closes it here. drawBackupAvailable closes it on its own.
                ProgressHelper.getInstance().closeSweet();
            }
        });
    }

    private void updateUiWithLastBackupMetadata(GoogleDriveFileHolder metadata){
        if(metadata == null) {
            drawBackupNotAvailable();
        } else {
            drawBackupAvailable(metadata);
        }
    }

    /**
     * Enables restore and shows the backup's date, time and size. If any view call throws, a
     * restart dialog is offered instead, and the progress dialog is still closed.
     */
    private void drawBackupAvailable(GoogleDriveFileHolder metadata){
        MyLog.d(LOGTAG, "updating UI with data " + RestDriveManager.fileToLogString(metadata));
        try {
            btnRestoreNow.setEnabled(true);
            tv_no_backups_found.setVisibility(View.GONE);
            tv_last_backup_meta.setVisibility(View.VISIBLE);
            tv_last_backup_meta.setText(getProperTextForLastBackupMeta(metadata));
        } catch (Exception e){
            RestartHelper.showSomethingIsWrongNeedRestartDialog(this);
        }
        ProgressHelper.getInstance().closeSweet();
    }

    private void drawBackupNotAvailable(){
        MyLog.d(LOGTAG, "updating UI with NO BACKUP data");
        try{
            btnRestoreNow.setEnabled(false);
            tv_last_backup_meta.setVisibility(View.GONE);
            tv_no_backups_found.setVisibility(View.VISIBLE);
        } catch (Exception e){
            RestartHelper.showSomethingIsWrongNeedRestartDialog(this);
        }
    }

    /**
     * Builds "<your_last_backup> <long date> <time> (<size>)". The modified time goes through
     * DTUtils.fromDateTime twice, once for the date part and once for the time part.
     */
    private String getProperTextForLastBackupMeta(GoogleDriveFileHolder meta){
        return getString(R.string.your_last_backup)
                + " "  + LocaleHelper.getLongFormatedDate(DTUtils.fromDateTime(meta.getModifiedTime()))
                + " " + LocaleHelper.getFormatedTime(DTUtils.fromDateTime(meta.getModifiedTime()))
                + " (" + C.humanReadableByteCount(meta.getSize()) + ")";
    }

    //region scheduled backup handling

    private void setDefaultsForScheduling(){
        // Defaults to false and writes the value back, so the key exists in preferences after the
        // first visit.
        enabled = SharedPreferencesHelper.getInstance().getBoolean("_backup_scheduler_enabled", false);
        SharedPreferencesHelper.getInstance().setBoolean("_backup_scheduler_enabled", enabled);

        // fromJson receives null when nothing is stored. A null result falls back to a DAY
        // schedule with second argument 3, which is saved at once so later reads find it.
        sdd = ScheduleDataDto.fromJson(SharedPreferencesHelper.getInstance().getString("_backup_schedule_data", null));
        if(sdd == null){
            sdd = new ScheduleDataDto(ScheduleDataDto.ScheduleInterval.DAY, 3);
            SharedPreferencesHelper.getInstance().setString("_backup_schedule_data", sdd.toJson().toString());
        }
    }

    private void fillSchedulingToUI(){
        cb_schedule_backup.setChecked(enabled);
        // The checkbox listener is not attached yet, so its effect is applied by hand. This also
        // runs checkAndReschedule or clearAllSchedules on every create.
        handleCbStateChanged(enabled);

        // Selects the radio button that matches the stored interval. Because setupRadioBehaviour
        // runs afterwards, this does not save again or reschedule.
        switch (sdd.getScheduleInterval()){
            case WEEK: radioGroup.check(R.id.radio_week); break;
            case DAY:  radioGroup.check(R.id.radio_day); break;
            case HOUR: radioGroup.check(R.id.radio_hour); break;
            case TEST: radioGroup.check(R.id.radio_test); break;
        }

    }

    private void setupScheduleCheckboxBehaviour(){
        cb_schedule_backup.setOnCheckedChangeListener((buttonView, isChecked) -> {
            handleCbStateChanged(isChecked);
        });
    }

    /**
     * Checking shows the interval controls, saves the flag and reschedules. Unchecking hides them,
     * saves the flag and clears all schedules. In each case the flag is saved before the handler
     * call.
     */
    private void handleCbStateChanged(boolean isChecked){
        if(isChecked) {
            showSchedulingPart();
        } else {
            hideSchedulingPart();
        }
    }

    private void showSchedulingPart(){
        linlay_scheduling_controls.setVisibility(View.VISIBLE);
        setScheduledParamTo(true);
        new BackupScheduleHandler(this, true).checkAndReschedule();
    }

    private void hideSchedulingPart(){
        linlay_scheduling_controls.setVisibility(View.GONE);
        setScheduledParamTo(false);
        new BackupScheduleHandler(this, true).clearAllSchedules();
    }

    /**
     * Writes only to preferences. The parameter shadows the enabled field, which keeps its
     * on-create value.
     */
    private void setScheduledParamTo(boolean enabled){
        SharedPreferencesHelper.getInstance().setBoolean("_backup_scheduler_enabled", enabled);
    }
    //endregion

    //region scheduling interval handling

    private void setupRadioBehaviour(){
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Each interval gets a fixed second argument: WEEK 2, DAY 3, HOUR 0, TEST 0. An
            // unmatched id leaves sdd unchanged, but it is still saved and rescheduled.
            switch(checkedId){
                case R.id.radio_week: sdd = new ScheduleDataDto(ScheduleDataDto.ScheduleInterval.WEEK, 2); break;
                case R.id.radio_day: sdd = new ScheduleDataDto(ScheduleDataDto.ScheduleInterval.DAY, 3); break;
                case R.id.radio_hour: sdd = new ScheduleDataDto(ScheduleDataDto.ScheduleInterval.HOUR, 0); break;
                case R.id.radio_test: sdd = new ScheduleDataDto(ScheduleDataDto.ScheduleInterval.TEST, 0); break;
            }
            // persist data
            SharedPreferencesHelper.getInstance().setString("_backup_schedule_data", sdd.toJson().toString());
            // reschedule
            new BackupScheduleHandler(this, true).checkAndReschedule();
        });
    }
    //endregion



    //region STATIC methods
    public static void start(Activity launchingActivity){
        // Opens this screen and finishes the launching activity, so back from here does not return
        // to it; onBackPressed sends the user to MainActivity instead.
        Intent intent = new Intent(launchingActivity, BackupRestoreActivity.class);
        launchingActivity.startActivity(intent);
        launchingActivity.finish();
    }

    public static void startMain(Activity launchingActivity){
        // Used by onBackPressed. It finishes the given activity after starting MainActivity.
        Intent intent = new Intent(launchingActivity, MainActivity.class);
        launchingActivity.startActivity(intent);
        launchingActivity.finish();
    }
    //endregion

}
