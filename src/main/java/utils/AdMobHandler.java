/*
 * Loads and shows Google Mobile Ads: an interstitial that is displayed as soon as it finishes
 * loading, and a banner whose view is revealed once its ad arrives. Both requests register test
 * devices. The interstitial and its request live in static fields, so each showInterstitial call
 * replaces them, and displayInterstitial relies on that call having run first.
 */
package utils;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobHandler {

    private static final String interstitial_id = "ca-app-pub-0000000000000000/0000000000";
    private static final String banner_id = "ca-app-pub-0000000000000000/1111111111";
    private static final String TEST_DEVICE_ID = "TEST_DEVICE_ID_PLACEHOLDER";
    private static InterstitialAd interstitial;

    static AdRequest adRequest;

    public static void showInterstitial( Activity context) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(interstitial_id);
        adRequest = new AdRequest.Builder().addTestDevice(TEST_DEVICE_ID).build();
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Showing from the load callback means the interstitial appears once ready,
                // without the caller polling.
                displayInterstitial();
                super.onAdLoaded();
            }
        });
    }

    /**
     * Requires showInterstitial to have run first, since interstitial stays null until then.
     */
    public static void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    public static void showBanner( final AdView adView) {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(TEST_DEVICE_ID)
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner becomes visible only after an ad arrives; a failed load leaves its
                // visibility unchanged.
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }
}
