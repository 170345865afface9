/*
 * Lists stores in a RecyclerView with an optional header row at position 0, tracked by headerCount
 * being 0 or 1. Every notify call and onBindViewHolder offsets store positions by headerCount, so
 * showHeader and hideHeader shift all store rows by one. setStores swaps the whole store list with
 * a removal notice followed by an insertion notice.
 */
package com.ellenia.direto.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.fragments.BrandFragment;
import com.ellenia.direto.holders.BaseViewHolder;
import com.ellenia.direto.holders.FindStoreHeaderViewHolder;
import com.ellenia.direto.holders.StoreViewHolder;
import com.ellenia.direto.model.entity.Store;

import java.util.ArrayList;
import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private BrandFragment fragment;
    private int headerCount = 0;
    private List<Store> stores = new ArrayList<>();

    public StoreAdapter(BrandFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return stores.size() + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With the header shown, position 0 is type 0 and position 3 is the store at index 2.
        return position < headerCount ? 0 : 1;
    }

    public final void setStores(List<Store> stores) {
        // The old size is taken before clearing so the removal notice covers the old rows, which
        // start after the header.
        int size = this.stores.size();

        this.stores.clear();
        notifyItemRangeRemoved(headerCount, size);

        // Copies the given elements into the adapter's own list, so later changes to the caller's
        // list do not reach it.
        this.stores.addAll(stores);
        notifyItemRangeInserted(headerCount, this.stores.size());
    }

    public final void showHeader() {
        headerCount = 1;
        // Calls must alternate with hideHeader: headerCount is set, not incremented, so each
        // notice must match a real change in row count.
        notifyItemInserted(0);
    }

    public final void hideHeader() {
        headerCount = 0;
        notifyItemRemoved(0);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_store_header,
                    parent, false);

            return new FindStoreHeaderViewHolder(view, fragment);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store,
                    parent, false);
            return new StoreViewHolder(view, fragment);
        }
        // getItemViewType returns only 0 or 1, so this line is not reached.
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Dispatches by holder class rather than view type. The header holder is bound with null,
        // and a store's list index is the position minus headerCount.
        if (holder instanceof FindStoreHeaderViewHolder) {
            ((FindStoreHeaderViewHolder) holder).bind(null);
        } else if (holder instanceof StoreViewHolder) {
            Store store = stores.get(position - headerCount);
            ((StoreViewHolder) holder).bind(store);
        }
    }

}
