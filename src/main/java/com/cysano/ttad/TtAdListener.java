/*
 * Callbacks for a video ad: load success or failure, a failure message, end of playback, close,
 * and the reward check with its amount and name.
 */
package com.cysano.ttad;

public interface TtAdListener {
    /**
     * 广告加载失败回调
     **/
    void onAdError();

    /**
     * 广告加载成功回调
     **/
    void onAdLoad();

    /**
     * 广告加载失败原因回调
     **/
    void onError(String errorMsg);

    /**
     * 视频广告播放完毕回调
     **/
    void onAdComplete();

    /**
     * 激励视频广告关闭回调
     **/
    void onAdClose();

    /**
     * 激励视频广告验证回调
     **/
    void onAdVerify(boolean rewardVerify, int rewardAmount, String rewardName);
}
