// Stand-in for the Google Mobile Ads full-screen ad, which is not rebuilt here: the ad service is
// outside this app. loadAd makes an ad ready at once and show uses it up, so a new one must load.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
