/*
 * Draws a crop overlay from bitmaps handed in by the caller, and masks the cropped result with
 * another bitmap. Area and border drawing stretch a bitmap over the crop rectangle. The grid is
 * clipped to the oval inside that rectangle. getMask returns a mask that scales a shape bitmap to
 * the cropped image and keeps the image only where that shape has alpha.
 */
package com.jaltatec.cropiwa.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.jaltatec.cropiwa.CropIwaView;
import com.jaltatec.cropiwa.config.CropIwaOverlayConfig;

public class CropIwaCusShape extends CropIwaShape {

    /**
     * Reused by every drawGrid call and rewound first each time, so ovals from earlier frames
     * never pile up.
     */
    private Path clipPath;
    private Bitmap curBitmap;

    public CropIwaCusShape(CropIwaView cropIwaView) {
        super(cropIwaView);
        clipPath = new Path();
    }

    public CropIwaCusShape(CropIwaOverlayConfig config) {
        super(config);
        clipPath = new Path();
    }

    @Override
    public CropIwaShapeMask getMask() {
        return new OvalShapeMask();
    }

    @Override
    protected void clearArea(Bitmap clearBitmap, Canvas canvas, RectF drawRectF, Paint clearAreaPaint) {
        // A null source rect scales the whole bitmap into drawRectF.
        canvas.drawBitmap(clearBitmap, null, drawRectF, clearAreaPaint);
    }

    @Override
    protected void drawBorders(Bitmap borderBitmap, Canvas canvas, RectF drawRectF, Paint borderPaint) {
        canvas.drawBitmap(borderBitmap, null, drawRectF, borderPaint);
        if (overlayConfig.isDynamicCrop()) {
            canvas.drawBitmap(borderBitmap, null, drawRectF, borderPaint);
        }

    }

    @Override
    protected void drawGrid(Canvas canvas, RectF drawRectF, Paint gridPaint) {
        clipPath.rewind();
        clipPath.addOval(drawRectF, Path.Direction.CW);
        // Saving before the clip lets restore remove the oval, so drawing after the grid is not
        // confined to it.
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipPath(clipPath);
        super.drawGrid(canvas, drawRectF, gridPaint);
        canvas.restore();
    }

    private static class OvalShapeMask implements CropIwaShapeMask {

        @Override
        public Bitmap applyMaskTo(Bitmap bitmap,Bitmap curBitmap) {

            bitmap.setHasAlpha(true);
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN scales each cropped pixel by the shape's alpha, so transparent shape pixels
            // clear the image there.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            RectF oval = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Path maskPath = new Path();
            maskPath.addRect(oval, Path.Direction.CW);
            maskPath.addOval(oval, Path.Direction.CCW);

            // Sized exactly to the cropped bitmap so that, drawn at 0,0, its pixels line up one to
            // one.
            Bitmap cus =Bitmap.createScaledBitmap(curBitmap, bitmap.getWidth(), bitmap.getHeight(), true);

            Canvas maskedCanvas = new Canvas(bitmap);
            maskedCanvas.drawBitmap(cus, 0, 0, maskPaint);

            return bitmap;
        }
    }
}
