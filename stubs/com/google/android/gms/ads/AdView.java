// Stand-in for the Google Mobile Ads banner view, which is not rebuilt here: the ad service is
// outside this app. A loaded request shows a plain "Advertisement" strip in the view's place.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Advertisement");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
