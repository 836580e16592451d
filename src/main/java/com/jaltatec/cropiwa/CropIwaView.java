/*
 * Crop view that shows a downsampled preview behind a darkened overlay, with the crop frame cut
 * out of the overlay. One scale factor and imageRect map original pixels to view pixels. The frame
 * lives in view coordinates and is clamped to the visible image. Touches resize the frame from a
 * corner or move it whole. crop() maps the frame back to original pixels, decodes the full image
 * on a worker thread, and reports the result on the main thread.
 */
package com.jaltatec.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.jaltatec.cropiwa.config.CropIwaImageViewConfig;
import com.jaltatec.cropiwa.config.CropIwaOverlayConfig;
import com.jaltatec.cropiwa.config.CropIwaSaveConfig;
import com.jaltatec.cropiwa.shape.CropIwaRectShape;
import com.jaltatec.cropiwa.shape.CropIwaShapeMask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪视图：按比例居中显示图片，上面盖一层带裁剪框的遮罩；动态裁剪时可拖动框的四个角，拖框内部可移动整个框。
 * crop() 在后台线程从原图裁出框住的部分，按形状处理后存成 PNG。
 */
public class CropIwaView extends FrameLayout {

    /**
     * Longest side, in pixels, allowed for the preview bitmap; setImageUri doubles the sample size
     * until the image fits.
     */
    private static final int MAX_PREVIEW_SIZE = 2048;
    private static final int OVERLAY_COLOR = 0x99000000;

    private final CropIwaOverlayConfig overlayConfig;
    private final CropIwaImageViewConfig imageConfig;
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final float density;
    /** 图片在视图中的位置 */
    private final RectF imageRect = new RectF();
    /** 裁剪框在视图中的位置 */
    private final RectF cropRect = new RectF();
    private Uri imageUri;
    private Bitmap image;
    private Bitmap cusBitmap;
    /**
     * Original image size from the bounds-only decode, not the preview size; scale and crop
     * coordinates are based on it.
     */
    private int srcWidth;
    private int srcHeight;
    /** 视图像素 / 原图像素 */
    private float scale;
    /** 0 左上 1 右上 2 右下 3 左下 4 移动整个框 */
    private int dragMode = -1;
    private float lastX;
    private float lastY;
    private CropSaveCompleteListener cropSaveCompleteListener;
    private ErrorListener errorListener;

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; this turns drawing back on so the image and overlay
        // get painted.
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        // apply() on the overlay config only resets the crop frame; it does not re-lay the image.
        overlayConfig = new CropIwaOverlayConfig(new Runnable() {
            @Override
            public void run() {
                resetCropRect();
            }
        });
        overlayConfig.setCropShape(new CropIwaRectShape(overlayConfig));
        imageConfig = new CropIwaImageViewConfig(new Runnable() {
            @Override
            public void run() {
                layoutImage();
            }
        });
    }

    public CropIwaOverlayConfig configureOverlay() {
        return overlayConfig;
    }

    public CropIwaImageViewConfig configureImage() {
        return imageConfig;
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        cropSaveCompleteListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /** 形状裁剪时遮罩上画的形状图 */
    public void setCusBitmap(Bitmap bitmap) {
        cusBitmap = bitmap;
        invalidate();
    }

    public void setImageUri(Uri uri) {
        imageUri = uri;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            srcWidth = options.outWidth;
            srcHeight = options.outHeight;
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Halves the resolution until the longest side divided by the sample size is at most
            // 2048. For example, 5000×3000 tries 2 (2500), then 4 (1250), and stops at 4.
            while (Math.max(srcWidth, srcHeight) / options.inSampleSize > MAX_PREVIEW_SIZE) {
                options.inSampleSize *= 2;
            }
            image = decode(uri, options);
        } catch (IOException e) {
            image = null;
            if (errorListener != null) {
                errorListener.onError(e);
            }
        }
        layoutImage();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // A bounds-only decode returns null by design, so only a full decode turns null into
            // an IOException.
            if (bitmap == null && !options.inJustDecodeBounds) {
                throw new IOException("Cannot decode image " + uri);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** 图片留边适配视图，缩放倍数限制在 minScale..maxScale 内，居中 */
    private void layoutImage() {
        if (image == null || getWidth() == 0) {
            return;
        }
        float pad = 16 * density;
        // Fit ratio with 16 dp of padding per side. For example, 4000×3000 in a 1080×1920 view at
        // density 3 gives (1080−96)/4000 = 0.246 and (1920−96)/3000 = 0.608, so the fit is 0.246.
        float fit = Math.min((getWidth() - 2 * pad) / srcWidth, (getHeight() - 2 * pad) / srcHeight);
        // The fit is clamped into the config's range with minScale applied last. A maxScale below
        // the fit shrinks the image; a minScale above it can make the image larger than the view.
        scale = Math.max(imageConfig.getMinScale(), Math.min(imageConfig.getMaxScale(), fit));
        float w = srcWidth * scale;
        float h = srcHeight * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        resetCropRect();
    }

    /** 裁剪框可活动的范围：图片在视图内可见的部分 */
    private RectF bounds() {
        RectF bounds = new RectF(imageRect);
        bounds.intersect(0, 0, getWidth(), getHeight());
        return bounds;
    }

    /** 初始裁剪框：整张（可见的）图片 */
    private void resetCropRect() {
        cropRect.set(bounds());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }
        canvas.drawBitmap(image, null, imageRect, imagePaint);
        // An offscreen layer isolates the overlay, so the shape's clearing paint erases only the
        // overlay and not the image beneath it.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(OVERLAY_COLOR);
        overlayConfig.getCropShape().draw(canvas, cropRect, cusBitmap);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored, and not consumed, when there is no image or dynamic crop is off.
        if (image == null || !overlayConfig.isDynamicCrop()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = -1;
                // A corner grabs the touch only within 24 dp, and the nearest corner inside that
                // radius wins.
                float nearest = 24 * density;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(x - cornerX(i), y - cornerY(i));
                    if (d < nearest) {
                        nearest = d;
                        dragMode = i;
                    }
                }
                if (dragMode < 0 && cropRect.contains(x, y)) {
                    dragMode = 4;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 4) {
                    RectF b = bounds();
                    // The move is clamped per axis so the frame stops at the bounds edge. For
                    // example, with 10 px of room to the right, a 25 px drag moves the frame only
                    // 10 px.
                    cropRect.offset(Math.max(b.left - cropRect.left, Math.min(b.right - cropRect.right, x - lastX)),
                            Math.max(b.top - cropRect.top, Math.min(b.bottom - cropRect.bottom, y - lastY)));
                } else if (dragMode >= 0) {
                    dragCorner(x, y);
                }
                invalidate();
                break;
            default:
                dragMode = -1;
                break;
        }
        lastX = x;
        lastY = y;
        return dragMode >= 0;
    }

    private float cornerX(int corner) {
        return corner == 0 || corner == 3 ? cropRect.left : cropRect.right;
    }

    private float cornerY(int corner) {
        return corner < 2 ? cropRect.top : cropRect.bottom;
    }

    /** 拖动一个角，对角不动；AspectRatio.IMG_SRC 时保持图片的宽高比 */
    private void dragCorner(float x, float y) {
        // The opposite corner, two steps round the clockwise numbering, stays fixed as the anchor.
        float ox = cornerX((dragMode + 2) % 4);
        float oy = cornerY((dragMode + 2) % 4);
        boolean toRight = dragMode == 1 || dragMode == 2;
        boolean toBottom = dragMode >= 2;
        RectF b = bounds();
        float maxW = toRight ? b.right - ox : ox - b.left;
        float maxH = toBottom ? b.bottom - oy : oy - b.top;
        float min = 48 * density;
        // Size follows the finger but stays between 48 dp and the room available. Dragging past
        // the anchor gives a negative span, which the 48 dp floor turns into the minimum.
        float w = Math.min(maxW, Math.max(min, toRight ? x - ox : ox - x));
        float h = Math.min(maxH, Math.max(min, toBottom ? y - oy : oy - y));
        if (overlayConfig.getAspectRatio() == AspectRatio.IMG_SRC) {
            float ratio = (float) srcWidth / srcHeight;
            // For IMG_SRC the width grows to match the height at the image ratio, then is capped
            // so neither side exceeds its room. For example, with ratio 2, w 100, h 80, maxW 150
            // and maxH 60, w goes 160 → 120, so the frame is 120×60.
            w = Math.min(Math.max(w, h * ratio), Math.min(maxW, maxH * ratio));
            h = w / ratio;
        }
        float left = toRight ? ox : ox - w;
        float top = toBottom ? oy : oy - h;
        cropRect.set(left, top, left + w, top + h);
    }

    /** 在后台线程把框住的原图部分存成 PNG（有形状图时先按形状处理），结果回到主线程通知 */
    public void crop(final CropIwaSaveConfig saveConfig, final Bitmap shapeBitmap) {
        final Uri src = imageUri;
        final CropIwaShapeMask mask = overlayConfig.getCropShape().getMask();
        // 视图坐标换算回原图像素
        final Rect region = new Rect(Math.round((cropRect.left - imageRect.left) / scale),
                Math.round((cropRect.top - imageRect.top) / scale),
                Math.round((cropRect.right - imageRect.left) / scale),
                Math.round((cropRect.bottom - imageRect.top) / scale));
        // The region is computed from cropRect before the thread starts, so later drags do not
        // affect a running crop. For example, with scale 0.25, an edge 50 px right of
        // imageRect.left maps to original pixel 200.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Default options decode without sampling, so the region's original-pixel
                    // coordinates index this bitmap directly.
                    Bitmap full = decode(src, new BitmapFactory.Options());
                    region.intersect(0, 0, full.getWidth(), full.getHeight());
                    Bitmap cropped = Bitmap.createBitmap(region.width(), region.height(), Bitmap.Config.ARGB_8888);
                    new Canvas(cropped).drawBitmap(full, -region.left, -region.top, null);
                    full.recycle();
                    if (shapeBitmap != null) {
                        cropped = mask.applyMaskTo(cropped, shapeBitmap);
                    }
                    final Uri dst = saveConfig.getDstUri();
                    // file URIs are written through a plain file stream; other schemes go through
                    // the content resolver.
                    OutputStream out = "file".equals(dst.getScheme()) ? new FileOutputStream(dst.getPath())
                            : getContext().getContentResolver().openOutputStream(dst);
                    try {
                        cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        out.close();
                    }
                    // The listener is read on the main thread when this runs, so whichever
                    // listener is current at that time is used.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cropSaveCompleteListener != null) {
                                cropSaveCompleteListener.onCroppedRegionSaved(dst);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorListener != null) {
                                errorListener.onError(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri bitmapUri);
    }

    /**
     * Receives decode failures from setImageUri synchronously and any crop failure, caught as
     * Throwable, on the main thread.
     */
    public interface ErrorListener {
        void onError(Throwable e);
    }
}
