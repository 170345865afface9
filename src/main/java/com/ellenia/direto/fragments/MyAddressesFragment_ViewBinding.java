/*
 * Connects a MyAddressesFragment to its inflated layout. The constructor finds each required view
 * by id and writes it into the fragment's fields, then wires the login button to onClickLogIn.
 * unbind reverses this by clearing the fields and the listener, so the fragment no longer holds
 * views that have been torn down.
 */
package com.ellenia.direto.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public class MyAddressesFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind; a second unbind call sees the null and throws.
     */
    private MyAddressesFragment target;
    /**
     * Kept only so unbind can detach its click listener.
     */
    private View loginButtonView;

    public MyAddressesFragment_ViewBinding(final MyAddressesFragment target, View source) {
        this.target = target;

        // findRequiredView throws if the id is missing from the layout, and its message names the
        // field.
        target.mContainer = Utils.findRequiredView(source, R.id.my_addresses_container, "field 'mContainer'");
        target.mNotLoggedContainer = Utils.findRequiredView(source, R.id.not_logged_container, "field 'mNotLoggedContainer'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_addresses_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.my_addresses_empty_view, "field 'mEmptyView'");
        target.mEmptyViewText = Utils.findRequiredViewAsType(source, R.id.empty_view_text, "field 'mEmptyViewText'", TextView.class);
        loginButtonView = Utils.findRequiredView(source, R.id.login_button, "method 'onClickLogIn'");
        // The debouncing listener ignores rapid repeated taps, so a double tap does not start two
        // login screens.
        loginButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClickLogIn();
            }
        });
    }

    @Override
    public void unbind() {
        MyAddressesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainer = null;
        target.mNotLoggedContainer = null;
        target.mRecyclerView = null;
        target.mEmptyView = null;
        target.mEmptyViewText = null;

        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
    }
}
