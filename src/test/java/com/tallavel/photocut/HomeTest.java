/*
 * Robolectric tests of the home screen's remaining features: the drawer menu and the screens its
 * rows open, the feedback form, the help dialog, the first-run guide with its ripple, and the
 * rating prompt. Each test starts HomeActivity fresh and drives the paused main looper by hand.
 * Animations advance by idling the looper and drawing into offscreen bitmaps. Several checks read
 * HomeActivity fields directly. State kept between starts, such as the guide shown once and the
 * rate flags in the "sp_cutphoto" preferences, is checked by starting a second HomeActivity.
 */
package com.tallavel.photocut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cysano.common.CommonConfig;
import com.cysano.common.feedback.activity.FeedbackInputActivity;
import com.cysano.common.feedback.activity.PrivacyPolicyWebActivity;
import com.cysano.common.rate.RateDialog;
import com.tallavel.photocut.tools.HelpDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home screen: drawer menu, feedback, help, first-run guide, rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private HomeActivity start() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private void idle(int ms) {
        // Advances the main looper clock by ms and runs every task that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // draws frames as the screen does, so the drawer slides
    private void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Ten rounds of 100 ms, one second in all, each followed by a draw of the whole window.
        for (int i = 0; i < 10; i++) {
            idle(100);
            decor.draw(canvas);
        }
    }

    private Intent clickRow(HomeActivity home, int row) {
        // Returns the intent of whatever the row started, or null if it started nothing.
        shadowOf(home.mListView).performItemClick(row);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void drawerRowsOpenTheirScreens() throws Exception {
        HomeActivity home = start();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.setButton).performClick();
        frames(home);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        ListAdapter rows = home.mListView.getAdapter();
        // Six rows. Rows 1 to 5 carry the labels checked below, and row 0 is clicked last to close
        // the drawer.
        assertEquals(6, rows.getCount());
        String[] texts = {"意见反馈", "给我们评分", "用户协议", "隐私政策", "权限设置"};
        for (int i = 1; i < 6; i++) {
            TextView left = rows.getView(i, null, home.mListView).findViewById(R.id.left_tx);
            assertEquals(texts[i - 1], left.getText().toString());
        }

        assertEquals(FeedbackInputActivity.class.getName(), clickRow(home, 1).getComponent().getClassName());
        Intent market = clickRow(home, 2);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The rate row opens the store page for this package by its market URL.
        assertEquals("market://details?id=com.tallavel.photocut", market.getDataString());
        assertPageShown(clickRow(home, 3), CommonConfig.sharedCommonConfig.mProtocol_cn);
        assertPageShown(clickRow(home, 4), CommonConfig.sharedCommonConfig.mPolicyUrl_cn);
        Intent settings = clickRow(home, 5);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The permissions row opens this app's details page in system settings.
        assertEquals("package:com.tallavel.photocut", settings.getDataString());

        clickRow(home, 0);
        frames(home);
        // The drawer is open on entry, so it being closed after the row 0 click and the frames
        // proves that row closes it.
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
    }

    private void assertPageShown(Intent intent, String url) throws Exception {
        Activity page = Robolectric.buildActivity(PrivacyPolicyWebActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        page.getAssets().open(url.replace("file:///android_asset/", "")).close();
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsText() {
        Intent open = clickRow(start(), 1);
        FeedbackInputActivity feedback = Robolectric.buildActivity(FeedbackInputActivity.class, open).setup().get();
        EditText input = feedback.findViewById(R.id.feedback_content);
        View submit = feedback.findViewById(R.id.feedback_submit);

        // Whitespace-only text counts as empty: the screen shows a message, starts nothing and
        // stays open.
        input.setText("   ");
        submit.performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        assertFalse(feedback.isFinishing());

        input.setText(" 边缘不够平滑 ");
        submit.performClick();
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The sent text is trimmed of its leading and trailing spaces and wrapped in a chooser,
        // after which the screen finishes.
        assertEquals("边缘不够平滑", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void helpDialogShowsAndItsButtonClosesIt() {
        start().findViewById(R.id.home_help).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HelpDialog && dialog.isShowing());
        assertEquals(app.getString(R.string.home_help_content), ((TextView) dialog.findViewById(R.id.help_content)).getText().toString());
        TextView sure = dialog.findViewById(R.id.help_sure);
        // The button label is checked as literal text.
        assertEquals("我知道了", sure.getText().toString());
        sure.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void guideStepsThroughFourPagesOnFirstStartOnly() {
        HomeActivity home = start();
        // On a first start the guide overlay is visible with four pages.
        assertEquals(View.VISIBLE, home.yindao_rl.getVisibility());
        assertEquals(4, home.yindao_viewpager.getAdapter().getCount());
        assertNull(ShadowDialog.getLatestDialog()); // no rate prompt on the first day

        int[] clicks = {R.id.yindao_first_click, R.id.yindao_second_click, R.id.yindao_third_click};
        for (int i = 0; i < 3; i++) {
            home.views.get(i).findViewById(clicks[i]).performClick();
            // Each of the first three pages' click areas moves the pager on by one page.
            assertEquals(i + 1, home.yindao_viewpager.getCurrentItem());
        }
        // the ripple is drawn every two seconds on the current click area
        idle(2300);
        View wave = home.yindao_waterview;
        Bitmap bitmap = Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888);
        wave.draw(new Canvas(bitmap));
        // Compares the drawn ripple view with a blank bitmap of the same size; any drawn pixel
        // makes them differ.
        assertFalse(bitmap.sameAs(Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888)));

        home.views.get(3).findViewById(R.id.yindao_fourth_click).performClick();
        Intent save = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowAndShareActivity.class.getName(), save.getComponent().getClassName());
        // The fourth page's click opens the share screen with the marker "yindao_save" in place of
        // a real image path.
        assertEquals("yindao_save", save.getStringExtra("imagePath"));
        // The share screen is set up with that intent so its creation runs with the marker path.
        Robolectric.buildActivity(ShowAndShareActivity.class, save).setup();
        assertEquals(View.GONE, home.yindao_rl.getVisibility());
        // The guide stays hidden on a new start, so closing it is remembered.
        assertEquals(View.GONE, start().yindao_rl.getVisibility());
    }

    @Test
    public void guideNextButtonClosesItForGood() {
        HomeActivity home = start();
        home.views.get(0).findViewById(R.id.yindao_first_next).performClick();
        assertEquals(View.GONE, home.yindao_rl.getVisibility());
        idle(2300);   // the ripple stops with the guide
        // Nothing remains scheduled on the main looper, so the ripple's repeating task was
        // cancelled when the guide closed.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertEquals(View.GONE, start().yindao_rl.getVisibility());
    }

    @Test
    public void ratePromptShowsOnceADayAfterFirstUse() {
        SharedPreferences sp = app.getSharedPreferences("sp_cutphoto", Context.MODE_PRIVATE);
        for (int button : new int[]{R.id.rate_button, R.id.rate_cancel}) {
            // Before each button the flags are reset to "allowShow" with a first-use date long
            // past, so the prompt is due at start.
            sp.edit().putString("sp_rate_show", "allowShow").putString("sp_first_use_date", "20200101").commit();
            HomeActivity home = start();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof RateDialog && dialog.isShowing());
            assertEquals("喜欢抠图吗？给我们评个分吧！", ((TextView) dialog.findViewById(R.id.rate_message)).getText().toString());

            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            Intent market = shadowOf(home).getNextStartedActivity();
            // Only the rate button opens the store page; cancel starts nothing.
            assertEquals(button == R.id.rate_button, market != null && market.getDataString().startsWith("market://details"));
            // Either button marks the prompt as "showed".
            assertEquals("showed", sp.getString("sp_rate_show", ""));

            // The dialog record is cleared so that a null latest dialog after the next start
            // proves no prompt appeared.
            ShadowDialog.reset();
            start();
            assertNull(ShadowDialog.getLatestDialog());
        }
    }
}
