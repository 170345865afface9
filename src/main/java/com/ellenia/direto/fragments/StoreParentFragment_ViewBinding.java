/*
 * Binds the store pager and its bottom navigation bar onto the parent fragment, and clears both
 * fields on unbind.
 */
package com.ellenia.direto.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.ellenia.burgerEBeerSorocaba.R;

/**
 * Binds the store pager and its bottom navigation bar, both looked up with Utils.findRequiredViewAsType.
 */
public final class StoreParentFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind so that a second unbind call throws instead of running twice.
     */
    private StoreParentFragment target;

    public StoreParentFragment_ViewBinding(StoreParentFragment target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", AHBottomNavigation.class);
    }

    /**
     * Only the two fields are cleared, since no listeners were attached to either view.
     */
    @Override
    public void unbind() {
        StoreParentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.bottomNavigation = null;
    }
}
