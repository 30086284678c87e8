/*
 * Stand-in for Google Play services' LocationRequest (com.google.android.gms.location): its
 * priority, and its interval and fastest interval in ms. The stand-in settings check looks only at
 * the device's GPS provider, so nothing here reads them.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long interval) {
        return this;
    }

    public LocationRequest setFastestInterval(long fastestInterval) {
        return this;
    }
}
