// Stand-in for the ad service's com.cysano.adadapter.AdListener (the ad SDK is not served).
package com.cysano.adadapter;

public interface AdListener {

    void onLoaded(AdBean adBean);

    void onLoadFailed(int code, String message, AdBean adBean);

    void onComplete(AdBean adBean);

    void onDismiss(AdBean adBean);

    void onAdClick(AdBean adBean);

    void onTimeOut(AdBean adBean);

    void onCloseClick(AdBean adBean);
}
