/*
 * Lets the user turn the app lock off, or set it to a PIN or a drawn pattern. Each secret is asked
 * for twice by starting the input activity for a result, and onActivityResult routes the replies
 * by request code: the first entry goes into mPin1 and the second into mPin2. The two are then
 * compared. A match saves the type and the secret through BasicAuthHelper and shows a success
 * dialog. A mismatch, a cancel or an empty first entry saves nothing, so the user must press the
 * button again and start over from the first entry.
 */
package com.alroto.android.nhistory2.app_auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alroto.android.nhistory2.BaseActivity;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.app_auth.BasicAuthHelper.SecurityType;
import com.alroto.android.nhistory2.helpers.MyLog;

import org.apache.commons.lang3.StringUtils;

public class AuthSetupActivity extends BaseActivity {

    public static final String LOGTAG = "AuthSetupActivity";

    /**
     * The four request codes must differ from one another, because onActivityResult tells the PIN
     * and pattern steps apart only by these values.
     */
    public static final int REQUEST_FIRST_PIN = 1191;
    public static final int REQUEST_SECOND_PIN = 1192;
    public static final int REQUEST_FIRST_PATTERN = 1193;
    public static final int REQUEST_SECOND_PATTERN = 1194;

    private Unbinder unbinder;

    /**
     * Both flows share these two fields. mPin2 is always overwritten by the second reply just
     * before the comparison, so a value left over from an earlier flow is never compared.
     */
    private String mPin1;
    private String mPin2;

    public static void start(Context context) {
        Intent intent = new Intent(context, AuthSetupActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_setup);
        unbinder = ButterKnife.bind(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where bind never ran. The binding's unbind throws if it
        // is called a second time.
        if (unbinder != null) unbinder.unbind();
    }

    @OnClick(R.id.btn_no_auth)
    public void onNoAuthClick() {

        // If the lock is already off, only a toast is shown and no confirmation dialog opens.
        if (SecurityType.NONE.equals(BasicAuthHelper.getInstance().getType())) {
            Toast.makeText(this, R.string.no_auth_already_active, Toast.LENGTH_SHORT).show();
            return;
        }

        // Pressing Yes turns this same dialog into a success dialog with only an OK button. The
        // confirm listener is cleared there, so pressing OK does not run processNoAuth again.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(R.string.auth)
                .setContentText(getString(R.string.are_u_sure_disable_auth))
                .setContentTextSize(13)
                .setConfirmButton(android.R.string.yes, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        processNoAuth();

                        sweetAlertDialog.setTitleText(getString(R.string.common_good_job))
                                .setContentText(getString(R.string.auth_removed))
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
     * Only the type changes. The stored secret is left in place and simply goes unused while the
     * type is NONE.
     */
    private void processNoAuth() {
        BasicAuthHelper.getInstance().setType(SecurityType.NONE);
    }

    @OnClick(R.id.btn_pin)
    public void onPinBtnClicked() {
        MyLog.d(LOGTAG, "PIN auth selected");
        collectPin1();
    }

    private void collectPin1() {
        MyLog.d(LOGTAG, "requesting PIN 1 ...");
        PinInputActivity.startForResult(this, PinInputActivity.PinBehaviour.INPUT_FIRST, REQUEST_FIRST_PIN);
    }

    private void collectPin2() {
        MyLog.d(LOGTAG, "requesting PIN 2 ...");
        PinInputActivity.startForResult(this, PinInputActivity.PinBehaviour.INPUT_SECOND, REQUEST_SECOND_PIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK matches no branch. This includes the RESULT_CANCELED
        // sent when the input screen is backed out, and it ends the flow silently.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == REQUEST_FIRST_PIN)) {
            mPin1 = data.getStringExtra(PinInputActivity.KEY_RESULT_PIN);
            // An empty or missing first entry stops the flow here, so the second prompt never
            // opens.
            if (!StringUtils.isEmpty(mPin1)) {
                collectPin2();
            }
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == REQUEST_SECOND_PIN)) {
            // The second entry is not checked for emptiness here; a null value is caught by the
            // comparison step.
            mPin2 = data.getStringExtra(PinInputActivity.KEY_RESULT_PIN);
            pinCodesCollectedContinueProcessing();
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == REQUEST_FIRST_PATTERN)) {
            mPin1 = data.getStringExtra(PatternInputActivity.KEY_RESULT_PATTERN);
            if (!StringUtils.isEmpty(mPin1)) {
                collectPattern2();
            }
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == REQUEST_SECOND_PATTERN)) {
            mPin2 = data.getStringExtra(PatternInputActivity.KEY_RESULT_PATTERN);
            patternsCollectedContinueProcessing();
        }
    }

    private void pinCodesCollectedContinueProcessing() {
        MyLog.d(LOGTAG, "pin codes collected [pin1:" + (mPin1 != null ? "notnull" : "null") + "] [pin2:" + (mPin2 != null ? "notnull" : "null") + "]");

        // Example: a first entry of "1234" and a second of "1243" fail equals, show the toast and
        // return with nothing saved. A null on either side gives the same message.
        if ((mPin1 == null) || (mPin2 == null)) {
            Toast.makeText(this, R.string.pin_codes_dont_match, Toast.LENGTH_LONG).show();
            return;
        } else if (!mPin1.equals(mPin2)) {
            Toast.makeText(this, R.string.pin_codes_dont_match, Toast.LENGTH_LONG).show();
            return;
        }

        // ok, finish
        pinsOkFinishSetup();
    }

    private void patternsCollectedContinueProcessing() {
        MyLog.d(LOGTAG, "patterns collected [pattern1:" + (mPin1 != null ? "notnull" : "null") + "] [pattern2:" + (mPin2 != null ? "notnull" : "null") + "]");

        if ((mPin1 == null) || (mPin2 == null)) {
            Toast.makeText(this, R.string.patterns_dont_match, Toast.LENGTH_LONG).show();
            return;
        } else if (!mPin1.equals(mPin2)) {
            Toast.makeText(this, R.string.patterns_dont_match, Toast.LENGTH_LONG).show();
            return;
        }

        // ok, finish
        patternsOkFinishSetup();
    }

    /**
     * The type is written first and the PIN second, both through ParameterHelper; the two calls
     * pass different third arguments.
     */
    private void pinsOkFinishSetup() {
        // save auth type and pin

        BasicAuthHelper.getInstance().setType(SecurityType.PIN);
        BasicAuthHelper.getInstance().setPin(mPin1);

        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(getString(R.string.common_good_job))
                .setContentText(getString(R.string.pin_setup_successfull))
                .setConfirmButton(android.R.string.ok, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .showCancelButton(false)
                .show();
    }

    /**
     * The pattern string is kept under the same secret key as a PIN. That is why
     * PatternInputActivity can check a drawn pattern with isPinOk.
     */
    private void patternsOkFinishSetup() {
        // save auth type and pattern (stored as pin)

        BasicAuthHelper.getInstance().setType(SecurityType.PATTERN);
        BasicAuthHelper.getInstance().setPin(mPin1);

        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(getString(R.string.common_good_job))
                .setContentText(getString(R.string.pattern_setup_successfull))
                .setConfirmButton(android.R.string.ok, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .showCancelButton(false)
                .show();
    }

    @OnClick(R.id.btn_pattern)
    public void onPatternBtnClicked() {
        MyLog.d(LOGTAG, "PATTERN auth selected");
        collectPattern1();
    }

    private void collectPattern1() {
        MyLog.d(LOGTAG, "requesting PATTERN 1 ...");
        // The behaviour value tells the pattern screen to return the drawn pattern instead of
        // checking it.
        PatternInputActivity.startForResult(this, PatternInputActivity.PatternBehaviour.INPUT_FIRST, REQUEST_FIRST_PATTERN);
    }

    private void collectPattern2() {
        MyLog.d(LOGTAG, "requesting PATTERN 2 ...");
        PatternInputActivity.startForResult(this, PatternInputActivity.PatternBehaviour.INPUT_SECOND, REQUEST_SECOND_PATTERN);
    }
}
