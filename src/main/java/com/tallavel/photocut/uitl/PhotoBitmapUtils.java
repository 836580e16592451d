/*
 * Reads an image file's EXIF orientation as degrees and rotates a bitmap by an angle, so photos
 * can be turned upright.
 */
package com.tallavel.photocut.uitl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/** 照片方向处理 */
public class PhotoBitmapUtils {

    /** 读取照片的旋转角度 */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Normal, missing and flipped orientations all give 0, so no rotation is applied
                // for them.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A file whose EXIF data cannot be read is treated as not rotated.
            return 0;
        }
    }

    /** 旋转图片，返回新图 */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Returns a new bitmap with filtering on. For 90 degrees, a 400x300 image becomes 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
