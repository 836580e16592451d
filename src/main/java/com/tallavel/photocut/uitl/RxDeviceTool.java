/*
 * Static device lookups: the Build brand string and the current display width in pixels, read from
 * the context's resources.
 */
package com.tallavel.photocut.uitl;

import android.content.Context;
import android.os.Build;

/** 设备信息 */
public class RxDeviceTool {

    /** 设备品牌 */
    public static String getBuildBrand() {
        return Build.BRAND;
    }

    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
