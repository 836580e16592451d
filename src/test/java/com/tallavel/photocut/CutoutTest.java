/*
 * Robolectric tests of the cut-out screen, manual and lasso. open writes a white photo with a blue
 * disk of radius 50 at its centre and launches GrabCutImageMainActivity with it. It also checks
 * the palette's laid-out size, which fixes the mapping from touch to pixel that every later
 * coordinate relies on. Strokes are raw touch events dispatched straight to the palette. complete
 * presses the done button, checks that EraseTouchActivity is next and returns the bitmap left in
 * PhotoHolder. The tests cover painting, erasing, undo and redo, pen width, rotation, the lasso
 * path and the remaining buttons.
 */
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.tallavel.photocut.tools.HelpDialog;
import com.tallavel.photocut.uitl.PhotoHolder;
import com.tallavel.photocut.view.MagnifierView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 抠图页：手动涂抹抠图和套索抠图（GrabCut） */
@RunWith(RobolectricTestRunner.class)
public class CutoutTest {

    /** w x h photo: white, blue disk (r 50) in the middle; the palette fits it at viewW x viewH */
    private GrabCutImageMainActivity open(int w, int h, int viewW, int viewH) throws Exception {
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLUE);
        new Canvas(photo).drawCircle(w / 2f, h / 2f, 50, p);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrabCutImageMainActivity.class)
                .putExtra("path", Uri.fromFile(file)).putExtra("imageUri", file.getPath());
        GrabCutImageMainActivity activity = Robolectric.buildActivity(GrabCutImageMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View palette = activity.findViewById(R.id.palette);
        // The cut bitmap comes out at this palette size, so every pixel check below uses palette
        // coordinates. Joining width and height reports both on a mismatch.
        assertEquals(viewW + "x" + viewH, palette.getWidth() + "x" + palette.getHeight());
        return activity;
    }

    /**
     * Each event is a single point with its own down time; the action code alone decides its role
     * in the gesture.
     */
    private static void touch(View v, int action, float[] pt) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, pt[0], pt[1], 0));
    }

    /**
     * The first point is DOWN, the last is UP and the rest are MOVE. A one-point array would send
     * only DOWN, with no release.
     */
    private static void stroke(View v, float[][] pts) {
        for (int i = 0; i < pts.length; i++) {
            touch(v, i == 0 ? MotionEvent.ACTION_DOWN : i == pts.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, pts[i]);
        }
    }

    /**
     * Gives 21 evenly spaced points, both ends included, so each step is a twentieth of the
     * length: line(120,106,200,106) advances 4 px per step.
     */
    private static float[][] line(float x0, float y0, float x1, float y1) {
        float[][] pts = new float[21][];
        for (int i = 0; i <= 20; i++) {
            pts[i] = new float[]{x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20};
        }
        return pts;
    }

    /**
     * PhotoHolder is cleared first so a stale bitmap cannot pass. The next activity is read at
     * once, with no waiting, so a manual completion is expected to start it synchronously.
     */
    private static Bitmap complete(GrabCutImageMainActivity activity) {
        PhotoHolder.setBitmap(null);
        activity.findViewById(R.id.completeID).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EraseTouchActivity.class.getName(), next.getComponent().getClassName());
        return PhotoHolder.getBitmap();
    }

    @Test
    public void manualCutoutKeepsPaintedPixelsOnly() throws Exception {
        // 横图：宽占满屏幕 320
        GrabCutImageMainActivity activity = open(300, 200, 320, 213);
        View palette = activity.findViewById(R.id.palette);

        // 没涂抹就完成：提示先涂抹
        activity.findViewById(R.id.completeID).performClick();
        assertEquals(activity.getString(R.string.please_select), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 画笔（默认 80 宽）横涂过蓝圆中心；涂时放大镜显示手指下的照片，抬手后隐藏
        ViewGroup layer = activity.findViewById(R.id.PaletteLinearLayoutId);
        // The disk centre (150,100) scales by 320/300 to about (160,106), so this line crosses the
        // disk's middle.
        float[][] pts = line(120, 106, 200, 106);
        // DOWN is sent on its own so the magnifier can be checked while the finger is still down.
        // It is taken to be the last child of the layer.
        touch(palette, MotionEvent.ACTION_DOWN, pts[0]);
        MagnifierView magnifier = (MagnifierView) layer.getChildAt(layer.getChildCount() - 1);
        assertEquals(View.VISIBLE, magnifier.getVisibility());
        Bitmap zoom = ((BitmapDrawable) magnifier.getDrawable()).getBitmap();
        // The start point (120,106) is 40 px from the centre, inside the scaled radius of about
        // 53, so the middle of the zoom must be blue.
        assertEquals(Color.BLUE, zoom.getPixel(zoom.getWidth() / 2, zoom.getHeight() / 2));
        for (int i = 1; i <= 20; i++) touch(palette, i < 20 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, pts[i]);
        assertEquals(View.GONE, magnifier.getVisibility());
        assertTrue(activity.findViewById(R.id.kou_tu_shangyibuID).isEnabled());
        Bitmap cut = complete(activity);
        // (160,106) lies on the stroke at the disk centre.
        assertEquals(Color.BLUE, cut.getPixel(160, 106));
        assertEquals(Color.WHITE, cut.getPixel(230, 106));   // 涂到的白底也保留
        // (160,170) is 64 px below the stroke, beyond half of the 80 width, so nothing was painted
        // there.
        assertEquals(0, Color.alpha(cut.getPixel(160, 170))); // 没涂到的透明

        // 橡皮（默认 20 宽）竖着擦过中心：那里不再保留
        activity.findViewById(R.id.eraseButtonID).performClick();
        stroke(palette, line(160, 40, 160, 180));
        cut = complete(activity);
        assertEquals(0, Color.alpha(cut.getPixel(160, 106)));
        // The 20-wide eraser clears 10 px on each side of x=160. (140,106) is 20 px away and still
        // lies inside the painted band.
        assertEquals(Color.BLUE, cut.getPixel(140, 106));

        // 撤销擦除：又保留；恢复：又擦掉
        activity.findViewById(R.id.kou_tu_shangyibuID).performClick();
        // Undoing the erase makes redo available.
        assertTrue(activity.findViewById(R.id.kou_tu_xiayibuID).isEnabled());
        assertEquals(Color.BLUE, complete(activity).getPixel(160, 106));
        activity.findViewById(R.id.kou_tu_xiayibuID).performClick();
        // Redo is disabled again once the only undone step has been redone.
        assertFalse(activity.findViewById(R.id.kou_tu_xiayibuID).isEnabled());
        assertEquals(0, Color.alpha(complete(activity).getPixel(160, 106)));

        // pen width from the released seek bar: 10
        activity.findViewById(R.id.resetButtonID).performClick();
        // After reset clears the painting, the pen is selected again so the next stroke paints.
        activity.findViewById(R.id.paintButtonID).performClick();
        SeekBar seekBar = activity.findViewById(R.id.seekBarID);
        seekBar.setProgress(10);
        // setProgress alone does not change the width. The activity applies it when tracking
        // stops, so that callback is called by hand.
        activity.onStopTrackingTouch(seekBar);
        stroke(palette, line(40, 30, 100, 30));
        cut = complete(activity);
        assertEquals(Color.WHITE, cut.getPixel(70, 30));
        // With width 10 the band reaches only 5 px on each side of y=30, so (70,45), 15 px below,
        // stays transparent.
        assertEquals(0, Color.alpha(cut.getPixel(70, 45)));
        // The reset removed the earlier painting at the centre.
        assertEquals(0, Color.alpha(cut.getPixel(160, 106)));

        // 翻转：照片和涂抹层一起转 90°
        activity.findViewById(R.id.flipButtonID).performClick();
        cut = complete(activity);
        // Rotation swaps the 320x213 result to 213x320.
        assertEquals("213x320", cut.getWidth() + "x" + cut.getHeight());
        // The point painted at (70,30) maps to (213 - 1 - 30, 70) = (182,70), a clockwise quarter
        // turn.
        assertEquals(Color.WHITE, cut.getPixel(182, 70));
        assertEquals(0, Color.alpha(cut.getPixel(70, 30)));

        // 翻转后涂一笔再撤销：翻转过来的涂抹层还在
        stroke(palette, line(10, 10, 20, 10));
        activity.findViewById(R.id.kou_tu_shangyibuID).performClick();
        // The single undo removes only the new stroke; the rotated painting is kept.
        assertEquals(Color.WHITE, complete(activity).getPixel(182, 70));
    }

    @Test
    public void lassoCutoutKeepsSubjectInsidePath() throws Exception {
        // 竖图：高占满图片区 252；蓝圆圆心 (84,126)、半径 42
        GrabCutImageMainActivity activity = open(200, 300, 168, 252);
        activity.findViewById(R.id.cutoutButtonID).performClick();
        // 绕蓝圆画一圈（半径 75）
        float[][] ring = new float[41][];
        // 41 points on a circle of radius 75 around the scaled disk centre, with the last point
        // equal to the first, so the path closes.
        for (int i = 0; i <= 40; i++) {
            double a = 2 * Math.PI * i / 40;
            ring[i] = new float[]{(float) (84 + 75 * Math.cos(a)), (float) (126 + 75 * Math.sin(a))};
        }
        // Releasing the lasso runs the cut-out by itself; no done press follows.
        stroke(activity.findViewById(R.id.palette), ring);

        // Awaited rather than read at once, unlike complete.
        Intent next = TestSupport.awaitNextStarted(activity);
        assertNotNull(next);
        assertEquals(EraseTouchActivity.class.getName(), next.getComponent().getClassName());
        Bitmap cut = PhotoHolder.getBitmap();
        assertEquals("168x252", cut.getWidth() + "x" + cut.getHeight());
        assertEquals(Color.BLUE, cut.getPixel(60, 126));   // 主体保留
        assertEquals(0, Color.alpha(cut.getPixel(5, 5)));   // 路径外透明
        assertEquals(0, Color.alpha(cut.getPixel(140, 126))); // 路径内的白底也去掉
    }

    /** 其他按钮：帮助弹框、浮层广告关闭、返回 */
    @Test
    public void helpBackAndFloatAdClose() throws Exception {
        GrabCutImageMainActivity activity = open(300, 200, 320, 213);
        activity.findViewById(R.id.helpBtnID).performClick();
        // The help button shows a HelpDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog && ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.ad_deletebtn).performClick();
        // The close button hides the floating ad image.
        assertEquals(View.GONE, activity.findViewById(R.id.floatImageView).getVisibility());
        activity.findViewById(R.id.back_buttonID).performClick();
        // Back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
