/*
 * Holds one bitmap in a static field. Setting it replaces the old one, and getBitmap returns null
 * until a bitmap is set.
 */
package com.tallavel.photocut.uitl;

import android.graphics.Bitmap;

/** 在抠图页和精修页之间传递抠好的图 */
public class PhotoHolder {

    private static Bitmap bitmap;

    public static void setBitmap(Bitmap cutout) {
        bitmap = cutout;
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }
}
