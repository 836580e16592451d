// Stand-in for the ad service (the ad SDK and its servers are not rebuilt): no ad ever loads; every request is answered "no ad" and the container stays empty.
package com.cysano.adadapter;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

public class AdManager {

    public static final int NO_AD = -1;
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void showAd(String adName, Activity activity, ViewGroup container, int adType, AdListener listener) {
        Log.i("AdManager", "no ad for " + adName);
        if (listener != null) {
            listener.onLoadFailed(NO_AD, "no ad", new AdBean(adType));
        }
    }
}
