/*
 * Binds the brand list screen. The toolbar and recycler view are required; the container, loading
 * view and connection-issue view are optional lookups that leave their fields null when absent.
 * unbind clears all five fields.
 */
package com.ellenia.direto.fragments;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public final class BrandFragment_ViewBinding implements Unbinder {
    private BrandFragment target;

    public BrandFragment_ViewBinding(BrandFragment target, View source) {
        this.target = target;

        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
        // Optional lookup: null when the layout has no such view, so code that uses mContainer
        // must check for null.
        target.mContainer = source.findViewById(R.id.container_brands);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mLoading = source.findViewById(R.id.loading);
        target.mConnectionIssueView = source.findViewById(R.id.connectionIssue);
    }

    @Override
    public void unbind() {
        BrandFragment target = this.target;
        // A second call throws, because target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolBar = null;
        target.mContainer = null;
        target.mRecyclerView = null;
        target.mLoading = null;
        target.mConnectionIssueView = null;
    }
}
