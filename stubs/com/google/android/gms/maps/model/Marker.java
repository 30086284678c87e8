/* Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): a marker put on the map. */
package com.google.android.gms.maps.model;

public final class Marker {
    public final LatLng position;
    public final BitmapDescriptor icon;
    public final String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        title = options.title;
    }
}
