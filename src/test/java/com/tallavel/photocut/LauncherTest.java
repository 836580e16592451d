/*
 * Checks the app's real start path under Robolectric. It resolves the single launcher activity the
 * package manager lists for the package and runs it, then lets its scheduled hand-off fire and
 * opens whichever activity it started, which must be HomeActivity. Finally it lays out and draws
 * that screen's window at display size and writes it to target/home-screen.png.
 */
package com.tallavel.photocut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the manifest's launcher, as Android opens it, ends on the home screen (also the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherEndsOnHomeScreen() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tallavel.photocut");
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        // The launcher class comes from the resolved manifest entry rather than a hard-coded name,
        // and it is built with the same MAIN/LAUNCHER intent Android would pass.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, main).setup().get();

        // Advances the main looper by two seconds of virtual time so work the splash scheduled
        // within that span runs; before this no next activity has been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        assertEquals(HomeActivity.class, shown.getClass());

        System.out.println("Showing: " + shown.getClass().getName());
        View decor = shown.getWindow().getDecorView();
        // The decor view has no real window here, so it is measured exactly at the display size
        // and laid out at the origin before drawing; without this its size stays zero and
        // createBitmap throws.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        Bitmap png = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(png));
        File file = new File("target/home-screen.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
