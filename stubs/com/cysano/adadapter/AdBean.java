// Stand-in for the ad service's com.cysano.adadapter.AdBean (the ad SDK is not served): the type of an ad slot.
package com.cysano.adadapter;

public class AdBean {

    private final int adType;

    public AdBean(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return adType;
    }
}
