package com.ellenia.direto.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.ellenia.burgerEBeerSorocaba.R;

/**
 * Binds the store pager and its bottom navigation bar, both looked up with Utils.a.
 */
public final class StoreParentFragment_ViewBinding implements Unbinder {
    private StoreParentFragment target;

    public StoreParentFragment_ViewBinding(StoreParentFragment target, View source) {
        this.target = target;

        target.viewPager = Utils.a(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.bottomNavigation = Utils.a(source, R.id.bottom_navigation, "field 'bottomNavigation'", AHBottomNavigation.class);
    }
}
