// Stand-in for the ad service's com.cysano.adadapter.AdBean (the ad SDK is not served): an ad slot's name and type.
package com.cysano.adadapter;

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
