// Stand-in for OpenCV Android SDK's org.opencv.android.OpenCVLoader: loads openpnp's OpenCV natives (x86_64, ARMv8).
package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {

    public static final String OPENCV_VERSION_3_0_0 = "3.0.0";

    public static boolean initDebug() {
        nu.pattern.OpenCV.loadLocally();
        return true;
    }

    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        boolean ok = initDebug();
        callback.onManagerConnected(ok ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return ok;
    }
}
