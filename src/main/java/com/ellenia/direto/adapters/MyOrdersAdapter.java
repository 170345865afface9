/*
 * Lists orders in a RecyclerView, wrapping each Order in a MyOrderItem that also carries the
 * selected position current when setOrders runs. setSelectedPosition only stores the value, so it
 * affects rows built by the next setOrders call and refreshes nothing itself. Before the first
 * setOrders the list is null and getItemCount returns 0.
 */
package com.ellenia.direto.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.fragments.MyOrdersFragment;
import com.ellenia.direto.holders.MyOrderViewHolder;
import com.ellenia.direto.model.Order;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.observables.BlockingObservable;

public class MyOrdersAdapter extends RecyclerView.Adapter<MyOrderViewHolder> {

    private final MyOrdersFragment fragment;
    private List<MyOrderItem> items;
    int selectedPosition = 0;

    public MyOrdersAdapter(MyOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public final void setOrders(List<Order> orders) {
        // Builds the list synchronously by blocking on the stream. An empty orders list gives an
        // empty list, and firstOrDefault supplies an empty ArrayList if the stream emits nothing.
        items = (List) BlockingObservable.from(Observable.from(orders)
                .flatMap(order -> Observable.just(new MyOrderItem(order, selectedPosition)))
                .toList())
                .firstOrDefault(new ArrayList());
        // notify the adapter's observers that the whole list changed
        notifyDataSetChanged();
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public MyOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_order,
                parent, false);
        return new MyOrderViewHolder(view, fragment);
    }

    @Override
    public void onBindViewHolder(MyOrderViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public static class MyOrderItem {
        public Order order;
        /**
         * The selectedPosition at build time, the same value in every item from one setOrders
         * call, not this item's own index.
         */
        public int position;

        public MyOrderItem(Order order, int position) {
            this.order = order;
            this.position = position;
        }
    }

}
