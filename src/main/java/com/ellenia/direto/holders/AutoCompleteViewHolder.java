/*
 * Shows one street suggestion in a list row, split into title and subtitle at the first comma. A
 * tap asks the fragment's presenter, cast to MyStreetPresenter, for the details of that
 * suggestion's reference.
 */
package com.ellenia.direto.holders;

import android.view.View;
import android.widget.TextView;

import com.ellenia.direto.fragments.MyStreetFragment;
import com.ellenia.direto.model.wrapper.AutoCompletePrediction;
import com.ellenia.direto.presenters.MyStreetPresenter;

import butterknife.ButterKnife;

/**
 * A street suggestion: the street on the first line, the rest of the place on the second. A tap
 * looks up its details.
 */
public class AutoCompleteViewHolder extends BaseViewHolder<AutoCompletePrediction> {
    TextView mTitle;
    TextView mSubtitle;
    private final MyStreetFragment fragment;

    public AutoCompleteViewHolder(View view, MyStreetFragment fragment) {
        super(view);
        this.fragment = fragment;
        ButterKnife.bind(this, view);
    }

    @Override
    public void bind(AutoCompletePrediction prediction) {
        String description = prediction.getDescription() != null ? prediction.getDescription() : "";
        // For "Main St, Downtown, Springfield" the title is "Main St" and the subtitle is
        // "Downtown, Springfield". Without a comma the whole text is the title and the subtitle is
        // empty.
        int comma = description.indexOf(',');
        mTitle.setText(comma < 0 ? description : description.substring(0, comma));
        mSubtitle.setText(comma < 0 ? "" : description.substring(comma + 1).trim());
        // The listener is set again on each bind, so a reused row asks for the prediction it shows
        // now.
        itemView.setOnClickListener(v -> ((MyStreetPresenter) fragment.getPresenter())
                .fetchPredictionDetail(prediction.getReference(), description));
    }
}
