/* Stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps.model): a(String) sets the title. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }
}
