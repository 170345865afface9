/*
 * Binds the item options screen. The container, loading and coordinator views are optional; the
 * toolbar, recycler view and total label are required. The finish button triggers
 * onClickAddToCart. unbind nulls every field and detaches the button's listener.
 */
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

public final class ItemOptionsFragment_ViewBinding implements Unbinder {
    private ItemOptionsFragment target;

    /**
     * Kept so unbind can remove the listener from the same button.
     */
    private View addToCartButtonView;

    public ItemOptionsFragment_ViewBinding(final ItemOptionsFragment target, View source) {
        this.target = target;

        View view;
        // Optional lookup, null when absent; this id comes from the R class imported at the top
        // rather than from the app's R.
        target.mContainer = source.findViewById(R.id.container);
        target.mLoading = source.findViewById(com.ellenia.burgerEBeerSorocaba.R.id.loading);
        target.mCoordinator = source.findViewById(com.ellenia.burgerEBeerSorocaba.R.id.coordinatorLayout);
        target.mToolBar = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.toolbar, "field 'mToolBar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        // The finish_button view is stored as mAddToCartButton and must be an AppCompatButton, or
        // castView throws.
        view = Utils.findRequiredView(source, com.ellenia.burgerEBeerSorocaba.R.id.finish_button, "method 'onClickAddToCart'");
        target.mAddToCartButton = Utils.castView(view, com.ellenia.burgerEBeerSorocaba.R.id.finish_button, "field 'mAddToCartButton'", AppCompatButton.class);
        addToCartButtonView = view;
        // Debouncing drops a second tap that arrives before the first is handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClickAddToCart();
            }
        });
        target.mTotalTextView = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.total, "field 'mTotalTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        ItemOptionsFragment target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainer = null;
        target.mLoading = null;
        target.mCoordinator = null;
        target.mToolBar = null;
        target.mRecyclerView = null;
        target.mAddToCartButton = null;
        target.mTotalTextView = null;

        addToCartButtonView.setOnClickListener(null);
        addToCartButtonView = null;
    }
}
