package com.ellenia.direto.holders;

import android.view.View;

import com.ellenia.direto.adapters.NearbyAddressAdapter;

/**
 * The title above the nearby addresses; its text is in the layout.
 */
public class NearbyAddressHeaderViewHolder extends BaseViewHolder<NearbyAddressAdapter.NearbyAddressItem> {
    /**
     * Nothing to bind; the inherited bind ignores the header item.
     */
    public NearbyAddressHeaderViewHolder(View view) {
        super(view);
    }
}
