// Stand-in for Play services' AutocompletePrediction (the Places server can't be had here): one
// known place offered for a typed address.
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

    public CharSequence getFullText(CharacterStyle matchStyle) {
        // matchStyle is ignored; Play services styles matches.
        return place.getAddress();
    }
}
