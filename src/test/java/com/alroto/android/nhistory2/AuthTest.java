/*
 * Robolectric tests drive the app lock from setup to unlock. A lock is set on AuthSetupActivity by
 * entering a PIN or pattern twice, then a fresh SplashActivity is answered the same way. enterPin
 * clicks keypad buttons, drawPattern sends one touch gesture over a 3x3 grid, and answer runs the
 * screen that was started for a result and hands its result back. Each test checks the resulting
 * SecurityType, the tries-left text, the exit after three wrong entries, the mismatch toast, or
 * whether MainActivity is started next.
 */
package com.alroto.android.nhistory2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alroto.android.nhistory2.app_auth.AuthSetupActivity;
import com.alroto.android.nhistory2.app_auth.BasicAuthHelper;
import com.alroto.android.nhistory2.database.DBHelper;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.PinLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import cn.pedant.SweetAlert.R.id;

@RunWith(RobolectricTestRunner.class)
public class AuthTest extends AppTestBase {

    /**
     * For each digit this scans every keypad child and clicks the Button whose text equals that
     * digit, so it needs every child to be a Button. A digit with no matching key is skipped
     * without error, and two keys with the same label would both be clicked.
     */
    private static void enterPin(Activity input, String pin) {
        PinLockView keypad = input.findViewById(R.id.pin_lock);
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                Button key = (Button) keypad.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
    }

    /** Draws through the dots, numbered row by row from 0 to 8. */
    private static void drawPattern(Activity input, int... dots) {
        PatternLockView grid = input.findViewById(R.id.pattern_lock);
        // One cell is a third of the grid width. Dot d sits at column d % 3 and row d / 3, and
        // +0.5 aims at the cell centre. With a width of 300, dot 5 gives cell 100, x = 2.5 * 100 =
        // 250 and y = 1.5 * 100 = 150.
        float cell = grid.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The first point is DOWN, the last is UP and all others are MOVE. Because i == 0 is
            // tested first, a one-dot pattern sends only DOWN and never UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event time is t + i, which keeps the gesture in order one millisecond per
            // point.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, (dots[i] % 3 + 0.5f) * cell, (dots[i] / 3 + 0.5f) * cell, 0));
        }
    }

    /** Opens the input screen that the requester started for a result, lets the user act, and returns its result. */
    private static Activity answer(Activity requester, Consumer<Activity> user) throws Exception {
        // Each call consumes the next for-result request, so calls must follow the order in which
        // the requester starts its screens. If nothing was started, request is null and the next
        // line throws.
        ShadowActivity.IntentForResult request = shadowOf(requester).getNextStartedActivityForResult();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> inputClass = (Class<? extends Activity>) Class.forName(request.intent.getComponent().getClassName());
        Activity input = Robolectric.buildActivity(inputClass, request.intent).setup().get();
        user.accept(input);
        idle();
        // The input activity's own result code and data are delivered to the requester as if the
        // system had returned them.
        shadowOf(requester).receiveResult(request.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        idle();
        return input;
    }

    /**
     * The first answer is the initial entry and the second is the confirmation, matching the two
     * screens started after the lock-type button is clicked.
     */
    private static AuthSetupActivity setup(int button, Consumer<Activity> first, Consumer<Activity> second) throws Exception {
        AuthSetupActivity setup = Robolectric.buildActivity(AuthSetupActivity.class).setup().get();
        setup.findViewById(button).performClick();
        answer(setup, first);
        answer(setup, second);
        return setup;
    }

    private static SplashActivity restart() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // When a showing AlertDialog is the latest dialog, its positive button is clicked before
        // the splash is returned. Only then do callers read what the splash started.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        return splash;
    }

    private static boolean opensMain(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // This reads the next plain started activity, not a for-result one, and is false when
        // nothing was started.
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }

    private static String visibleTexts(View view) {
        // Button extends TextView, so button labels are collected too. A hidden TextView adds
        // nothing.
        if (view instanceof TextView) {
            return view.isShown() ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder sb = new StringBuilder();
        // For a view that is neither a TextView nor a ViewGroup the loop condition fails at once
        // and "" is returned. Groups are walked depth first, joining texts with "|".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(visibleTexts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void pinSetTwiceThenTheStartAsksForItAndCountsTries() throws Exception {
        setup(R.id.btn_pin, a -> enterPin(a, "1234"), a -> enterPin(a, "1234"));
        assertEquals(BasicAuthHelper.SecurityType.PIN, BasicAuthHelper.getInstance().getType());

        SplashActivity splash = restart();
        answer(splash, input -> {
            enterPin(input, "1111");
            // The extra "1" after the wrong 1111 is typed before the check that "2 " followed by
            // the tries-remaining text is on screen.
            enterPin(input, "1");
            assertTrue(visibleTexts(input.getWindow().getDecorView()).contains("2 " + input.getString(R.string.tries_ramaining)));
            ((PinLockView) input.findViewById(R.id.pin_lock)).resetPinLockView();
            enterPin(input, "1234");
        });
        assertTrue(opensMain(splash));
    }

    @Test
    public void threeWrongEntriesQuit() throws Exception {
        setup(R.id.btn_pin, a -> enterPin(a, "1234"), a -> enterPin(a, "1234"));
        SplashActivity splash = restart();
        answer(splash, input -> {
            // Three wrong PINs in one session must finish the splash with the exit toast and must
            // not start MainActivity.
            enterPin(input, "1111");
            enterPin(input, "2222");
            enterPin(input, "3333");
        });
        assertTrue(splash.isFinishing());
        assertEquals(splash.getString(R.string.auth_failed_exiting), ShadowToast.getTextOfLatestToast());
        assertTrue(!opensMain(splash));
    }

    @Test
    public void differingSecondEntryKeepsTheOldLock() throws Exception {
        setup(R.id.btn_pin, a -> enterPin(a, "1234"), a -> enterPin(a, "1234"));
        // The second setup confirms 6666 against 5555. The mismatch toast is expected, and 1234
        // must still be accepted afterwards.
        AuthSetupActivity again = setup(R.id.btn_pin, a -> enterPin(a, "5555"), a -> enterPin(a, "6666"));
        assertEquals(again.getString(R.string.pin_codes_dont_match), ShadowToast.getTextOfLatestToast());
        assertTrue(BasicAuthHelper.getInstance().isPinOk("1234"));
    }

    @Test
    public void secretIsStoredEncryptedAndReadBack() throws Exception {
        setup(R.id.btn_pin, a -> enterPin(a, "1234"), a -> enterPin(a, "1234"));
        // The raw "security.pin" parameter must differ from the typed PIN, while getPin still
        // returns 1234, so the value is changed on write and restored on read.
        String stored = DBHelper.getInstance().getParam("security.pin").getValue();
        assertNotEquals("1234", stored);
        assertEquals("1234", BasicAuthHelper.getInstance().getPin());
    }

    @Test
    public void patternOpensTheAppAndNoLockOpensItAtOnce() throws Exception {
        // Dots 0, 1, 2, 5 run along the top row from left to right and then down to the
        // middle-right dot.
        setup(R.id.btn_pattern, a -> drawPattern(a, 0, 1, 2, 5), a -> drawPattern(a, 0, 1, 2, 5));
        assertEquals(BasicAuthHelper.SecurityType.PATTERN, BasicAuthHelper.getInstance().getType());
        SplashActivity splash = restart();
        answer(splash, input -> drawPattern(input, 0, 1, 2, 5));
        assertTrue(opensMain(splash));

        AuthSetupActivity setup = Robolectric.buildActivity(AuthSetupActivity.class).setup().get();
        // Choosing no lock opens a SweetAlert dialog. Only after its confirm button is clicked
        // does the type become NONE and a restart go straight to MainActivity.
        setup.findViewById(R.id.btn_no_auth).performClick();
        ShadowDialog.getLatestDialog().findViewById(id.confirm_button).performClick();
        assertEquals(BasicAuthHelper.SecurityType.NONE, BasicAuthHelper.getInstance().getType());
        assertTrue(opensMain(restart()));
    }
}
