/*
 * Stand-in for Google Play services' LocationRequest (com.google.android.gms.location): a() creates
 * one, a(int) sets its priority, a(long) its interval and b(long) its fastest interval, in ms. The
 * stand-in settings check looks only at the device's GPS provider, so nothing here reads them.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public static LocationRequest a() {
        return new LocationRequest();
    }

    public LocationRequest a(int priority) {
        return this;
    }

    public LocationRequest a(long interval) {
        return this;
    }

    public LocationRequest b(long fastestInterval) {
        return this;
    }
}
