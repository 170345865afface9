package com.ellenia.direto.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.adapters.ViewPagerAdapter;
import com.ellenia.direto.base.BaseFragment;
import com.ellenia.direto.base.DeliveryApplication;
import com.ellenia.direto.interfaces.AddressInterface;
import com.ellenia.direto.interfaces.AddressParentInterface;
import com.ellenia.direto.interfaces.presenters.BasePresenter;
import com.ellenia.direto.presenters.AddressParentPresenter;
import com.ellenia.direto.utils.ColorUtil;
import com.ellenia.direto.utils.StatusBarColor;
import com.ellenia.direto.utils.TextHelper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import icepick.State;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

import timber.log.Timber;

/**
 * Hosts the four address-entry tabs in a ViewPager, ordering them once remote config arrives so
 * the configured default tab comes first.
 */
public class AddressParentFragment extends BaseFragment implements AddressParentInterface {

    @BindView
    View mContainer;

    @BindView
    Toolbar mToolBar;

    @BindView
    ViewPager mViewPager;

    @BindView
    TabLayout mTabs;

    ViewPagerAdapter pagerAdapter;
    /**
     * Saved with the instance state so the toolbar colour set through setToolbarColor survives
     * recreation.
     */
    @State
    protected String mToolbarColor;

    /**
     * When true, the remote default is ignored and MY_LOCATION is put first.
     */
    static boolean skipRemoteDefaultTab = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parent_address, container, false);
    }

    @Override
    protected final BasePresenter createPresenter() {
        return new AddressParentPresenter();
    }

    @Override
    protected final void setupViews() {
        mToolBar.setTitle(n().getString(R.string.addresses_selection_title));
        mToolBar.setBackgroundColor(ColorUtil.a(mToolbarColor));
        e().a(mToolBar);
        //noinspection ConstantConditions
        e().f().a().a(true);
        mToolBar.setNavigationOnClickListener(v -> e().onBackPressed());

        final ViewPager mViewPager = this.mViewPager;
        // A LinkedHashMap keeps insertion order, so the tabs after the default one keep the order
        // ZIP_CODE, MY_STREET, MY_ADDRESSES, MY_LOCATION.
        final Map<String, Pair<Fragment, Integer>> tabsType = new LinkedHashMap<>(4);

        final Fragment[] fragments = new Fragment[]{
                ZipCodeFragment.a(m(), ZipCodeFragment.class.getName(), q),
                MyStreetFragment.a(m(), MyStreetFragment.class.getName(), q),
                MyAddressesFragment.a(m(), MyAddressesFragment.class.getName(), q),
                MyLocationFragment.a(m(), MyLocationFragment.class.getName(), q)
        };

        // Each child must implement AddressInterface; the cast throws ClassCastException
        // otherwise.
        for (Fragment fragment : fragments) { ((AddressInterface) fragment).setAddressParent(this);}

        tabsType.put("ZIP_CODE", new Pair<>(fragments[0], R.string.tab_zip_code));
        tabsType.put("MY_STREET", new Pair<>(fragments[1], R.string.tab_my_street));
        tabsType.put("MY_ADDRESSES", new Pair<>(fragments[2], R.string.tab_my_addresses));
        tabsType.put("MY_LOCATION", new Pair<>(fragments[3], R.string.tab_my_location));

        pagerAdapter = new ViewPagerAdapter(e().c());

        // The adapter is filled and attached only when the config is delivered, so until then the
        // pager has no adapter and shows no pages.
        Observable.a(new Subscriber<FirebaseRemoteConfig>() {
            @Override
            public void I_() {
            }

            @Override
            public void a(Throwable e) {
                Timber.c(e, "");
                // On a config error the pager is never given an adapter; only the generic message
                // is shown.
                showMessage(AddressParentFragment.this.a(R.string.generic_error));
            }

            @Override
            public void a(FirebaseRemoteConfig config) {
                // Skips the work if the fragment is no longer in a usable state by the time the
                // config arrives.
                if (!r()) return;

                // An empty or missing remote value, or skipRemoteDefaultTab, falls back to
                // MY_LOCATION.
                String defaultTab = TextHelper.firstNonEmpty(skipRemoteDefaultTab ? null : config.a("address_default_tab", "configns:firebase"), "MY_LOCATION");
                final Pair<Fragment, Integer> first = tabsType.get(defaultTab);
                // An unknown key yields null, so no tab is promoted and all four keep their map
                // order.
                if (first != null) {
                    pagerAdapter.addFragment(first.a, n().getString(first.b).toUpperCase());
                    // Removed so the loop below does not add the default tab a second time.
                    tabsType.remove(defaultTab);
                }

                for (String key : tabsType.keySet()) {
                    final Pair<Fragment, Integer> pair = tabsType.get(key);
                    pagerAdapter.addFragment(pair.a, n().getString(pair.b).toUpperCase());
                }
                mViewPager.setAdapter(pagerAdapter);
            }
        }, DeliveryApplication.getInstance().remoteConfigObservable);

        // Runs before the adapter is set; tab titles come from the adapter when it is attached
        // later.
        mTabs.setupWithViewPager(mViewPager);
        mTabs.setSelectedTabIndicatorColor(ContextCompat.c(l(), R.color.white));
    }

    /**
     * Moves to the next tab, wrapping from the last back to the first; with four tabs, page 3 goes
     * to page 0.
     */
    @Override
    public final void onRetry() {
        // Both are null until the views and adapter exist; the modulo below would also fail on an
        // empty adapter.
        if (mViewPager == null || pagerAdapter == null) return;
        mViewPager.a((mViewPager.getCurrentItem() + 1) % pagerAdapter.c(), true);
    }

    @Override
    public final void showMessage(String message) { Snackbar.a(mContainer, message).a(); }

    @Override
    public final void onEmptyState() {}

    @Override
    public final void hideLoading() {}

    /**
     * Stores the colour and applies it to the status bar, toolbar and tabs; the null checks let it
     * run before the views are bound.
     */
    public final void setToolbarColor(String color) {
        mToolbarColor = color;
        StatusBarColor.a(e(), ColorUtil.a(color), true);
        if (mToolBar != null) mToolBar.setBackgroundColor(ColorUtil.a(color));
        if (mTabs != null) mTabs.setBackgroundColor(ColorUtil.a(color));
    }
}
