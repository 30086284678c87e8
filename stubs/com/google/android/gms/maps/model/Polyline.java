/* Stand-in for Google Maps' Polyline (com.google.android.gms.maps.model): a line drawn on the map, as it was when added. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    public final List<LatLng> points;
    public final int color;
    public final float width;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
    }
}
