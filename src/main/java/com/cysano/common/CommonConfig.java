/*
 * Holds one shared, mutable set of settings: asset URLs for the user agreement and privacy policy
 * in a _cn and an _en variant, and the placement names used when showing ads.
 */
package com.cysano.common;

public class CommonConfig {

    public static final CommonConfig sharedCommonConfig = new CommonConfig();

    /** 用户协议 */
    public String mProtocol_cn = "file:///android_asset/user_agreement_cn.html";
    public String mProtocol_en = "file:///android_asset/user_agreement_en.html";
    /** 隐私政策 */
    public String mPolicyUrl_cn = "file:///android_asset/privacy_policy_cn.html";
    public String mPolicyUrl_en = "file:///android_asset/privacy_policy_en.html";

    /** 广告位 */
    public String bannerAdName = "banner";
    public String floatAdName = "float";
    public String nativeLAdName = "nativeL";
}
