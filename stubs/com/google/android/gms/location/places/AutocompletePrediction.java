/*
 * Stand-in for Google Play services' AutocompletePrediction (com.google.android.gms.location.places):
 * a place offered for a typed text; its primary text is the place's name.
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public class AutocompletePrediction {
    private final Place place;

    AutocompletePrediction(Place place) {
        this.place = place;
    }

    public String getPlaceId() {
        return place.getId();
    }

    public CharSequence getPrimaryText(CharacterStyle style) {
        return place.getName();
    }
}
