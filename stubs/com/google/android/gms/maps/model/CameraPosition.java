/*
 * Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps.model): where the camera
 * looks, how close and which way up, the bearing in degrees.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.bearing = bearing;
    }

    public static final class Builder {
        private final LatLng target;
        private final float zoom;
        private float bearing;

        public Builder(CameraPosition position) {
            target = position.target;
            zoom = position.zoom;
            bearing = position.bearing;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, bearing);
        }
    }
}
