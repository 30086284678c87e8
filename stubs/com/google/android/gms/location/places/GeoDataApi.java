/*
 * Stand-in for Google Play services' Places GeoDataApi (com.google.android.gms.location.places).
 * Google's places service can't be had here, so it answers from a small list of real places in
 * and around Sydney: the predictions for a text are the places whose name holds it, ignoring case
 * and, when bounds are given, within them; a place is looked up by its id.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoDataApi {
    static final Place[] PLACES = {
            new Place("sydney-opera-house", "Sydney Opera House", "Bennelong Point, Sydney NSW 2000", new LatLng(-33.856784, 151.215297)),
            new Place("sydney-harbour-bridge", "Sydney Harbour Bridge", "Sydney Harbour Bridge, Sydney NSW", new LatLng(-33.852306, 151.210787)),
            new Place("circular-quay", "Circular Quay", "Circular Quay, Sydney NSW 2000", new LatLng(-33.861110, 151.210963)),
            new Place("royal-botanic-garden", "Royal Botanic Garden Sydney", "Mrs Macquaries Rd, Sydney NSW 2000", new LatLng(-33.864167, 151.216574)),
            new Place("sydney-tower-eye", "Sydney Tower Eye", "100 Market St, Sydney NSW 2000", new LatLng(-33.870453, 151.208755)),
            new Place("darling-harbour", "Darling Harbour", "Darling Harbour, Sydney NSW 2000", new LatLng(-33.874846, 151.200103)),
            new Place("central-station", "Sydney Central Station", "Eddy Ave, Haymarket NSW 2000", new LatLng(-33.883220, 151.206990)),
            new Place("university-of-sydney", "University of Sydney", "Camperdown NSW 2006", new LatLng(-33.888584, 151.187347)),
            new Place("bondi-beach", "Bondi Beach", "Bondi Beach NSW 2026", new LatLng(-33.890842, 151.274292)),
            new Place("coogee-beach", "Coogee Beach", "Coogee NSW 2034", new LatLng(-33.920510, 151.258186)),
            new Place("taronga-zoo", "Taronga Zoo Sydney", "Bradleys Head Rd, Mosman NSW 2088", new LatLng(-33.843266, 151.241209)),
            new Place("manly-beach", "Manly Beach", "Manly NSW 2095", new LatLng(-33.796924, 151.287831)),
            new Place("sydney-airport", "Sydney Airport", "Mascot NSW 2020", new LatLng(-33.939923, 151.175276)),
            new Place("sydney-olympic-park", "Sydney Olympic Park", "Sydney Olympic Park NSW 2127", new LatLng(-33.847927, 151.063293)),
            new Place("parramatta-park", "Parramatta Park", "Pitt St, Parramatta NSW 2150", new LatLng(-33.813150, 150.996490)),
    };

    /**
     * The client and filter are unused here, whereas Play services applies the filter's place
     * types to its predictions.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                 LatLngBounds bounds, AutocompleteFilter filter) {
        String text = query.toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Place place : PLACES) {
            if (place.getName().toString().toLowerCase(Locale.ROOT).contains(text)
                    && (bounds == null || bounds.contains(place.getLatLng()))) {
                predictions.add(new AutocompletePrediction(place));
            }
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(new Status(Status.SUCCESS), predictions));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> found = new ArrayList<>();
        for (String id : placeIds) {
            for (Place place : PLACES) {
                if (place.getId().equals(id)) {
                    found.add(place);
                }
            }
        }
        Status status = found.size() == placeIds.length ? new Status(Status.SUCCESS) : new Status(Status.ERROR);
        return new PendingResult<>(new PlaceBuffer(status, found));
    }
}
