// Stand-in for the Google Mobile Ads request, which is not rebuilt here: the ad service is
// outside this app. It carries nothing; the test devices it is given are ignored.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
