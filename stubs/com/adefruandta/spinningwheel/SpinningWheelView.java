/* Stand-in for the spinning-wheel view (com.adefruandta.spinningwheel), which no registry serves:
   a wheel of items with a pointer at the top, turned by a random amount and reporting the item
   under the pointer where it stops. */
package com.adefruandta.spinningwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class SpinningWheelView extends View {
    /** Told as a rotation starts and with the item under the pointer where it stops. */
    public interface OnRotationListener {
        void onRotation();

        void onStopRotation(Object item);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private String[] items = new String[0];
    private OnRotationListener listener;
    /** How far the wheel is turned clockwise, in degrees from 0 to 360. */
    private float angle;

    public SpinningWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Takes the items from a string-array resource. */
    public void setItems(int arrayId) {
        items = getResources().getStringArray(arrayId);
        invalidate();
    }

    public void setOnRotationListener(OnRotationListener listener) {
        this.listener = listener;
    }

    /**
     * Turns the wheel one step each interval ms for about duration ms, starting at a random speed
     * of up to maxAngle degrees a step and slowing evenly to a stop.
     */
    public void rotate(float maxAngle, long duration, final long interval) {
        final float speed = maxAngle * (0.5f + random.nextFloat() / 2);
        final long steps = Math.max(1, duration / interval);
        listener.onRotation();
        post(new Runnable() {
            long step;

            @Override
            public void run() {
                angle = (angle + speed * (steps - step) / steps) % 360;
                invalidate();
                if (++step < steps) {
                    postDelayed(this, interval);
                } else {
                    listener.onStopRotation(items[itemUnderPointer()]);
                }
            }
        });
    }

    /** Item i covers the slice from i to i + 1 slice widths clockwise of the top, before turning. */
    private int itemUnderPointer() {
        return (int) ((360 - angle) % 360 / (360f / items.length)) % items.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float slice = 360f / items.length;
        paint.setTextSize(radius / 7);
        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < items.length; i++) {
            paint.setColor(i % 2 == 0 ? 0xFFFFC107 : 0xFF3F51B5);
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius,
                    -90 + i * slice, slice, true, paint);
            double middle = Math.toRadians(-90 + (i + 0.5) * slice);
            paint.setColor(i % 2 == 0 ? 0xFF000000 : 0xFFFFFFFF);
            canvas.drawText(items[i], cx + (float) Math.cos(middle) * radius * 0.7f,
                    cy + (float) Math.sin(middle) * radius * 0.7f, paint);
        }
        canvas.restore();
        Path pointer = new Path();
        pointer.moveTo(cx - radius / 10, cy - radius);
        pointer.lineTo(cx + radius / 10, cy - radius);
        pointer.lineTo(cx, cy - radius * 0.8f);
        pointer.close();
        paint.setColor(0xFFD32F2F);
        canvas.drawPath(pointer, paint);
    }
}
