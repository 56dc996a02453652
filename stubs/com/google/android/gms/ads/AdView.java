/*
 * Stand-in for the Google Mobile Ads banner view (an ad service, not rebuilt here). It takes the
 * request and serves no ad, so its listener never hears of a loaded ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
