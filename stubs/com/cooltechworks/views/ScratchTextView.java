/* Stand-in for the scratch card view (com.cooltechworks.views), which no registry serves: a
   TextView under a grey surface that the user's finger clears where it passes. */
package com.cooltechworks.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class ScratchTextView extends TextView {
    public interface IRevealListener {
        /** Called once, when enough of the surface is clear. */
        void onRevealed(ScratchTextView tv);

        /** Called as the finger clears more, with the cleared share from 0 to 1. */
        void onRevealPercentChangedListener(ScratchTextView stv, float percent);
    }

    /** The surface is a grid of CELLS x CELLS cells; the finger clears those it passes and their neighbours. */
    private static final int CELLS = 20;
    private static final float REVEAL_SHARE = 0.5f;

    private final boolean[][] cleared = new boolean[CELLS][CELLS];
    private final Paint surface = new Paint();
    private IRevealListener revealListener;
    private int clearedCount;
    private boolean revealed;
    private float lastX;
    private float lastY;

    public ScratchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface.setColor(0xFF9E9E9E);
    }

    public void setRevealListener(IRevealListener listener) {
        revealListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        float cellWidth = getWidth() / (float) CELLS;
        float cellHeight = getHeight() / (float) CELLS;
        int steps = (int) (Math.hypot(x - lastX, y - lastY) / Math.min(cellWidth, cellHeight)) + 1;
        for (int s = 0; s <= steps; s++) {
            int col = (int) ((lastX + (x - lastX) * s / steps) / cellWidth);
            int row = (int) ((lastY + (y - lastY) * s / steps) / cellHeight);
            for (int c = col - 1; c <= col + 1; c++) {
                for (int r = row - 1; r <= row + 1; r++) {
                    if (c >= 0 && c < CELLS && r >= 0 && r < CELLS && !cleared[c][r]) {
                        cleared[c][r] = true;
                        clearedCount++;
                    }
                }
            }
        }
        lastX = x;
        lastY = y;
        float percent = clearedCount / (float) (CELLS * CELLS);
        revealListener.onRevealPercentChangedListener(this, percent);
        if (!revealed && percent >= REVEAL_SHARE) {
            revealed = true;
            revealListener.onRevealed(this);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (revealed) {
            return;
        }
        float cellWidth = getWidth() / (float) CELLS;
        float cellHeight = getHeight() / (float) CELLS;
        for (int c = 0; c < CELLS; c++) {
            for (int r = 0; r < CELLS; r++) {
                if (!cleared[c][r]) {
                    canvas.drawRect(c * cellWidth, r * cellHeight, (c + 1) * cellWidth, (r + 1) * cellHeight, surface);
                }
            }
        }
    }
}
