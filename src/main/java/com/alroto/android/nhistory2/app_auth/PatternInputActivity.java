/*
 * Full-screen pattern entry that works in one of three modes, read from an intent extra. In AUTH
 * mode each drawn pattern is checked against the stored secret, and the screen finishes with
 * RESULT_OK on a match or cancels after three failures. In INPUT_FIRST and INPUT_SECOND modes the
 * first completed pattern is returned as a string under KEY_RESULT_PATTERN. Pressing back always
 * returns RESULT_CANCELED.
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

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.helpers.MyLog;

import java.util.List;

public class PatternInputActivity extends AppCompatActivity {

    public static final String LOGTAG = "PatternInputActivity";

    /**
     * Callers read the drawn pattern from the result intent under this key.
     */
    public static final String KEY_RESULT_PATTERN = "result_pattern";

    /**
     * Despite its name, this extra carries the name of a PatternBehaviour value.
     */
    private static final String KEY_IS_AUTH = "is_auth";

    public enum PatternBehaviour {AUTH, INPUT_FIRST, INPUT_SECOND}

    /**
     * The number of checks allowed in AUTH mode. It drops by one for every completed pattern and
     * appears in the info text.
     */
    private int tries = 3;
    private PatternBehaviour patternBehaviour = PatternBehaviour.AUTH;

    private TextView tvEnterPin;
    private TextView infoText;
    private TextView errorText;
    private PatternLockView mPatternLockView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView; requesting it after content
        // has been set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_pattern_input);

        // behaviour
        try {
            // If the extra is missing, getStringExtra returns null and valueOf throws. The catch
            // then keeps the default, so a launch without the extra runs in AUTH mode.
            patternBehaviour = PatternBehaviour.valueOf(getIntent().getStringExtra(KEY_IS_AUTH));
        } catch (Exception ex) {
            // no action
        }

        // The three text views must be found before updateUiInitial, which writes to them.
        tvEnterPin = findViewById(R.id.tv_enter_pin);
        infoText = findViewById(R.id.info_text);
        errorText = findViewById(R.id.error_text);
        updateUiInitial();

        mPatternLockView = findViewById(R.id.pattern_lock);

        // The listener field is set when the object is constructed, before onCreate runs, so it is
        // never null here.
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);


    }

    @Override
    public void onBackPressed() {
        // The launching intent is sent back with RESULT_CANCELED. AuthSetupActivity ignores
        // results that are not OK.
        setResult(Activity.RESULT_CANCELED, getIntent());
        super.onBackPressed();
    }

    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
            MyLog.d(LOGTAG, "Pattern drawing started");
            updateUiPinEntering();
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            MyLog.d(LOGTAG, "Pattern progress");
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            // The dots are turned into a string before the view is cleared, so the drawn input is
            // kept.
            String strPattern = PatternLockUtils.patternToString(mPatternLockView, pattern);
            MyLog.d(LOGTAG, "Pattern complete");

            mPatternLockView.clearPattern();

            if (PatternBehaviour.AUTH.equals(patternBehaviour)) {
                // Every completed pattern uses one try, including a correct one, which then
                // finishes at once. Example: three wrong patterns take tries from 3 to 2, 1 and 0,
                // and the third one cancels the screen.
                tries--;

                if (BasicAuthHelper.getInstance().isPinOk(strPattern)) {
                    // continue
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                } else {
                    // wrong pattern
                    updateUiPinNotOk();
                    // After a wrong pattern the error shows. When the next drawing starts,
                    // onStarted calls updateUiInitial, which hides the error and shows the lowered
                    // count.
                    if (tries <= 0) {
                        onBackPressed();
                    }
                }
            } else {
                // The result reuses the launching intent, so it carries the original extras along
                // with the pattern.
                Intent intent = getIntent();
                intent.putExtra(KEY_RESULT_PATTERN, strPattern);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void onCleared() {
            MyLog.d(LOGTAG, "Pattern has been cleared");
        }
    };


    /**
     * Only AUTH mode shows the tries text. The error text starts hidden in every mode.
     */
    private void updateUiInitial() {
        if (PatternBehaviour.AUTH.equals(patternBehaviour)) {
            tvEnterPin.setText(R.string.enter_your_pattern);
            infoText.setText(getProperTriesText());
            infoText.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
        } else if (PatternBehaviour.INPUT_FIRST.equals(patternBehaviour)) {
            tvEnterPin.setText(R.string.enter_your_new_pattern);
            infoText.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
        } else if (PatternBehaviour.INPUT_SECOND.equals(patternBehaviour)) {
            tvEnterPin.setText(R.string.enter_your_new_pattern_again);
            infoText.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
        }
    }

    /**
     * Error feedback exists only in AUTH mode; the input modes never check a pattern.
     */
    private void updateUiPinNotOk() {
        if (PatternBehaviour.AUTH.equals(patternBehaviour)) {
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
     * Example: with 2 tries left this gives "2 " followed by the localized text.
     */
    private String getProperTriesText() {
        return tries + " " + getString(R.string.tries_ramaining);
    }


    /**
     * A plain start gives the launcher no way to receive the result this screen sets.
     */
    public static void start(Context context, PatternBehaviour is_auth) {
        Intent intent = new Intent(context, PatternInputActivity.class);
        intent.putExtra(KEY_IS_AUTH, is_auth.toString());
        context.startActivity(intent);
    }

    /**
     * The mode is sent as its enum name and read back in onCreate with valueOf.
     */
    public static void startForResult(Activity activity, PatternBehaviour is_auth, int code) {
        Intent intent = new Intent(activity, PatternInputActivity.class);
        intent.putExtra(KEY_IS_AUTH, is_auth.toString());
        activity.startActivityForResult(intent, code);
    }
}
