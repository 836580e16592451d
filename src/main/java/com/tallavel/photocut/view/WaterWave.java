/*
 * Tap ripple: startAnimation stores the centre and start time, and each onDraw derives progress f
 * from the elapsed time, draws two white rings of radius f and 0.6f times 48 dp that fade as f
 * grows, and requests the next frame until f reaches 1.
 */
package com.tallavel.photocut.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** 水波纹：以点击区域中心为圆心，1.5 秒内扩散并渐隐的两圈圆环 */
public class WaterWave extends View {
    private static final float DURATION = 1500f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxRadius;
    private int centerX, centerY;
    /**
     * A value of -1 means no ripple is running, and onDraw then draws nothing.
     */
    private long startTime = -1;

    public WaterWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        maxRadius = 48 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.WHITE);
    }

    public void startAnimation(int x, int y) {
        centerX = x;
        centerY = y;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startTime < 0) {
            return;
        }
        // At 750 ms, f is 0.5: the rings are 24 dp and 14.4 dp at alpha 127.
        float f = (SystemClock.uptimeMillis() - startTime) / DURATION;
        if (f >= 1) {
            // Going idle without posting another frame ends the loop.
            startTime = -1;
            return;
        }
        paint.setAlpha((int) (255 * (1 - f)));
        canvas.drawCircle(centerX, centerY, maxRadius * f, paint);
        canvas.drawCircle(centerX, centerY, maxRadius * f * 0.6f, paint);
        postInvalidateOnAnimation();
    }
}
