// Stand-in for the Google Mobile Ads set-up call, which is not rebuilt here: the ad service is
// outside this app, so there is nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
