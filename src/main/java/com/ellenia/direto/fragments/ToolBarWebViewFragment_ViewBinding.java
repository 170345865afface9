/*
 * Binds and later clears the single toolbar field of the web-view fragment, throwing on
 * construction if the layout has no toolbar of that type.
 */
package com.ellenia.direto.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public class ToolBarWebViewFragment_ViewBinding implements Unbinder {
    /**
     * A null value after unbind marks the bindings as cleared.
     */
    private ToolBarWebViewFragment target;

    public ToolBarWebViewFragment_ViewBinding(ToolBarWebViewFragment target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    /**
     * Fails with IllegalStateException if called again after the bindings were cleared.
     */
    @Override
    public void unbind() {
        ToolBarWebViewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
    }
}
