package com.ellenia.direto.fragments;

import android.support.design.R;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the item options screen and its add-to-cart button.
 */
public final class ItemOptionsFragment_ViewBinding implements Unbinder {
    private ItemOptionsFragment target;

    private View addToCartButtonView;

    public ItemOptionsFragment_ViewBinding(final ItemOptionsFragment target, View source) {
        this.target = target;

        View view;
        // The container id comes from the design library's R, the rest from the app's.
        target.mContainer = source.findViewById(R.id.container);
        target.mLoading = source.findViewById(com.ellenia.burgerEBeerSorocaba.R.id.loading);
        target.mCoordinator = source.findViewById(com.ellenia.burgerEBeerSorocaba.R.id.coordinatorLayout);
        target.mToolBar = Utils.a(source, com.ellenia.burgerEBeerSorocaba.R.id.toolbar, "field 'mToolBar'", Toolbar.class);
        target.mRecyclerView = Utils.a(source, com.ellenia.burgerEBeerSorocaba.R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        // The add-to-cart button uses the finish_button id, typed as AppCompatButton.
        view = Utils.a(source, com.ellenia.burgerEBeerSorocaba.R.id.finish_button, "method 'onClickAddToCart'");
        target.mAddToCartButton = Utils.c(view, com.ellenia.burgerEBeerSorocaba.R.id.finish_button, "field 'mAddToCartButton'", AppCompatButton.class);
        addToCartButtonView = view;
        // Debounced so repeated taps do not add the item more than once in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void a(View p0) {
                target.onClickAddToCart();
            }
        });
        target.mTotalTextView = Utils.a(source, com.ellenia.burgerEBeerSorocaba.R.id.total, "field 'mTotalTextView'", TextView.class);
    }
}
