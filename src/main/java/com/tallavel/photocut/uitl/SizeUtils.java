/*
 * Scales a bitmap by a factor, rounding each side and keeping it at least 1 pixel: 1000x600 at
 * 0.25 gives 250x150.
 */
package com.tallavel.photocut.uitl;

import android.graphics.Bitmap;

/** 尺寸工具 */
public class SizeUtils {

    /** 按比例缩放图片，recycle 为 true 时回收原图 */
    public static Bitmap scaleBitmap(Bitmap src, float scale, boolean recycle) {
        int w = Math.max(1, Math.round(src.getWidth() * scale));
        int h = Math.max(1, Math.round(src.getHeight() * scale));
        Bitmap ret = Bitmap.createScaledBitmap(src, w, h, true);
        // createScaledBitmap can return src itself, and recycling it then would recycle the
        // result.
        if (recycle && ret != src) {
            src.recycle();
        }
        return ret;
    }
}
