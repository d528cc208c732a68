// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads): a banner
// request. No ad server exists here, so a test device changes nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
