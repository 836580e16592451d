/*
 * Empty implementation of every AdListener callback, so a listener can extend it and override only
 * the events it needs.
 */
package com.tallavel.photocut.middle;

import com.cysano.adadapter.AdBean;
import com.cysano.adadapter.AdListener;

/** 广告回调的默认实现，按需重写 */
public class AdListenerImp implements AdListener {

    @Override
    public void onLoaded(AdBean adBean) {
    }

    /**
     * A failure is ignored here unless a subclass overrides this method.
     */
    @Override
    public void onLoadFailed(int code, String message, AdBean adBean) {
    }

    @Override
    public void onComplete(AdBean adBean) {
    }

    @Override
    public void onDismiss(AdBean adBean) {
    }

    @Override
    public void onAdClick(AdBean adBean) {
    }

    @Override
    public void onTimeOut(AdBean adBean) {
    }

    @Override
    public void onCloseClick(AdBean adBean) {
    }
}
