/* Stand-in for the toast library's error mark view (com.sdsmdg.tastytoast), which no registry
   serves: a red circle and cross drawn as far as its animated value has got. */
package com.sdsmdg.tastytoast;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ErrorToastView extends View {
    /** Runs the mark from 0 to 1; its update listener hands each value to animatedValue. */
    public ValueAnimator valueAnimator;
    /** How much of the mark is drawn, from 0 to 1. */
    public float animatedValue;
    public int j;
    public boolean k;
    public boolean l;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ErrorToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFD32F2F);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float arm = animatedValue * getWidth() / 5;
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, 360 * animatedValue, false, paint);
        canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, paint);
        canvas.drawLine(cx + arm, cy - arm, cx - arm, cy + arm, paint);
    }
}
