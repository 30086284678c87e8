/*
 * Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView). Ad services
 * can't be had here: layouts inflate it as an empty frame and no banner is ever served, so its
 * listener is never told of one and the screens keep their banner containers hidden.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // No ad is served here.
    }

    public void setAdListener(AdListener listener) {
        // Nothing is ever loaded, so there is nothing to report to the listener.
    }

    public void destroy() {
        // No banner was ever loaded, so there is nothing to release.
    }
}
