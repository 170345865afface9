/*
 * A mapping step for an RxJava stream that turns an autocomplete result buffer into a plain list,
 * in the order the buffer iterates. The single shared instance holds no state.
 */
package com.ellenia.direto.presenters;

import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * Copies the predictions out of their buffer and releases it.
 */
public final class PredictionBufferToListMapper implements Func1<AutocompletePredictionBuffer, List<AutocompletePrediction>> {
    public static final PredictionBufferToListMapper INSTANCE = new PredictionBufferToListMapper();

    private PredictionBufferToListMapper() {
    }

    @Override
    public List<AutocompletePrediction> call(AutocompletePredictionBuffer buffer) {
        // The list is sized to the buffer's count, so adding each entry never grows it.
        List<AutocompletePrediction> predictions = new ArrayList<>(buffer.getCount());
        for (AutocompletePrediction prediction : buffer) {
            predictions.add(prediction);
        }
        // The release comes after the loop, once every entry has been added to the list.
        buffer.release();
        return predictions;
    }
}
