/*
 * Shows one nearby address in a row, its short form above its city. A tap asks the fragment's
 * presenter, cast to MyLocationPresenter, to show that address.
 */
package com.ellenia.direto.holders;

import android.view.View;
import android.widget.TextView;

import com.ellenia.direto.adapters.NearbyAddressAdapter;
import com.ellenia.direto.fragments.MyLocationFragment;
import com.ellenia.direto.model.entity.Address;
import com.ellenia.direto.presenters.MyLocationPresenter;

import butterknife.ButterKnife;

/**
 * An address near the user; a tap opens its second step.
 */
public class NearbyAddressViewHolder extends BaseViewHolder<NearbyAddressAdapter.NearbyAddressItem> {
    TextView mTitle;
    TextView mSubtitle;
    private final MyLocationFragment fragment;

    public NearbyAddressViewHolder(View view, MyLocationFragment fragment) {
        super(view);
        this.fragment = fragment;
        ButterKnife.bind(this, view);
    }

    @Override
    public void bind(NearbyAddressAdapter.NearbyAddressItem item) {
        // Only NearbyAddress items may reach this holder; any other NearbyAddressItem makes the
        // cast throw.
        Address address = ((NearbyAddressAdapter.NearbyAddress) item).address;
        mTitle.setText(address.getShortAddress());
        mSubtitle.setText(address.getCity());
        // The lambda captures this bind's address, so a reused row acts on its current item.
        itemView.setOnClickListener(v -> ((MyLocationPresenter) fragment.getPresenter()).showAddress(address));
    }
}
