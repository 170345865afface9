/*
 * Shows one store's name, short address and logo in the brand list. A tap has the fragment open
 * that store.
 */
package com.ellenia.direto.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellenia.direto.extensions.ImageViewExtensions;
import com.ellenia.direto.fragments.BrandFragment;
import com.ellenia.direto.model.entity.Store;

import butterknife.ButterKnife;

/**
 * A store of the brand list; a tap opens it.
 */
public class StoreViewHolder extends BaseViewHolder<Store> {
    ImageView mLogoImage;
    TextView mAddress;
    TextView mName;
    private final BrandFragment fragment;

    public StoreViewHolder(View view, BrandFragment fragment) {
        super(view);
        this.fragment = fragment;
        ButterKnife.bind(this, view);
    }

    @Override
    public void bind(Store store) {
        // Each view is checked for null, so a layout that lacks one of them still binds the rest.
        if (mName != null) {
            mName.setText(store.getName());
        }
        if (mAddress != null) {
            // A store without an address gets an empty line, which clears text left by the row's
            // previous store.
            mAddress.setText(store.getAddress() != null ? store.getAddress().getShortAddress() : "");
        }
        if (mLogoImage != null) {
            ImageViewExtensions.loadImage(mLogoImage, store.getLogo());
        }
        itemView.setOnClickListener(v -> fragment.openStore(store));
    }
}
