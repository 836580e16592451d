/*
 * Delegates image sharing straight to ShareUtils.share with the same activity and path.
 */
package com.tallavel.photocut.uitl;

import android.app.Activity;

public class SettingUtils {

    /** 分享图片（Android 11 起的谷歌手机、我的抠图页用） */
    public static void imageShare(Activity activity, String path) {
        ShareUtils.share(activity, path);
    }
}
