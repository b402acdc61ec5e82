/*
 * Full-screen four-digit PIN entry that works in one of three modes, read from an intent extra. In
 * AUTH mode each finished PIN is checked against the stored secret with three tries, returning
 * RESULT_OK on success or cancelling once the tries run out. In INPUT_FIRST and INPUT_SECOND modes
 * the entered PIN is returned under KEY_RESULT_PIN. Each digit change and each clear refreshes the
 * prompt through updateUiInitial.
 */
package com.alroto.android.nhistory2.app_auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.helpers.MyLog;

public class PinInputActivity extends AppCompatActivity {

    public static final String LOGTAG = "PinInputActivity";

    /**
     * Callers read the entered PIN from the result intent under this key.
     */
    public static final String KEY_RESULT_PIN = "result_pin";

    private static final String KEY_IS_AUTH = "is_auth";

    public enum PinBehaviour {AUTH, INPUT_FIRST, INPUT_SECOND}

    /**
     * The number of checks allowed in AUTH mode. It drops on each completed PIN and appears in the
     * info text.
     */
    private int tries = 3;
    private PinBehaviour pinBehaviour = PinBehaviour.AUTH;

    private TextView tvEnterPin;
    private TextView infoText;
    private TextView errorText;
    private IndicatorDots mIndicatorDots;
    private PinLockView mPinLockView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_pin_input);

        // behaviour
        try {
            // A missing or unknown extra makes valueOf throw, and the default, AUTH, is kept.
            pinBehaviour = PinBehaviour.valueOf(getIntent().getStringExtra(KEY_IS_AUTH));
        } catch (Exception ex) {
            // no action
        }

        // The text views are looked up before updateUiInitial uses them.
        tvEnterPin = findViewById(R.id.tv_enter_pin);
        infoText = findViewById(R.id.info_text);
        errorText = findViewById(R.id.error_text);
        updateUiInitial();

        mPinLockView = findViewById(R.id.pin_lock);
        mIndicatorDots = findViewById(R.id.indicator_dots);

        // The dots are attached before the length is set, and they show how many digits have been
        // entered.
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);

        // onComplete fires once four digits are entered. This matches the four-digit "0000" that
        // BasicAuthHelper uses when no PIN is stored.
        mPinLockView.setPinLength(4);
        mPinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));

        mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FILL_WITH_ANIMATION);

    }

    @Override
    public void onBackPressed() {
        // Backing out returns the launching intent with RESULT_CANCELED, which the setup screen
        // treats as an abandoned step.
        setResult(Activity.RESULT_CANCELED, getIntent());
        super.onBackPressed();
    }

    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            if (PinBehaviour.AUTH.equals(pinBehaviour)) {
                // The count drops before the check. Example: three wrong PINs take tries from 3
                // down to 0, and the third triggers onBackPressed.
                tries--;

                if (BasicAuthHelper.getInstance().isPinOk(pin)) {
                    // continue
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                } else {
                    // restart
                    mPinLockView.resetPinLockView();
                    // The error stays visible until the next digit is typed. onPinChange then
                    // calls updateUiInitial, which hides the error and shows the lowered tries
                    // count.
                    updateUiPinNotOk();
                    if (tries <= 0) {
                        onBackPressed();
                    }
                }
            } else {
                // The PIN is added to the launching intent and returned with RESULT_OK. No check
                // is made in the input modes.
                Intent intent = getIntent();
                intent.putExtra(KEY_RESULT_PIN, pin);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void onEmpty() {
            MyLog.d(LOGTAG, "Pin empty");
            updateUiPinEmpty();
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            updateUiPinEntering();
        }
    };

    /**
     * Only AUTH mode shows the tries text, and every mode starts with the error hidden.
     */
    private void updateUiInitial() {
        if (PinBehaviour.AUTH.equals(pinBehaviour)) {
            tvEnterPin.setText(R.string.enter_your_pin);
            infoText.setText(getProperTriesText());
            infoText.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
        } else if (PinBehaviour.INPUT_FIRST.equals(pinBehaviour)) {
            tvEnterPin.setText(R.string.enter_your_new_pin);
            infoText.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
        } else if (PinBehaviour.INPUT_SECOND.equals(pinBehaviour)) {
            tvEnterPin.setText(R.string.enter_your_new_pin_again);
            infoText.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
        }
    }

    /**
     * Only AUTH mode ever shows an error, because the input modes do not check the PIN.
     */
    private void updateUiPinNotOk() {
        if (PinBehaviour.AUTH.equals(pinBehaviour)) {
            infoText.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    private void updateUiPinEmpty() {
        updateUiInitial();
    }

    private void updateUiPinEntering() {
        updateUiInitial();
    }

    /**
     * Example: with 3 tries left this gives "3 " followed by the localized text.
     */
    private String getProperTriesText() {
        return tries + " " + getString(R.string.tries_ramaining);
    }


    /**
     * Launched this way, the result set by this screen reaches no caller.
     */
    public static void start(Context context, PinBehaviour is_auth) {
        Intent intent = new Intent(context, PinInputActivity.class);
        intent.putExtra(KEY_IS_AUTH, is_auth.toString());
        context.startActivity(intent);
    }

    /**
     * The mode is sent as its enum name and parsed in onCreate.
     */
    public static void startForResult(Activity activity, PinBehaviour is_auth, int code) {
        Intent intent = new Intent(activity, PinInputActivity.class);
        intent.putExtra(KEY_IS_AUTH, is_auth.toString());
        activity.startActivityForResult(intent, code);
    }
}
