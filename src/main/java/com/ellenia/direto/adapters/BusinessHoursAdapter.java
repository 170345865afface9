/*
 * Lists business hours in a RecyclerView, one business_hour_item row per list element, each bound
 * by a BusinessHourViewHolder.
 */
package com.ellenia.direto.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.holders.BusinessHourViewHolder;
import com.ellenia.direto.model.BusinessHour;

import java.util.List;

public final class BusinessHoursAdapter extends RecyclerView.Adapter<BusinessHourViewHolder> {

    /**
     * Held by reference, not copied, so the row count follows the caller's list. A change to that
     * list shows only after a notify call. It must not be null, because getItemCount calls size()
     * on it.
     */
    private final List<? extends BusinessHour> hours;

    public BusinessHoursAdapter(List<? extends BusinessHour> hours) {
        this.hours = hours;
    }

    @Override
    public BusinessHourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_hour_item,
                parent, false);
        return new BusinessHourViewHolder(view);

    }

    @Override
    public void onBindViewHolder(BusinessHourViewHolder holder, int position) {
        holder.bind(hours.get(position));
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }
}
