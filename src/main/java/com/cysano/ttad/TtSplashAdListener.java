package com.cysano.ttad;

/**
 * Callbacks for a splash ad: fetch error, timeout or load before show, then show or show failure,
 * click, skip and countdown end.
 */
public interface TtSplashAdListener {
    /**
     * 拉取广告失败
     **/
    void onError(int code);

    /**
     * 拉取广告成功，未调用show展示
     **/
    void onSplashAdLoad();

    /**
     * 开屏广告展示
     **/
    void onAdShow();

    /**
     * 开屏广告展示失败
     **/
    void onAdError();

    /**
     * 广告点击
     **/
    void onAdClicked();

    /**
     * 用户点击跳过
     **/
    void onAdSkip();

    /**
     * 开屏广告倒计时结束
     **/
    void onAdTimeOver();

    /**
     * 拉取广告超时
     **/
    void onTimeout();
}
