/*
 * Binds the delivery-fees map screen's toolbar, which the layout must contain, and clears it on
 * unbind.
 */
package com.ellenia.direto.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public final class DeliveryFeesMapFragment_ViewBinding implements Unbinder {
    private DeliveryFeesMapFragment target;

    public DeliveryFeesMapFragment_ViewBinding(DeliveryFeesMapFragment target, View source) {
        this.target = target;

        // Throws, naming mToolbar, if the id is missing or the view is not a Toolbar.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        DeliveryFeesMapFragment target = this.target;
        // A repeated unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
    }
}
