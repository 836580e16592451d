/*
 * Thin static front for the AdManager singleton, passing ad name, activity, container, ad type and
 * listener through unchanged; the two constants are ad type codes.
 */
package com.tallavel.photocut.middle;

import android.app.Activity;
import android.view.ViewGroup;

import com.cysano.adadapter.AdManager;

public class AdManagerExt {

    public static final int AD_TYPE_BANNER = 1;
    public static final int AD_TYPE_FLOAT = 3;

    public static void showAd(String adName, Activity activity, ViewGroup container, int adType, AdListenerImp listener) {
        AdManager.getInstance().showAd(adName, activity, container, adType, listener);
    }
}
