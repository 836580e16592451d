/*
 * Splash screen that tells its base splash activity to show the qidongye image and to continue to
 * HomeActivity afterwards.
 */
package com.tallavel.photocut;

import com.cysano.common.BaseSplashAdActivity;

public class SplashAdActivity extends BaseSplashAdActivity {

    @Override
    public Class getTargetActivity() {
        return HomeActivity.class;
    }

    @Override
    public int getSplashImage() {
        return R.drawable.qidongye;
    }
}
