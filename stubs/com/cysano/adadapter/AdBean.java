package com.cysano.adadapter;

/** Stand-in for the ad service's ad description (the ad SDK is not served). */
public class AdBean {

    private final String adName;
    private final int adType;

    public AdBean(String adName, int adType) {
        this.adName = adName;
        this.adType = adType;
    }

    public String getAdName() {
        return adName;
    }

    public int getAdType() {
        return adType;
    }
}
