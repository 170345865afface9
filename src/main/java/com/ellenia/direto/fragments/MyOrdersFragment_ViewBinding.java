/*
 * Binds a MyOrdersFragment's recycler view, toolbar, loading view, empty view and coordinator
 * layout from its layout, and clears all five again in unbind; no click listeners are set.
 */
package com.ellenia.direto.fragments;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public final class MyOrdersFragment_ViewBinding implements Unbinder {
    private MyOrdersFragment target;

    public MyOrdersFragment_ViewBinding(MyOrdersFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // mLoading and mEmptyView use plain findViewById, so they stay null when the layout lacks
        // those ids, while the required lookups throw instead.
        target.mLoading = source.findViewById(R.id.loading);
        target.mEmptyView = source.findViewById(R.id.empty_view);
        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    }

    @Override
    public void unbind() {
        MyOrdersFragment target = this.target;
        // A null target means unbind already ran, so a repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mToolbar = null;
        target.mLoading = null;
        target.mEmptyView = null;
        target.mCoordinatorLayout = null;
    }
}
