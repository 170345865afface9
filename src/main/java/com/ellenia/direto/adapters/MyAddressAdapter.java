/*
 * Shows saved addresses in a RecyclerView that mixes address rows, a header row and a loading row.
 * Each MyAddressItem reports its kind through getType. getItemViewType passes that code to
 * onCreateViewHolder, which picks the layout and holder, and onBindViewHolder hands the item at
 * that position to the holder. Callers fill the public items list and notify the adapter.
 * headerItem and loadingItem are ready-made instances for that list, and toMyAddressObservable
 * wraps an Address as a row.
 */
package com.ellenia.direto.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.fragments.MyAddressesFragment;
import com.ellenia.direto.holders.BaseViewHolder;
import com.ellenia.direto.holders.GenericLoadingViewHolder;
import com.ellenia.direto.holders.MyAddressHeaderViewHolder;
import com.ellenia.direto.holders.MyAddressViewHolder;
import com.ellenia.direto.model.entity.Address;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MyAddressAdapter extends RecyclerView.Adapter<BaseViewHolder<MyAddressAdapter.MyAddressItem>> {

    public List<MyAddressItem> items = new ArrayList<>();
    public MyAddressLoading loadingItem = new MyAddressLoading();
    public MyAddressHeader headerItem = new MyAddressHeader();
    private MyAddressesFragment fragment;

    public MyAddressAdapter(MyAddressesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Wraps an Address for display: its street, number and neighborhood over its city.
     */
    public static final Observable<MyAddressAdapter.MyAddress> toMyAddressObservable(Address address) {
        MyAddress myAddress = new MyAddress();
        myAddress.title = address.getShortAddress();
        myAddress.subtitle = address.getCity();
        myAddress.address = address;
        // A one-value Observable lets this method act as a flatMap function over a stream of
        // addresses.
        return Observable.just(myAddress);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseViewHolder<MyAddressItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type codes: 0 gives an address row and 2 the header. Every other value, including the 1
        // from MyAddressLoading, gets the loading layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_address,
                    parent, false);
            return new MyAddressViewHolder(view, fragment);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_address_header,
                    parent, false);
            return new MyAddressHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading,
                    parent, false);
            return new GenericLoadingViewHolder<>(view);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<MyAddressItem> holder, int position) {
        // Holder and item match because both were chosen from the same position's getType value.
        holder.bind(items.get(position));
    }

    /**
     * Each implementation returns a fixed code that must match a branch in onCreateViewHolder, so
     * a new row kind needs both a code and a branch.
     */
    public interface MyAddressItem {
        int getType();
    }

    public static class MyAddressHeader implements MyAddressItem {

        @Override
        public int getType() {
            return 2;
        }
    }

    public static class MyAddressLoading implements MyAddressItem {

        @Override
        public int getType() {
            return 1;
        }
    }

    /**
     * title comes from Address.getShortAddress, subtitle from getCity, and address keeps the
     * source entity.
     */
    public static class MyAddress implements MyAddressItem {
        public String title;
        public String subtitle;
        public Address address;

        @Override
        public int getType() {
            return 0;
        }
    }
}
