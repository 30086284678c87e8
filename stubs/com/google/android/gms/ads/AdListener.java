/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads.AdListener): a() is told
 * when an ad has loaded, c() when a shown ad is closed. The ad stand-ins never call either.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void c() {
    }
}
