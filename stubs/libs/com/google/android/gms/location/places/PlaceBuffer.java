// Stand-in for Play services' PlaceBuffer (the Places server can't be had here): the places found
// by id.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.Iterator;
import java.util.List;

public class PlaceBuffer implements Iterable<Place> {
    private final List<Place> places;

    PlaceBuffer(List<Place> places) {
        this.places = places;
    }

    public Status getStatus() {
        return new Status(0);
    }

    public int getCount() {
        return places.size();
    }

    public Place get(int position) {
        return places.get(position);
    }

    /**
     * A no-op, unlike the real buffer's release.
     */
    public void release() {
    }

    @Override
    public Iterator<Place> iterator() {
        return places.iterator();
    }
}
