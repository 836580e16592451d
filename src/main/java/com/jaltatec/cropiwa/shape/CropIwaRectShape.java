/*
 * Rectangle crop shape: the overlay is erased and outlined along the frame's rectangle, and its
 * mask returns the cropped bitmap untouched.
 */
package com.jaltatec.cropiwa.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.jaltatec.cropiwa.config.CropIwaOverlayConfig;

/**
 * 矩形裁剪框：裁剪结果保持原样。
 */
public class CropIwaRectShape extends CropIwaShape {

    public CropIwaRectShape(CropIwaOverlayConfig config) {
        super(config);
    }

    @Override
    protected void clearArea(Bitmap shapeBitmap, Canvas canvas, RectF cropBounds, Paint clearPaint) {
        // The clear paint erases the overlay inside the frame, exposing the image; the shape
        // bitmap is not used.
        canvas.drawRect(cropBounds, clearPaint);
    }

    @Override
    protected void drawBorders(Bitmap shapeBitmap, Canvas canvas, RectF cropBounds, Paint borderPaint) {
        canvas.drawRect(cropBounds, borderPaint);
    }

    @Override
    public CropIwaShapeMask getMask() {
        return new CropIwaShapeMask() {
            @Override
            public Bitmap applyMaskTo(Bitmap croppedRegion, Bitmap shapeBitmap) {
                // The same bitmap is returned, so rectangle crops are saved exactly as cut.
                return croppedRegion;
            }
        };
    }
}
