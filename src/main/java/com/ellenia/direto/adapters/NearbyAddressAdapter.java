/*
 * Shows nearby addresses as a RecyclerView list led by one header row, with type code 0 for
 * NearbyAddress rows and 1 for the header. setAddresses replaces the whole content: it empties the
 * list, puts the shared header back at position 0 and appends one NearbyAddress per Address. It
 * notifies the RecyclerView of each step. Until the first setAddresses call the list is empty, so
 * not even the header shows.
 */
package com.ellenia.direto.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.fragments.MyLocationFragment;
import com.ellenia.direto.holders.BaseViewHolder;
import com.ellenia.direto.holders.NearbyAddressHeaderViewHolder;
import com.ellenia.direto.holders.NearbyAddressViewHolder;
import com.ellenia.direto.model.entity.Address;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.observables.BlockingObservable;

public class NearbyAddressAdapter extends RecyclerView.Adapter<BaseViewHolder<NearbyAddressAdapter.NearbyAddressItem>> {

    private List<NearbyAddressItem> items = new ArrayList<>();
    private NearbyAddressHeader header = new NearbyAddressHeader();
    private MyLocationFragment fragment;

    public NearbyAddressAdapter(MyLocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final void setAddresses(List<Address> addresses) {
        // The size is read before clearing because the removal notice needs the old count. For
        // example, a header plus 3 addresses reports positions 0 to 3 removed.
        int size = items.size();
        items.clear();
        notifyItemRangeRemoved(0, size);

        items.add(header);
        notifyItemInserted(0);

        // Wraps each Address synchronously by blocking on the stream. The raw List cast lets the
        // NearbyAddress list go into the NearbyAddressItem list.
        items.addAll((List)
                BlockingObservable.from(Observable.from(addresses)
                        .map(NearbyAddress::new)
                        .toList())
                        .firstOrDefault(new ArrayList())
        );
        // The header was reported above, so the addresses follow it from position 1.
        notifyItemRangeInserted(1, addresses.size());
    }

    @Override
    public BaseViewHolder<NearbyAddressItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 from NearbyAddressHeader falls to the else branch and gets the header layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_address,
                    parent, false);
            return new NearbyAddressViewHolder(view, fragment);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearby_address_header,
                    parent, false);
            return new NearbyAddressHeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<NearbyAddressItem> holder, int position) {
        holder.bind(items.get(position));
    }

    public static class NearbyAddress implements NearbyAddressItem {

        public Address address;

        public NearbyAddress(Address address) {
            this.address = address;
        }

        @Override
        public int getType() {
            return 0;
        }
    }

    public static class NearbyAddressHeader implements NearbyAddressItem {

        @Override
        public int getType() {
            return 1;
        }
    }

    public interface NearbyAddressItem {
        int getType();
    }

}
