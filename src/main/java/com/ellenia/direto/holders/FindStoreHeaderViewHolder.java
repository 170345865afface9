package com.ellenia.direto.holders;

import android.view.View;
import android.widget.TextView;

import com.ellenia.direto.fragments.BrandFragment;

import butterknife.ButterKnife;

/**
 * The header of the brand list, whose button finds the store nearest to the user.
 */
public class FindStoreHeaderViewHolder extends BaseViewHolder<Object> {
    TextView findNearestLabel;
    View setMyLocationButton;
    private final BrandFragment fragment;

    public FindStoreHeaderViewHolder(View view, BrandFragment fragment) {
        super(view);
        this.fragment = fragment;
        ButterKnife.bind(this, view);
    }

    @Override
    public void bind(Object item) {
        // The header ignores its item; binding only hooks the button to the fragment's location
        // handling.
        setMyLocationButton.setOnClickListener(v -> fragment.onLocationEnabled());
    }
}
