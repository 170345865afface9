/*
 * Hosts four address-entry tabs (zip code, street, saved addresses and location) in a ViewPager
 * whose tab order depends on a remote config value. setupViews builds the child fragments, makes
 * this fragment their parent, and fills the adapter only when the remote config observable emits,
 * putting the chosen default tab first. The toolbar colour is kept in mToolbarColor, which Icepick
 * saves, so setupViews can reapply whatever setToolbarColor last stored.
 */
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

public class AddressParentFragment extends BaseFragment implements AddressParentInterface {

    @BindView(R.id.container)
    View mContainer;

    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    @BindView(R.id.tabs)
    TabLayout mTabs;

    ViewPagerAdapter pagerAdapter;
    /**
     * Saved across recreation by Icepick; setupViews parses it for the toolbar background.
     */
    @State
    protected String mToolbarColor;

    /**
     * Static, so it is shared by every instance; when true, null is passed in place of the remote
     * address_default_tab value, which leaves the MY_LOCATION fallback.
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
        mToolBar.setTitle(getResources().getString(R.string.addresses_selection_title));
        mToolBar.setBackgroundColor(ColorUtil.parseColor(mToolbarColor));
        requireAppCompatActivity().setSupportActionBar(mToolBar);
        //noinspection ConstantConditions
        requireAppCompatActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow behaves like the system back button.
        mToolBar.setNavigationOnClickListener(v -> getActivity().onBackPressed());

        final ViewPager viewPager = this.mViewPager;
        // A LinkedHashMap keeps insertion order, and that order becomes the order of the tabs
        // after the default one.
        final Map<String, Pair<Fragment, Integer>> tabsType = new LinkedHashMap<>(4);

        // Each child gets its own Bundle copy of this fragment's arguments, so a child adding keys
        // does not change the others' bundles.
        final Fragment[] fragments = new Fragment[]{
                ZipCodeFragment.instantiate(getActivity(), ZipCodeFragment.class.getName(), new Bundle(getArguments())),
                MyStreetFragment.instantiate(getActivity(), MyStreetFragment.class.getName(), new Bundle(getArguments())),
                MyAddressesFragment.instantiate(getActivity(), MyAddressesFragment.class.getName(), new Bundle(getArguments())),
                MyLocationFragment.instantiate(getActivity(), MyLocationFragment.class.getName(), new Bundle(getArguments()))
        };

        // Every child must implement AddressInterface or this cast throws; setParent lets each
        // child call back into this fragment.
        for (Fragment fragment : fragments) { ((AddressInterface) fragment).setParent(this);}

        tabsType.put("ZIP_CODE", new Pair<>(fragments[0], R.string.tab_zip_code));
        tabsType.put("MY_STREET", new Pair<>(fragments[1], R.string.tab_my_street));
        tabsType.put("MY_ADDRESSES", new Pair<>(fragments[2], R.string.tab_my_addresses));
        tabsType.put("MY_LOCATION", new Pair<>(fragments[3], R.string.tab_my_location));

        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

        DeliveryApplication.getInstance().remoteConfig.subscribe(new Subscriber<FirebaseRemoteConfig>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "");
                showMessage(AddressParentFragment.this.getString(R.string.generic_error));
            }

            @Override
            public void onNext(FirebaseRemoteConfig config) {
                // The observable may emit after the fragment is detached, when getResources would
                // throw, so nothing is built then.
                if (!isAdded()) return;

                // Example: a remote value of MY_ADDRESSES gives the tab order MY_ADDRESSES,
                // ZIP_CODE, MY_STREET, MY_LOCATION. An unknown key finds no pair, so all four tabs
                // keep insertion order.
                String defaultTab = TextHelper.firstNonEmpty(skipRemoteDefaultTab ? null : config.getString("address_default_tab"), "MY_LOCATION");
                final Pair<Fragment, Integer> first = tabsType.get(defaultTab);
                if (first != null) {
                    pagerAdapter.addFragment(first.first, getResources().getString(first.second).toUpperCase());
                    // Removed so the loop below does not add the default tab a second time.
                    tabsType.remove(defaultTab);
                }

                for (String key : tabsType.keySet()) {
                    final Pair<Fragment, Integer> pair = tabsType.get(key);
                    pagerAdapter.addFragment(pair.first, getResources().getString(pair.second).toUpperCase());
                }
                // The adapter is set only after every page is added, so the pager never sees a
                // partial list.
                viewPager.setAdapter(pagerAdapter);
            }
        });

        // Links the tabs to the pager at once, whenever the remote config happens to emit.
        mTabs.setupWithViewPager(viewPager);
        mTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    @Override
    public final void onRetry() {
        // There is nothing to advance before the views are bound or the adapter is created.
        if (mViewPager == null || pagerAdapter == null) return;
        // Moves to the next tab and wraps around: with 4 tabs and current index 3, (3 + 1) % 4 = 0
        // goes back to the first tab.
        mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % pagerAdapter.getCount(), true);
    }

    /**
     * Long snackbar on the bound container; the remote config error path uses it too.
     */
    @Override
    public final void showMessage(String message) { Snackbar.make(mContainer, message, Snackbar.LENGTH_LONG).show(); }

    /**
     * This parent screen has no empty state or loading indicator, so both hooks do nothing.
     */
    @Override
    public final void onEmptyState() {}

    @Override
    public final void hideLoading() {}

    /**
     * Stores the colour first so it survives recreation, then tints the status bar. The toolbar
     * and tabs are skipped when they are not bound yet or have already been unbound.
     */
    public final void setToolbarColor(String color) {
        mToolbarColor = color;
        StatusBarColor.setColor(getActivity(), ColorUtil.parseColor(color), true);
        if (mToolBar != null) mToolBar.setBackgroundColor(ColorUtil.parseColor(color));
        if (mTabs != null) mTabs.setBackgroundColor(ColorUtil.parseColor(color));
    }
}
