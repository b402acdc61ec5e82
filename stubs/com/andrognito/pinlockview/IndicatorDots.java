// Stand-in for the pinlockview library (not served here): a row of dots, one filled per digit entered.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class IndicatorDots extends TextView {
    public enum IndicatorType { FIXED, FILL, FILL_WITH_ANIMATION }

    private IndicatorType indicatorType = IndicatorType.FIXED;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorType(IndicatorType type) {
        this.indicatorType = type;
    }

    void update(int filled, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(i < filled ? '\u25CF' : '\u25CB');
        }
        setText(sb.toString());
    }
}
