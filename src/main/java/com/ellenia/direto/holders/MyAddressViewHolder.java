/*
 * Shows one saved address in a row, title above subtitle. A tap hands the address to the
 * fragment's onAddressSelected.
 */
package com.ellenia.direto.holders;

import android.view.View;
import android.widget.TextView;

import com.ellenia.direto.adapters.MyAddressAdapter;
import com.ellenia.direto.fragments.MyAddressesFragment;

import butterknife.ButterKnife;

/**
 * A saved address; a tap chooses it.
 */
public class MyAddressViewHolder extends BaseViewHolder<MyAddressAdapter.MyAddressItem> {
    TextView mTitle;
    TextView mSubtitle;
    private final MyAddressesFragment fragment;

    public MyAddressViewHolder(View view, MyAddressesFragment fragment) {
        super(view);
        this.fragment = fragment;
        ButterKnife.bind(this, view);
    }

    @Override
    public void bind(MyAddressAdapter.MyAddressItem item) {
        // The adapter must bind only MyAddress items here; any other MyAddressItem makes this cast
        // throw ClassCastException.
        MyAddressAdapter.MyAddress myAddress = (MyAddressAdapter.MyAddress) item;
        mTitle.setText(myAddress.title);
        mSubtitle.setText(myAddress.subtitle);
        itemView.setOnClickListener(v -> fragment.onAddressSelected(myAddress.address));
    }
}
