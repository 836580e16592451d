// Stand-in for OpenCV Android SDK's org.opencv.android.LoaderCallbackInterface (not served for the JVM).
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
