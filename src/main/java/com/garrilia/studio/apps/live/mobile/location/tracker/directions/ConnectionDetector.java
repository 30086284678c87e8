/*
 * Keeps the context it was built with, so callers can ask isConnected repeatedly without passing a
 * context each time.
 */
package com.garrilia.studio.apps.live.mobile.location.tracker.directions;

import android.content.Context;

import com.miritra.the.it.solution.market.library.fragments.NetworkUtil;

public class ConnectionDetector {
    private final Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    /** Whether the device has a connected network. */
    public boolean isConnected() {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
