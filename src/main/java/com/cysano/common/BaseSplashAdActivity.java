/*
 * Shows a full-screen splash image supplied by a subclass. After a fixed delay it opens the
 * subclass's target activity and finishes itself. The delayed launch is posted on a handler that
 * onDestroy clears, so leaving the screen early cancels the pending launch.
 */
package com.cysano.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/** 启动页：全屏展示启动图，之后打开目标页面 */
public abstract class BaseSplashAdActivity extends Activity {

    /**
     * Delay in milliseconds before the target activity is started.
     */
    private static final long SPLASH_TIME = 1500;

    private final Handler handler = new Handler();

    public abstract Class getTargetActivity();

    public abstract int getSplashImage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash.setImageResource(getSplashImage());
        setContentView(splash);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(BaseSplashAdActivity.this, getTargetActivity()));
                finish();
            }
        }, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
