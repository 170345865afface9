package com.ellenia.direto.holders;

import android.view.View;

import com.ellenia.direto.adapters.MyAddressAdapter;

/**
 * The title above the saved addresses; its text is in the layout.
 */
public class MyAddressHeaderViewHolder extends BaseViewHolder<MyAddressAdapter.MyAddressItem> {
    /**
     * Nothing to bind; the inherited bind ignores the item.
     */
    public MyAddressHeaderViewHolder(View view) {
        super(view);
    }
}
