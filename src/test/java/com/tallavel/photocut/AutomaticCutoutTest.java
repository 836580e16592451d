/*
 * Robolectric tests for the crop frame and the automatic cut-out. The first test loads a
 * coordinate-coded photo into a CropIwaView laid out by hand at 400x400. It moves and resizes the
 * frame with synthetic drags, crops through the asynchronous save path and compares the saved
 * pixels with the source. It then checks the drawn overlay, the error path and crops through a
 * shape bitmap. The second test opens GrabCutImageMainActivity on a photo of a blue disk, runs the
 * automatic cut-out and completes, reading the result from PhotoHolder.
 */
package com.tallavel.photocut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatec.cropiwa.AspectRatio;
import com.jaltatec.cropiwa.CropIwaView;
import com.jaltatec.cropiwa.config.CropIwaSaveConfig;
import com.jaltatec.cropiwa.shape.CropIwaCusShape;
import com.jaltatec.cropiwa.shape.CropIwaRectShape;
import com.tallavel.photocut.uitl.PhotoHolder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 自动抠图：裁剪框（com.jaltatec.cropiwa）和 GrabCut */
@RunWith(RobolectricTestRunner.class)
public class AutomaticCutoutTest {

    /**
     * Writes the bitmap as a lossless PNG into the app cache dir, so it can be loaded back by Uri
     * or path with exact pixel values.
     */
    private static File save(Bitmap b, String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Sends one gesture as four events that share a down time and are spaced 10 ms apart: press at
     * the start, a move at the midpoint, a move to the end, then release at the end.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        float[][] pts = {{x0, y0}, {(x0 + x1) / 2, (y0 + y1) / 2}, {x1, y1}, {x1, y1}};
        for (int i = 0; i < 4; i++) {   // DOWN, MOVE, MOVE, UP
            // Action codes 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE, so
            // step 0 is DOWN, step 3 is UP and steps 1 and 2 are MOVE.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? 0 : i == 3 ? 1 : 2, pts[i][0], pts[i][1], 0));
        }
    }

    /** 裁剪后等回调（后台线程 → 主线程），返回 Uri 或 Throwable */
    private static Object crop(CropIwaView view, File dst, Bitmap shape) throws Exception {
        // A one-element array lets the listener lambdas store a result, because captured locals
        // must be effectively final; it holds either the saved Uri or the error.
        final Object[] result = new Object[1];
        view.setCropSaveCompleteListener(uri -> result[0] = uri);
        view.setErrorListener(e -> result[0] = e);
        view.crop(new CropIwaSaveConfig.Builder(Uri.fromFile(dst)).build(), shape);
        // The save runs on a background thread and posts its callback to the paused main looper,
        // so each 20 ms round idles that looper to deliver it. After 200 rounds, about 4 s, it
        // gives up and returns null.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void cropSavesExactlyTheFramedRegion() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Each pixel encodes its own position: red = x, green = 2y, blue = 255 - x. A crop shifted
        // by even one pixel therefore mismatches everywhere.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, Color.rgb(x, 2 * y, 255 - x));
            }
        }
        // The view is not attached to a window, so it is measured and laid out by hand. Its
        // 400x400 size fixes where the image sits, and the drag coordinates below depend on that.
        CropIwaView view = new CropIwaView(activity, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setImageUri(Uri.fromFile(save(photo, "photo.png")));
        // With dynamic crop the frame's corners can be dragged. IMG_SRC makes the corner drag keep
        // the photo's 2:1 ratio, as the expected frames show.
        view.configureOverlay().setDynamicCrop(true).setAspectRatio(AspectRatio.IMG_SRC)
                .setCropShape(new CropIwaRectShape(view.configureOverlay())).apply();
        // 适配需要 1.84 倍，最大 1 倍：图片 1:1 居中于 (100,150)-(300,250)，框为整张图
        view.configureImage().setMinScale(0.001f).setMaxScale(1f).apply();

        drag(view, 100, 150, 140, 170);   // 左上角 → 框 (140,170)-(300,250)
        drag(view, 200, 210, 180, 200);   // 拖框内部移动 → (120,160)-(280,240)
        drag(view, 280, 240, 240, 200);   // 右下角，保持 2:1 → (120,160)-(240,220)
        File dst = new File(activity.getFilesDir(), "crop.png");
        // A null shape saves the plain rectangle, and success arrives as the destination Uri
        // through the save-complete listener.
        assertEquals(Uri.fromFile(dst), crop(view, dst, null));
        Bitmap out = BitmapFactory.decodeFile(dst.getPath());
        assertEquals(120, out.getWidth());
        assertEquals(60, out.getHeight());
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 60; y++) {
                // The final frame (120,160)-(240,220) minus the image origin (100,150) gives
                // offset (20,10) and size 120x60. Output pixel (x,y) must therefore equal photo
                // pixel (20+x, 10+y).
                assertEquals(photo.getPixel(20 + x, 10 + y), out.getPixel(x, y));
            }
        }

        // 显示：框内是原图，框外压暗
        Bitmap screen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // Screen (130,165) is inside the frame and maps to image (30,15), so it must match the
        // photo exactly, with no dimming.
        assertEquals(photo.getPixel(30, 15), screen.getPixel(130, 165));
        // Screen (105,155) is image (5,5): inside the photo but outside the frame. Its blue is 250
        // in the photo and must fall below 125.
        assertTrue(Color.blue(screen.getPixel(105, 155)) < Color.blue(photo.getPixel(5, 5)) / 2);

        // 保存失败走 ErrorListener
        assertTrue(crop(view, new File(activity.getFilesDir(), "no/dir/x.png"), null) instanceof Throwable);

        // 形状裁剪：形状图不透明的地方保留，其余透明
        view.configureOverlay().setCropShape(new CropIwaCusShape(view.configureOverlay())).apply();
        // A 2x1 mask whose left pixel is opaque black and whose right pixel stays transparent.
        Bitmap shape = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        shape.setPixel(0, 0, Color.BLACK);
        crop(view, dst, shape);
        out = BitmapFactory.decodeFile(dst.getPath());
        // The output is expected to be the full 200-pixel photo width. (10,50) keeps its colour
        // and (190,50) comes out fully transparent, following the mask's two pixels.
        assertEquals(200, out.getWidth());
        assertEquals(photo.getPixel(10, 50), out.getPixel(10, 50));
        assertEquals(0, Color.alpha(out.getPixel(190, 50)));

        // 由裁剪控件建的形状框：画出形状图和框内网格
        view.setCusBitmap(shape);
        // This time the shape is built from the view, after setCusBitmap, instead of from the
        // overlay config.
        view.configureOverlay().setCropShape(new CropIwaCusShape(view)).apply();
        view.draw(new Canvas(screen));
        // The photo is never black, since its blue is 255 - x and so at least 56. Black here can
        // only be the mask's opaque pixel drawn by the overlay.
        assertEquals(Color.BLACK, screen.getPixel(130, 165));
    }

    @Test
    public void automaticCutoutGivesSubjectOnTransparentBackground() throws Exception {
        // A near-white background with an anti-aliased blue disk of radius 50 centred at (150,100)
        // gives the cut-out a clear subject.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(235, 235, 230));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(30, 60, 200));
        new Canvas(photo).drawCircle(150, 100, 50, p);
        File file = save(photo, "subject.png");
        // The extras are passed the way HomeActivity passes them after a pick: the Uri under
        // "path" and the file path under "imageUri".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrabCutImageMainActivity.class)
                .putExtra("path", Uri.fromFile(file)).putExtra("imageUri", file.getPath());
        GrabCutImageMainActivity activity = Robolectric.buildActivity(GrabCutImageMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.automaticCutoutID).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // PhotoHolder is static, so it is cleared first; otherwise a bitmap left over from another
        // test could pass the checks below.
        PhotoHolder.setBitmap(null);
        activity.findViewById(R.id.completeID).performClick();   // 框保持整张图
        // Polled through TestSupport instead of read at once. assertNotNull stops the class check
        // from hiding a start that never happened.
        Intent next = TestSupport.awaitNextStarted(activity);
        assertNotNull(next);
        assertEquals(EraseTouchActivity.class.getName(), next.getComponent().getClassName());
        Bitmap cut = PhotoHolder.getBitmap();   // 裁剪结果缩小一半
        // The 300x200 photo comes back at half size, 150x100, so the disk centre (150,100) lands
        // at (75,50) and the radius shrinks to 25.
        assertEquals(150, cut.getWidth());
        assertEquals(100, cut.getHeight());
        assertEquals(Color.rgb(30, 60, 200), cut.getPixel(75, 50));   // 主体保留
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)));   // 背景透明
        // (110,50) is 35 from the centre, outside the radius of 25, so it is background and must
        // be transparent.
        assertEquals(0, Color.alpha(cut.getPixel(110, 50)));
    }
}
