/*
 * Stand-in for Google Play services' LocationSettingsRequest (com.google.android.gms.location): the
 * location requests whose settings are checked. Builder.a(boolean) asks that the prompt always
 * shows; Builder.a() builds. The stand-in check answers from the GPS provider alone.
 */
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder a(boolean alwaysShow) {
            return this;
        }

        public LocationSettingsRequest a() {
            return new LocationSettingsRequest();
        }
    }
}
