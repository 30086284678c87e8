/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads.AdListener): told when an
 * ad has loaded and when a shown ad is closed. The ad stand-ins never call either.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
