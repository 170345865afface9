/*
 * Shows autocomplete predictions in a RecyclerView, one row per entry in the public predictions
 * list, each inflated from item_my_address and bound by an AutoCompleteViewHolder that also
 * receives the owning MyStreetFragment. The adapter only reads predictions by position and size.
 * Callers change its contents directly, so each change needs a RecyclerView notify call before the
 * rows refresh.
 */
package com.ellenia.direto.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.fragments.MyStreetFragment;
import com.ellenia.direto.holders.AutoCompleteViewHolder;
import com.ellenia.direto.holders.BaseViewHolder;
import com.ellenia.direto.model.wrapper.AutoCompletePrediction;

import java.util.ArrayList;

public final class AutoCompleteAdapter extends RecyclerView.Adapter<BaseViewHolder<AutoCompletePrediction>> {

    private final MyStreetFragment fragment;
    /**
     * The reference is final but the contents are not; the list starts empty, so no rows show
     * until callers add predictions.
     */
    public final ArrayList<AutoCompletePrediction> predictions;

    public AutoCompleteAdapter(MyStreetFragment fragment) {
        this.fragment = fragment;
        this.predictions = new ArrayList<>();
    }

    @Override
    public BaseViewHolder<AutoCompletePrediction> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_address,
                parent, false);
        return new AutoCompleteViewHolder(view, fragment);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<AutoCompletePrediction> holder, int position) {
        holder.bind(predictions.get(position));
    }

    @Override
    public int getItemCount() {
        return predictions.size();
    }
}
