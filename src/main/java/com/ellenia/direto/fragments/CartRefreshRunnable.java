/*
 * Wraps the cart of the fragment's store in a CachedLiveData, stores it on the fragment and then
 * observes it with the fragment as lifecycle owner, so updates stop when the fragment is
 * destroyed. Each non-null cart replaces the fragment's cart, rebuilds the adapter rows by mapping
 * every cart line through EditCartItemMapper, and redraws the list.
 */
package com.ellenia.direto.fragments;

import com.ellenia.direto.adapters.EditCartAdapter;
import com.ellenia.direto.adapters.EditCartItemMapper;
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties;
import com.ellenia.direto.utils.CachedLiveData;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Fills the cart sheet with the lines of the store's cart, and again each time the cart changes.
 */
public class CartRefreshRunnable implements Runnable {
    private final EditCartFragment fragment;

    public CartRefreshRunnable(EditCartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setCartLiveData(new CachedLiveData<>(fragment.getCartRepository().getCartWithItems(fragment.getStore().id)));
        fragment.getCartLiveData().observe(fragment, cart -> {
            if (cart == null) {
                return;
            }
            fragment.setCart(cart);
            EditCartAdapter adapter = fragment.getAdapter();
            // A cart with no items becomes an empty list, which clears the rows.
            List<ItemWithProperties> lines = cart.getItems() != null ? cart.getItems() : new ArrayList<>();
            adapter.items = Observable.from(lines)
                    .flatMap(new EditCartItemMapper(adapter))
                    .toList()
                    .toBlocking()
                    .single();
            adapter.notifyDataSetChanged();
        });
    }
}
