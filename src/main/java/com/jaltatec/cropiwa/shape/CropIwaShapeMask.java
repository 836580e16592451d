/*
 * Contract for applying a shape bitmap to a cropped region bitmap.
 */
package com.jaltatec.cropiwa.shape;

import android.graphics.Bitmap;

/**
 * 裁剪后按形状处理结果（形状之外变透明）。
 */
public interface CropIwaShapeMask {

    Bitmap applyMaskTo(Bitmap croppedRegion, Bitmap shapeBitmap);
}
