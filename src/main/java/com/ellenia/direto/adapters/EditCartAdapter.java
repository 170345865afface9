/*
 * Displays cart items for editing in item_edit_cart rows bound by EditCartViewHolder, which also
 * receives the EditCartFragment. Each EditCartItem holds a cart item id, a title and an HTML
 * description. Callers set or fill the public items list. EditCartItemMapper builds its entries
 * and reaches the fragment through the static getFragment accessor.
 */
package com.ellenia.direto.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.fragments.EditCartFragment;
import com.ellenia.direto.holders.BaseViewHolder;
import com.ellenia.direto.holders.EditCartViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class EditCartAdapter extends RecyclerView.Adapter<BaseViewHolder<EditCartAdapter.EditCartItem>> {

    private final EditCartFragment fragment;
    public List<EditCartItem> items = new ArrayList<>();

    public EditCartAdapter(EditCartFragment fragment) {
        this.fragment = fragment;
    }

    // Gives the cart item mapper access to the owning fragment
    public static final EditCartFragment getFragment(EditCartAdapter adapter) {
        return adapter.fragment;
    }

    @Override
    public BaseViewHolder<EditCartItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_cart,
                parent, false);
        return new EditCartViewHolder(view, fragment);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<EditCartItem> holder, int position) {
        EditCartItem model = items.get(position);
        holder.bind(model);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Plain value holder filled by EditCartItemMapper: itemId is the item's cart id, title reads
     * like "2x Burger", and description is font-wrapped HTML text with one bullet line per
     * property.
     */
    public static final class EditCartItem {
        public Long itemId;
        public String title;
        public String description;
    }

}
