/*
 * Exercises the refine-and-share flow on real activities. A 100x100 red bitmap placed in
 * PhotoHolder seeds the erase screen, a simulated finger stroke must clear pixels only along its
 * path, and saving must write exactly that bitmap as a PNG under the 抠图 folder and open the share
 * screen. The share chooser, ad close and back-to-home are then checked, and the my-cutouts list
 * is checked against files created on external storage. The one-time guide and the stack unwound
 * by back-to-home outlive single activities, so step order matters.
 */
package com.tallavel.photocut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysano.adadapter.AdBean;
import com.tallavel.photocut.uitl.PhotoHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RefineShareTest {

    /**
     * Folder under external storage where these tests create or expect saved cutouts.
     */
    private static File cutDir() {
        return new File(Environment.getExternalStorageDirectory(), "抠图");
    }

    /**
     * PhotoHolder must hold the bitmap before the activity is built, since the erase screen gets
     * no intent and the test expects it to show this bitmap.
     */
    private static EraseTouchActivity startErase() {
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        PhotoHolder.setBitmap(red);
        return Robolectric.buildActivity(EraseTouchActivity.class).setup().get();
    }

    @Test
    public void eraseStrokeThenSaveOpensShareScreen() throws Exception {
        EraseTouchActivity a = startErase();
        // 新手引导：第一次出现，点一下关闭
        assertEquals(View.VISIBLE, a.xinshouyindao.getVisibility());
        a.xinshouyindao.performClick();
        assertEquals(View.GONE, a.xinshouyindao.getVisibility());

        // 手指沿 y=50 从 x=10 划到 x=90
        ImageView iv = a.findViewById(R.id.erase_image);
        float[] pts = {10, 50, 50, 50, 90, 50};
        // The stroke is given in bitmap pixels; the image matrix, plus the view's window position
        // and padding, turns them into the window coordinates Activity.dispatchTouchEvent expects.
        iv.getImageMatrix().mapPoints(pts);
        int[] loc = new int[2];
        iv.getLocationInWindow(loc);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // Down, move and up come 10 ms apart and share down time t, forming one gesture.
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i],
                    pts[2 * i] + loc[0] + iv.getPaddingLeft(), pts[2 * i + 1] + loc[1] + iv.getPaddingTop(), 0));
        }
        Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        for (int x = 10; x <= 90; x += 10) {
            // Each sampled point on the stroke, x = 10 to 90 in steps of 10 at y = 50, must now be
            // fully transparent.
            assertEquals(0, Color.alpha(shown.getPixel(x, 50)));
        }
        // Points 40 px above and below the line, and x = 1 left of the stroke's start, stay red,
        // so erasing stays near the path.
        assertEquals(Color.RED, shown.getPixel(50, 10));
        assertEquals(Color.RED, shown.getPixel(50, 90));
        assertEquals(Color.RED, shown.getPixel(1, 50));
        // The held source bitmap is still red at the stroke's middle, so the erase works on a
        // separate bitmap from the one in PhotoHolder.
        assertEquals(Color.RED, PhotoHolder.getBitmap().getPixel(50, 50));

        a.findViewById(R.id.erase_save).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowAndShareActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("imagePath"));
        assertEquals(cutDir(), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        byte[] png = java.nio.file.Files.readAllBytes(saved.toPath());
        // sameAs compares size, config and every pixel, so the PNG must keep the erased alpha
        // exactly.
        assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).sameAs(shown));

        // 引导不再出现；关闭浮层广告；返回
        EraseTouchActivity b = startErase();
        // A second instance skips the guide, so dismissing it was remembered beyond the first
        // activity.
        assertEquals(View.GONE, b.xinshouyindao.getVisibility());
        b.ad_close.performClick();
        assertEquals(View.GONE, b.floatContent.getVisibility());
        assertEquals(View.GONE, b.ad_img.getVisibility());
        b.findViewById(R.id.erase_back).performClick();
        assertTrue(b.isFinishing());
    }

    /**
     * Taps share and checks that the chooser wraps an image send whose content Uri comes from the
     * app's FileProvider authority, grants read access and points at 抠图/1.png.
     */
    private static void assertShareChooser(ShowAndShareActivity show) {
        show.findViewById(R.id.shareImage_button).performClick();
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.tallavel.photocut.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/抠图/1.png"));
    }

    @Test
    public void shareThenBackHomeLandsOnHome() throws Exception {
        // Clears FileProvider's static root cache so the content Uri is built against this test's
        // storage folder, not one cached by an earlier test.
        TestSupport.resetFileProvider();
        cutDir().mkdirs();
        File file = new File(cutDir(), "1.png");
        file.createNewFile();
        // Home and erase are built first so back-to-home has a stack to unwind; the end expects
        // erase and share to finish while home stays.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        EraseTouchActivity erase = startErase();
        ShowAndShareActivity show = Robolectric.buildActivity(ShowAndShareActivity.class,
                new Intent().putExtra("imagePath", file.getAbsolutePath())).setup().get();

        assertShareChooser(show);
        String brand = Build.BRAND;
        // Build.BRAND is a static field, so it is overridden for the second check and restored in
        // finally so later tests see the real value.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "google");
        try {
            assertShareChooser(show);
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        }

        // 原生广告（类型 9）加载后显示关闭按钮，点它收起广告
        show.onLoaded(new AdBean(9));
        // Both the ad container and the close button itself must end GONE.
        show.findViewById(R.id.iv_adclose).performClick();
        assertEquals(View.GONE, show.findViewById(R.id.native_view_container).getVisibility());
        assertEquals(View.GONE, show.findViewById(R.id.iv_adclose).getVisibility());

        show.findViewById(R.id.back_homeActivity_button).performClick();
        assertTrue(erase.isFinishing());
        assertTrue(show.isFinishing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void myCutoutsListsSavedOnesNewestFirst() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_myCut).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCutoutActivity.class.getName(), open.getComponent().getClassName());
        MyCutoutActivity none = Robolectric.buildActivity(MyCutoutActivity.class, open).setup().get();
        // Relies on this test's storage folder starting without cutouts, so the empty view shows
        // and the adapter has no items.
        assertEquals(View.VISIBLE, none.findViewById(R.id.my_cutout_empty).getVisibility());
        assertEquals(0, ((GridView) none.findViewById(R.id.my_cutout_grid)).getAdapter().getCount());

        cutDir().mkdirs();
        // Five files of mixed names and extensions; only two are expected to be listed.
        for (String n : new String[]{"20240101120000000.png", "20240202120000000.png", "李明.png", "李明2.png", "李明.jpg"}) {
            new File(cutDir(), n).createNewFile();
        }
        MyCutoutActivity list = Robolectric.buildActivity(MyCutoutActivity.class).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.my_cutout_empty).getVisibility());
        GridView grid = list.findViewById(R.id.my_cutout_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 0 must open the image viewer with the absolute path of the second digit-named
        // file created above.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MyCutoutShowImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(cutDir(), "20240202120000000.png").getAbsolutePath(),
                next.getStringExtra("myCutoutImagePath"));

        // 打开的图片：显示去掉 /storage/emulated/0 的路径
        MyCutoutShowImageActivity shown = Robolectric.buildActivity(MyCutoutShowImageActivity.class,
                new Intent().putExtra("myCutoutImagePath", "/storage/emulated/0/抠图/1.png")).setup().get();
        assertEquals("图片路径：/抠图/1.png", ((TextView) shown.findViewById(R.id.image_path_ID)).getText().toString());

        // 没有图片路径时分享给出提示
        MyCutoutShowImageActivity empty = Robolectric.buildActivity(MyCutoutShowImageActivity.class).setup().get();
        // With no myCutoutImagePath extra, tapping share must show the share_pictures_failed
        // toast.
        empty.findViewById(R.id.tv_share).performClick();
        assertEquals(empty.getString(R.string.share_pictures_failed), ShadowToast.getTextOfLatestToast());
    }
}
