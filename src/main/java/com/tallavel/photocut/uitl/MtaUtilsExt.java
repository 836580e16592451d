/*
 * Reports statistics events: a constant's name() is sent as the event id and its label as the
 * text, along with the App instance, so renaming a constant changes the reported id.
 */
package com.tallavel.photocut.uitl;

import com.mellario.baidumta.MtaUtils;
import com.tallavel.photocut.App;

/**
 * 统计事件
 */
public class MtaUtilsExt {

    public enum MtaEnum {
        share("分享图片"),
        homeSelectImg("首页选择图片"),
        homeTake("首页拍照");

        private final String label;

        MtaEnum(String label) {
            this.label = label;
        }
    }

    public static void toTrackData(MtaEnum mtaEnum) {
        MtaUtils.toTrackData(App.getInstance(), mtaEnum.name(), mtaEnum.label);
    }
}
