// Stand-in for the patternlockview library (not served here): a 3x3 grid of dots; a finger drawn
// across it selects the dots it passes, and lifting it reports the pattern.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {
    public static final int SIZE = 3;

    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[SIZE][SIZE];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        invalidate();
        for (PatternLockViewListener l : listeners) {
            l.onCleared();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                for (PatternLockViewListener l : listeners) {
                    l.onStarted();
                }
                addDotAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addDotAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addDotAt(event.getX(), event.getY());
                List<Dot> done = new ArrayList<>(pattern);
                for (PatternLockViewListener l : listeners) {
                    l.onComplete(done);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Any point inside a cell picks that cell's dot, and only that dot is added. The library hits
     * a dot only near its centre and also adds a dot that the stroke jumps over between two chosen
     * dots.
     */
    private void addDotAt(float x, float y) {
        float cellW = getWidth() / (float) SIZE;
        float cellH = getHeight() / (float) SIZE;
        if (cellW <= 0 || cellH <= 0) {
            return;
        }
        int column = (int) (x / cellW);
        int row = (int) (y / cellH);
        if (row < 0 || row >= SIZE || column < 0 || column >= SIZE || selected[row][column]) {
            return;
        }
        selected[row][column] = true;
        pattern.add(new Dot(row, column));
        invalidate();
        for (PatternLockViewListener l : listeners) {
            l.onProgress(new ArrayList<>(pattern));
        }
    }

    /**
     * Draws only the dots in two fixed colours. The library also draws the lines joining the
     * chosen dots and takes its colours from attributes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / (float) SIZE;
        float cellH = getHeight() / (float) SIZE;
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                paint.setColor(selected[r][c] ? Color.rgb(0, 150, 136) : Color.GRAY);
                canvas.drawCircle(cellW * (c + 0.5f), cellH * (r + 0.5f), Math.min(cellW, cellH) / 6, paint);
            }
        }
    }
}
