/*
 * Base class for crop frame shapes. Its fixed draw() sequence first erases the frame area from the
 * overlay layer through the subclass's clearArea. It then draws the thirds grid, the subclass's
 * border and, when dynamic cropping is on, L-shaped corner handles. Subclasses also supply the
 * mask applied to the cropped bitmap on save. Stroke widths are derived from the system display
 * density.
 */
package com.jaltatec.cropiwa.shape;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.jaltatec.cropiwa.CropIwaView;
import com.jaltatec.cropiwa.config.CropIwaOverlayConfig;

/**
 * 裁剪框的形状：在遮罩层上挖出裁剪区域，画网格、边框和（可拖动时）四个角。
 */
public abstract class CropIwaShape {

    /**
     * Read on every draw, so toggling dynamic crop changes the corner handles on the next frame.
     */
    protected CropIwaOverlayConfig overlayConfig;

    private final Paint clearPaint;
    private final Paint gridPaint;
    private final Paint borderPaint;
    private final Paint cornerPaint;

    public CropIwaShape(CropIwaView cropIwaView) {
        this(cropIwaView.configureOverlay());
    }

    public CropIwaShape(CropIwaOverlayConfig config) {
        overlayConfig = config;
        float density = Resources.getSystem().getDisplayMetrics().density;
        // 画上去的地方把遮罩擦掉（按源图的不透明度）
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // DST_OUT erases only within the layer it is drawn into, which CropIwaView's onDraw sets
        // up for the overlay.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        gridPaint = strokePaint(0x88FFFFFF, density * 0.7f);
        borderPaint = strokePaint(Color.WHITE, density * 2);
        cornerPaint = strokePaint(Color.WHITE, density * 4);
    }

    private static Paint strokePaint(int color, float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        return paint;
    }

    /** 在遮罩层 canvas 上画整个裁剪框；shapeBitmap 为 setCusBitmap 给的形状图（矩形框可为 null） */
    public final void draw(Canvas canvas, RectF cropBounds, Bitmap shapeBitmap) {
        // Clearing first keeps the grid and borders from being erased along with the overlay.
        clearArea(shapeBitmap, canvas, cropBounds, clearPaint);
        drawGrid(canvas, cropBounds, gridPaint);
        drawBorders(shapeBitmap, canvas, cropBounds, borderPaint);
        if (overlayConfig.isDynamicCrop()) {
            // Each handle arm is five stroke widths long, 20 dp with the 4 dp corner paint.
            float len = cornerPaint.getStrokeWidth() * 5;
            for (int i = 0; i < 4; i++) {
                float x = i == 0 || i == 3 ? cropBounds.left : cropBounds.right;
                float y = i < 2 ? cropBounds.top : cropBounds.bottom;
                // Arms point inward: left corners extend right, right corners left, top corners
                // down and bottom corners up.
                canvas.drawLine(x, y, x + (i == 0 || i == 3 ? len : -len), y, cornerPaint);
                canvas.drawLine(x, y, x, y + (i < 2 ? len : -len), cornerPaint);
            }
        }
    }

    protected abstract void clearArea(Bitmap shapeBitmap, Canvas canvas, RectF cropBounds, Paint clearPaint);

    /** 默认的三等分网格 */
    protected void drawGrid(Canvas canvas, RectF cropBounds, Paint gridPaint) {
        for (int i = 1; i < 3; i++) {
            // i = 1 and 2 place lines at one and two thirds of the width and height.
            float x = cropBounds.left + cropBounds.width() * i / 3;
            float y = cropBounds.top + cropBounds.height() * i / 3;
            canvas.drawLine(x, cropBounds.top, x, cropBounds.bottom, gridPaint);
            canvas.drawLine(cropBounds.left, y, cropBounds.right, y, gridPaint);
        }
    }

    protected abstract void drawBorders(Bitmap shapeBitmap, Canvas canvas, RectF cropBounds, Paint borderPaint);

    public abstract CropIwaShapeMask getMask();
}
