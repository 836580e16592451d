package com.tallavel.photocut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.tallavel.photocut.uitl.PhotoHolder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 抠图页：手动涂抹抠图（画笔、橡皮、撤销/恢复、笔宽）和套索抠图（GrabCut） */
@RunWith(RobolectricTestRunner.class)
public class CutoutTest {

    /** 300x200 的照片：白底，中间一个蓝色圆（半径 50）；屏幕宽 320，显示为 320x213 */
    private GrabCutImageMainActivity open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLUE);
        new Canvas(photo).drawCircle(150, 100, 50, p);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrabCutImageMainActivity.class)
                .putExtra("path", Uri.fromFile(file)).putExtra("imageUri", file.getPath());
        GrabCutImageMainActivity activity = Robolectric.buildActivity(GrabCutImageMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View palette = activity.findViewById(R.id.palette);
        View rl = activity.findViewById(R.id.PaletteLinearLayoutId);
        System.out.println("DBG " + activity.getResources().getDisplayMetrics() + " rl=" + rl.getWidth() + "x" + rl.getHeight() + " lp=" + rl.getLayoutParams().width + "x" + rl.getLayoutParams().height + " pal=" + palette.getWidth() + "x" + palette.getHeight() + " parent=" + ((View) rl.getParent()).getWidth()+"x"+((View) rl.getParent()).getHeight() + " img=" + activity.findViewById(R.id.showImageId).getWidth());
        assertEquals(320, palette.getWidth());
        assertEquals(213, palette.getHeight());
        return activity;
    }

    private static void stroke(View v, float[][] pts) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pts.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == pts.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, pts[i][0], pts[i][1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static float[][] line(float x0, float y0, float x1, float y1) {
        float[][] pts = new float[21][];
        for (int i = 0; i <= 20; i++) {
            pts[i] = new float[]{x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20};
        }
        return pts;
    }

    private static Bitmap complete(GrabCutImageMainActivity activity) {
        PhotoHolder.getIntianizes(null);
        activity.findViewById(R.id.completeID).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EraseTouchActivity.class.getName(), next.getComponent().getClassName());
        return PhotoHolder.getBitmap();
    }

    @Test
    public void manualCutoutKeepsPaintedPixelsOnly() throws Exception {
        GrabCutImageMainActivity activity = open();
        View palette = activity.findViewById(R.id.palette);

        // 没涂抹就完成：提示先涂抹
        activity.findViewById(R.id.completeID).performClick();
        assertEquals(activity.getString(R.string.please_select), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 画笔（默认 80 宽）横涂过蓝圆中心
        stroke(palette, line(120, 106, 200, 106));
        assertTrue(activity.findViewById(R.id.kou_tu_shangyibuID).isEnabled());
        Bitmap cut = complete(activity);
        assertEquals(320, cut.getWidth());
        assertEquals(Color.BLUE, cut.getPixel(160, 106));
        assertEquals(Color.WHITE, cut.getPixel(230, 106));   // 涂到的白底也保留
        assertEquals(0, Color.alpha(cut.getPixel(160, 170))); // 没涂到的透明
        assertEquals(0, Color.alpha(cut.getPixel(10, 10)));

        // 橡皮（默认 20 宽）竖着擦过中心：那里不再保留
        activity.findViewById(R.id.eraseButtonID).performClick();
        stroke(palette, line(160, 40, 160, 180));
        cut = complete(activity);
        assertEquals(0, Color.alpha(cut.getPixel(160, 106)));
        assertEquals(Color.BLUE, cut.getPixel(140, 106));

        // 撤销擦除：又保留；恢复：又擦掉
        activity.findViewById(R.id.kou_tu_shangyibuID).performClick();
        assertTrue(activity.findViewById(R.id.kou_tu_xiayibuID).isEnabled());
        assertEquals(Color.BLUE, complete(activity).getPixel(160, 106));
        activity.findViewById(R.id.kou_tu_xiayibuID).performClick();
        assertFalse(activity.findViewById(R.id.kou_tu_xiayibuID).isEnabled());
        assertEquals(0, Color.alpha(complete(activity).getPixel(160, 106)));

        // 画笔宽度取自松开的拉杆：10 宽的一笔只盖住自己附近
        activity.findViewById(R.id.resetButtonID).performClick();
        activity.findViewById(R.id.paintButtonID).performClick();
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBarID);
        seekBar.setProgress(10);
        activity.onStopTrackingTouch(seekBar);
        stroke(palette, line(40, 30, 100, 30));
        cut = complete(activity);
        assertEquals(Color.WHITE, cut.getPixel(70, 30));
        assertEquals(0, Color.alpha(cut.getPixel(70, 45)));
        assertEquals(0, Color.alpha(cut.getPixel(160, 106)));
    }

    @Test
    public void lassoCutoutKeepsSubjectInsidePath() throws Exception {
        GrabCutImageMainActivity activity = open();
        activity.findViewById(R.id.cutoutButtonID).performClick();
        // 绕蓝圆画一圈（半径 85）
        float[][] ring = new float[41][];
        for (int i = 0; i <= 40; i++) {
            double a = 2 * Math.PI * i / 40;
            ring[i] = new float[]{(float) (160 + 85 * Math.cos(a)), (float) (106 + 85 * Math.sin(a))};
        }
        stroke(activity.findViewById(R.id.palette), ring);

        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(EraseTouchActivity.class.getName(), next.getComponent().getClassName());
        Bitmap cut = PhotoHolder.getBitmap();
        assertEquals(320, cut.getWidth());
        assertEquals(213, cut.getHeight());
        assertEquals(Color.BLUE, cut.getPixel(160, 106));   // 主体保留
        assertEquals(Color.BLUE, cut.getPixel(125, 106));
        assertEquals(0, Color.alpha(cut.getPixel(5, 5)));   // 路径外透明
        assertEquals(0, Color.alpha(cut.getPixel(310, 200)));
        assertEquals(0, Color.alpha(cut.getPixel(235, 106))); // 路径内的白底也去掉
    }
}
