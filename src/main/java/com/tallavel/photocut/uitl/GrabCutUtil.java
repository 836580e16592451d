/*
 * Cuts out the part of a bitmap enclosed by a drawn path, using OpenCV's GrabCut. cusClipping
 * scales the image and draws the closed path into a mask bitmap on the calling thread. It then
 * runs grabCut on a new background thread and posts the result, or null on failure, to the main
 * thread. The listener gets onStartGrabCut synchronously before any work and onFinishGrabCut once
 * afterwards.
 */
package com.tallavel.photocut.uitl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

/** 套索抠图：闭合路径内为可能前景，路径外为背景，用 OpenCV GrabCut 抠出前景 */
public class GrabCutUtil {

    public interface OnGrabCutListener {
        void onStartGrabCut();

        void onFinishGrabCut(Bitmap bitmap);
    }

    public static void cusClipping(Bitmap bitmap, Path path, final int width, final int height, final OnGrabCutListener listener) {
        listener.onStartGrabCut();
        // The path must be in the coordinates of the scaled width-by-height image, since both
        // bitmaps are created at that size.
        final Bitmap src = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // 把路径闭合后填充，得到路径内区域
        final Bitmap inside = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Path closed = new Path(path);
        // Closing a copy joins the last point to the first without changing the caller's path.
        closed.close();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        new Canvas(inside).drawPath(closed, paint);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    result = grabCut(src, inside);
                } catch (Exception e) {
                    Log.e("GrabCutUtil", "grabCut failed", e);
                }
                final Bitmap res = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinishGrabCut(res);
                    }
                });
            }
        }).start();
    }

    private static Bitmap grabCut(Bitmap src, Bitmap inside) {
        Mat rgba = new Mat();
        Utils.bitmapToMat(src, rgba);
        Mat rgb = new Mat();
        // GrabCut takes an 8-bit three-channel image, so the alpha channel is dropped.
        Imgproc.cvtColor(rgba, rgb, Imgproc.COLOR_RGBA2RGB);

        Mat insideMat = new Mat();
        Utils.bitmapToMat(inside, insideMat);
        Mat insideAlpha = new Mat();
        // Channel 3 is alpha. Filled path pixels are opaque white and the rest are transparent, so
        // a nonzero alpha marks the inside.
        Core.extractChannel(insideMat, insideAlpha, 3);

        Mat mask = new Mat(rgb.size(), CvType.CV_8UC1, new Scalar(Imgproc.GC_BGD));
        // Every pixel starts as sure background and only pixels inside the path become probable
        // foreground, so nothing outside the path can be kept.
        mask.setTo(new Scalar(Imgproc.GC_PR_FGD), insideAlpha);
        // When the mask is used for initialization the rectangle is ignored. The two empty Mats
        // are the model buffers, and the algorithm runs 5 iterations.
        Imgproc.grabCut(rgb, mask, new Rect(), new Mat(), new Mat(), 5, Imgproc.GC_INIT_WITH_MASK);

        // GC_FGD(1) 与 GC_PR_FGD(3) 的最低位为 1
        Mat fg = new Mat();
        Core.bitwise_and(mask, new Mat(mask.size(), CvType.CV_8UC1, new Scalar(1)), fg);
        Mat out = new Mat(rgba.size(), CvType.CV_8UC4, new Scalar(0, 0, 0, 0));
        // Copies only the pixels where fg is nonzero and leaves the rest fully transparent.
        rgba.copyTo(out, fg);

        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(out, result);
        // Native Mat memory is freed explicitly. The result bitmap already holds its own pixels.
        for (Mat mat : new Mat[]{rgba, rgb, insideMat, insideAlpha, mask, fg, out}) {
            mat.release();
        }
        return result;
    }
}
