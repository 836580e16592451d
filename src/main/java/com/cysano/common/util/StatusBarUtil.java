/*
 * Lets content draw under the status bar and tints the bar with a black scrim of the given alpha.
 * It can also push one view down by the bar's height.
 */
package com.cysano.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * 状态栏透明，图片延伸到状态栏下面
     *
     * @param alpha      状态栏遮罩的透明度 0-255
     * @param offsetView 需要下移状态栏高度的 View，可为 null
     */
    public static void setTranslucentForImageView(Activity activity, int alpha, View offsetView) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        if (offsetView != null) {
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // Falls back to 0 when the platform dimension is not found, which leaves the margin
            // unchanged.
            int statusBarHeight = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
            // The view's layout params must support margins. The height is added to the existing
            // top margin, so calling this twice offsets the view twice.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) offsetView.getLayoutParams();
            lp.topMargin += statusBarHeight;
            offsetView.setLayoutParams(lp);
        }
    }
}
