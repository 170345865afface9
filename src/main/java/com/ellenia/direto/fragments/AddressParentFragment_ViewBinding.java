/*
 * Binds the address parent screen's container, toolbar, pager and tabs into the fragment, and
 * nulls them on unbind. The container's id comes from the R class imported at the top; the other
 * three use the app's R by its full name.
 */
package com.ellenia.direto.fragments;

import android.support.design.R;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AddressParentFragment_ViewBinding implements Unbinder {
    private AddressParentFragment target;

    public AddressParentFragment_ViewBinding(AddressParentFragment target, View source) {
        this.target = target;

        // Required lookup: a missing view throws an exception naming mContainer.
        target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
        target.mToolBar = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.toolbar, "field 'mToolBar'", Toolbar.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.mTabs = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.tabs, "field 'mTabs'", TabLayout.class);
    }

    @Override
    public void unbind() {
        AddressParentFragment target = this.target;
        // A second unbind throws, because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainer = null;
        target.mToolBar = null;
        target.mViewPager = null;
        target.mTabs = null;
    }
}
