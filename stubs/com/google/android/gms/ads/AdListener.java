/*
 * Stand-in for the Google Mobile Ads listener (an ad service, not rebuilt here). The stand-ins
 * serve no ad, so none of its callbacks is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
