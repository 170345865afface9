package com.ellenia.direto.fragments;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

/**
 * Binds the orders screen's views by id.
 */
public final class MyOrdersFragment_ViewBinding implements Unbinder {
    private MyOrdersFragment target;

    public MyOrdersFragment_ViewBinding(MyOrdersFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.a(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mToolbar = Utils.a(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // Loading and empty views use a plain findViewById, so they are null when the layout has
        // no view with that id.
        target.mLoading = source.findViewById(R.id.loading);
        target.mEmptyView = source.findViewById(R.id.empty_view);
        target.mCoordinatorLayout = Utils.a(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    }
}
