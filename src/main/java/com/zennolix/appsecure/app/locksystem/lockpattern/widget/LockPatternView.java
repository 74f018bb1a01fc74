/*
 * Tracks one stroke at a time. A touch down clears the grid, every point of the stroke that lands
 * near an unused dot appends that dot, and lifting the finger passes a copy of the chosen dots to
 * the listener. mPattern keeps the order of choice for drawing and reporting, and mChosen blocks
 * repeats. Both are reset only by clearPattern, which a touch down, a cancel or a caller triggers.
 */
package com.zennolix.appsecure.app.locksystem.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots that the user draws a pattern on. The listener gets the chosen cells when
 * the finger lifts.
 */
public class LockPatternView extends View {

    /**
     * One dot of the grid.
     */
    public static class Cell {
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public interface OnPatternListener {
        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * The list holds the dots in the order they were crossed, and the 3 by 3 array marks the dots
     * already taken.
     */
    private final List<Cell> mPattern = new ArrayList<>();
    private final boolean[][] mChosen = new boolean[3][3];
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener mListener;
    private boolean mInStealthMode;
    /**
     * Feedback is on unless a caller turns it off.
     */
    private boolean mTactileFeedbackEnabled = true;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPathPaint.setColor(Color.WHITE);
        // Eight density-independent pixels, scaled to screen pixels.
        mPathPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    /**
     * In stealth mode the chosen dots and the path between them are not drawn.
     */
    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        mTactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void clearPattern() {
        mPattern.clear();
        mChosen[0] = new boolean[3];
        mChosen[1] = new boolean[3];
        mChosen[2] = new boolean[3];
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for the down event makes the view receive the rest of the gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched historical points are replayed, so a quick swipe through a dot between
                // two events still picks it up.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addCellAt(event.getX(), event.getY());
                // A stroke that crosses no dot is not reported.
                if (!mPattern.isEmpty() && mListener != null) {
                    // The copy matters because LockPatternActivity's listener calls clearPattern
                    // at once, which would empty mPattern.
                    mListener.onPatternDetected(new ArrayList<>(mPattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
        }
        return false;
    }

    /**
     * A point counts for a dot when it lies within a third of a cell's size from the dot's centre.
     */
    private void addCellAt(float x, float y) {
        // For a 300 by 300 view cells are 100 wide: x 160, y 40 falls in column 1, row 0, 10 from
        // the centre x 150 and under 33.3, so it counts. x 110 is 40 off and is ignored. The x < 0
        // and y < 0 checks are needed because casting -0.2 truncates to column 0. Dots passed over
        // outside this region are not filled in.
        float cellWidth = getWidth() / 3f, cellHeight = getHeight() / 3f;
        int column = (int) (x / cellWidth), row = (int) (y / cellHeight);
        if (x < 0 || y < 0 || row > 2 || column > 2 || mChosen[row][column]
                || Math.abs(x - centerX(column)) > cellWidth / 3 || Math.abs(y - centerY(row)) > cellHeight / 3) {
            return;
        }
        mChosen[row][column] = true;
        mPattern.add(new Cell(row, column));
        if (mTactileFeedbackEnabled) {
            // Feedback fires only when a new dot is added, not on every move.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        invalidate();
    }

    private float centerX(int column) {
        return (column + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int row) {
        return (row + 0.5f) * getHeight() / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 300 pixel view gives a radius of about 16.7, and chosen dots are drawn at 1.5 times
        // that, about 25.
        float radius = Math.min(getWidth(), getHeight()) / 18f;
        if (!mInStealthMode) {
            // Lines join consecutive dots in the order chosen. In stealth mode neither the lines
            // nor the highlighted dots are drawn, so every dot looks alike.
            for (int i = 1; i < mPattern.size(); i++) {
                Cell from = mPattern.get(i - 1), to = mPattern.get(i);
                canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), mPathPaint);
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                mDotPaint.setColor(mChosen[row][column] && !mInStealthMode ? Color.WHITE : Color.LTGRAY);
                canvas.drawCircle(centerX(column), centerY(row), mChosen[row][column] && !mInStealthMode ? radius * 1.5f : radius, mDotPaint);
            }
        }
    }
}
