/*
 * Stand-in for Google Mobile Ads' interstitial (com.google.android.gms.ads.InterstitialAd). Ad
 * services can't be had here: no ad is ever loaded, so isLoaded() answers false and the
 * screens take their no-ad paths.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        // No ad is served here.
    }

    public void setAdListener(AdListener listener) {
        // Nothing is ever loaded or shown, so there is nothing to report to the listener.
    }

    /** Whether an ad is loaded and ready to show: never, here. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad; with none loaded there is nothing to show. */
    public void show() {
    }
}
