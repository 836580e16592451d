/*
 * Drives user paths through real activities and checks where each lands. The home screen's cutout
 * button, once its dialog is agreed, opens the background preview, whose single tab selects its
 * grid page. The GrabCut screen's float image opens a WebView page for a bundled asset, and the
 * add-background screen opens and closes. Analytics calls are checked through the log lines the
 * analytics classes write, and each started activity is read from the shadow's next-started
 * intent, then built with that same intent.
 */
package com.tallavel.photocut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.GridView;

import com.mellario.baidumta.MtaUtils;
import com.tallavel.photocut.uitl.MtaUtilsExt;
import com.tallavel.photocut.view.BeijingFragment;

import devlight.io.library.ntb.NavigationTabBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Background preview, add-background screen, the float-ad landing page and analytics events. */
@RunWith(RobolectricTestRunner.class)
public class PreviewAdsAnalyticsTest {

    /**
     * Runs the activity through create, start, resume and visible with the given intent, so its
     * views are inflated and findable.
     */
    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void previewFromHomeShowsBackgroundPageAndTabTapSelectsIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.myCutoutID).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        PreviewActivity preview = open(PreviewActivity.class, next);

        BeijingFragment page = null;
        // Scans every fragment the manager holds; if several were BeijingFragment, the last one is
        // kept.
        for (Fragment f : preview.getSupportFragmentManager().getFragments()) {
            if (f instanceof BeijingFragment) page = (BeijingFragment) f;
        }
        assertTrue(page != null && page.isAdded());
        GridView grid = (GridView) page.getView().findViewById(R.id.beijing_grid);
        assertEquals(6, grid.getAdapter().getCount());
        // A nonzero child count shows the grid was really laid out and its adapter asked for
        // views, not merely given six items.
        assertTrue(grid.getChildCount() > 0);

        NavigationTabBar tabs = preview.findViewById(R.id.preview_tabbar);
        // mModels and mTitle are private fields of the tab bar read by reflection, so these lines
        // depend on those field names; exactly one tab is expected.
        List<?> models = ReflectionHelpers.getField(tabs, "mModels");
        assertEquals(1, models.size());
        assertEquals(preview.getString(R.string.beijing), ReflectionHelpers.getField(models.get(0), "mTitle"));

        // 包住页面自己设的监听，点一下标签：选中第 0 页，监听收到 0
        final ViewPager.OnPageChangeListener own = ReflectionHelpers.getField(tabs, "mOnPageChangeListener");
        final List<Integer> selected = new ArrayList<Integer>();
        // The replacement records each position and still forwards to the original listener, so
        // the preview's own page handling keeps running.
        ReflectionHelpers.setField(tabs, "mOnPageChangeListener", new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
                own.onPageSelected(position);
            }
        });
        long t = SystemClock.uptimeMillis();
        float x = tabs.getWidth() / 2f, y = tabs.getHeight() / 2f;
        // A down and then an up 50 ms later at the bar's centre form one tap; with a single tab
        // the centre lies on tab 0, and exactly one callback with position 0 is expected.
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(0, ((ViewPager) preview.findViewById(R.id.preview_viewpager)).getCurrentItem());
        assertEquals(1, selected.size());
        assertEquals(0, (int) selected.get(0));

        preview.findViewById(R.id.ll_back).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void floatImageOpensLandingPageAndBackCloses() throws Exception {
        // Writes a 40x30 solid-colour PNG to external storage so the GrabCut screen gets a real
        // file, passed both as a file Uri under "path" and as a plain path under "imageUri".
        File png = new File(Environment.getExternalStorageDirectory(), "float.png");
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(png);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GrabCutImageMainActivity.class)
                .putExtra("path", Uri.fromFile(png)).putExtra("imageUri", png.getPath());
        GrabCutImageMainActivity grab = open(GrabCutImageMainActivity.class, i);
        grab.findViewById(R.id.floatImageView).performClick();
        Intent next = shadowOf(grab).getNextStartedActivity();
        assertEquals(EventAdAvtivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 here makes a missing type extra fail, since only 1 passes.
        assertEquals(1, next.getIntExtra("type", 0));

        EventAdAvtivity page = open(EventAdAvtivity.class, next);
        String url = shadowOf((WebView) page.findViewById(R.id.event_webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/event_ad.html", url);
        // The URL check cannot show the page exists; opening event_ad.html from the assets throws
        // an IOException if it is not packaged.
        page.getAssets().open("event_ad.html").close();
        page.findViewById(R.id.event_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void addBackOpensByIntentAndBackFinishes() {
        AddBackActivity a = open(AddBackActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddBackActivity.class));
        assertNotNull(a.findViewById(R.id.addback_stickerview));
        a.findViewById(R.id.backView).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Returns the message of the newest log entry under tag, or null when that tag has logged
     * nothing.
     */
    private static String last(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void idsAndLabelsAreCutTo30Characters() {
        // 真实事件送到统计服务；超过 30 个字符的 id 和标签截成 30 个
        MtaUtilsExt.toTrackData(MtaUtilsExt.MtaEnum.homeTake);
        // homeTake is logged under StatService as the id followed by its label, and to Firebase
        // with the label as event name and null params.
        assertEquals("event homeTake 首页拍照", last("StatService"));
        assertEquals("首页拍照 null", last("FirebaseAnalytics"));

        String id40 = "0123456789abcdefghijABCDEFGHIJklmnopqrst";
        String label40 = "klmnopqrstABCDEFGHIJabcdefghij0123456789";
        MtaUtils.toTrackData(RuntimeEnvironment.getApplication(), id40, label40);
        // Worked example: both 40-character inputs are cut to their first 30 characters, so the id
        // keeps 0123456789abcdefghijABCDEFGHIJ and the label keeps klmnopqrstABCDEFGHIJabcdefghij;
        // the trackData: tag gets both tab-prefixed.
        assertEquals("event 0123456789abcdefghijABCDEFGHIJ klmnopqrstABCDEFGHIJabcdefghij", last("StatService"));
        assertEquals("\t\t0123456789abcdefghijABCDEFGHIJ\t\tklmnopqrstABCDEFGHIJabcdefghij", last("trackData:"));

        // 空标签：不送百度统计，只记 Firebase
        ShadowLog.clear();
        // The log was cleared just before so these lookups see only this call; otherwise last
        // would return the earlier StatService entry. The " null" is an empty event name followed
        // by null params.
        MtaUtils.toTrackData(RuntimeEnvironment.getApplication(), "homeTake", "");
        assertNull(last("StatService"));
        assertEquals(" null", last("FirebaseAnalytics"));
    }
}
