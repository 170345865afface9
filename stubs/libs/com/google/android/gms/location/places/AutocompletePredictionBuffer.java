// Stand-in for Play services' AutocompletePredictionBuffer (the Places server can't be had here):
// the predictions of one autocomplete.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.Iterator;
import java.util.List;

/**
 * Wraps the given list; getStatus always reports status 0 and release does nothing, unlike the
 * real buffer.
 */
public class AutocompletePredictionBuffer implements Iterable<AutocompletePrediction> {
    private final List<AutocompletePrediction> predictions;

    AutocompletePredictionBuffer(List<AutocompletePrediction> predictions) {
        this.predictions = predictions;
    }

    public Status getStatus() {
        return new Status(0);
    }

    public int getCount() {
        return predictions.size();
    }

    public AutocompletePrediction get(int position) {
        return predictions.get(position);
    }

    public void release() {
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return predictions.iterator();
    }
}
