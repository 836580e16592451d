package com.cysano.ttad;

/**
 * Callbacks for a banner express ad: load errors and render failures carry an int code, alongside
 * render success, show and click events.
 */
public interface TtBannerExpressAdListener {
    /**
     * 广告加载失败
     **/
    void onError(int code);

    /**
     * 广告渲染成功
     **/
    void onRenderSuccess();

    /**
     * 广告渲染失败
     **/
    void onRenderFail(int code);

    /**
     * 广告展示监听
     **/
    void onAdShow();

    /**
     * 广告点击
     **/
    void onAdClicked();
}
