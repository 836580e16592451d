package com.tallavel.photocut.uitl;

import com.mellario.baidumta.MtaUtils;
import com.tallavel.photocut.App;

/**
 * 统计事件
 */
public class MtaUtilsExt {

    public enum MtaEnum {
        share("ShowAndShare: share the saved cut-out"),
        homeSelectImg("Home: select a photo from the album"),
        homeTake("Home: take a photo with the camera");

        private final String label;

        MtaEnum(String label) {
            this.label = label;
        }
    }

    public static void toTrackData(MtaEnum mtaEnum) {
        MtaUtils.toTrackData(App.getInstance(), mtaEnum.name(), mtaEnum.label);
    }
}
