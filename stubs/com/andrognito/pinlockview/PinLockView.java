// Stand-in for the pinlockview library (not served here): a digit keypad (1-9, delete, 0) that
// collects a PIN of the set length and reports it through PinLockListener.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.GridLayout;

public class PinLockView extends GridLayout {
    private final StringBuilder pin = new StringBuilder();
    private int pinLength = 4;
    private PinLockListener listener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        // Delete comes before 0 here, so the last row reads delete, 0. The library's keypad has 0
        // in the middle of that row and delete on the right.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "\u232B", "0"};
        for (String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(v -> onKey(key));
            addView(button);
        }
    }

    private void onKey(String key) {
        if (key.equals("\u232B")) {
            if (pin.length() > 0) {
                pin.deleteCharAt(pin.length() - 1);
            }
        } else if (pin.length() < pinLength) {
            pin.append(key);
        }
        updateDots();
        if (listener == null) {
            return;
        }
        if (pin.length() == 0) {
            listener.onEmpty();
        } else if (pin.length() == pinLength) {
            listener.onComplete(pin.toString());
        } else {
            listener.onPinChange(pin.length(), pin.toString());
        }
    }

    private void updateDots() {
        if (indicatorDots != null) {
            indicatorDots.update(pin.length(), pinLength);
        }
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        this.indicatorDots = dots;
        updateDots();
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        updateDots();
    }

    public void setTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            ((Button) getChildAt(i)).setTextColor(color);
        }
    }

    public void resetPinLockView() {
        pin.setLength(0);
        updateDots();
    }
}
