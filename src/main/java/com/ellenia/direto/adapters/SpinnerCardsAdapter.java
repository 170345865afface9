/*
 * Feeds a list of cards to an Android Spinner through the SpinnerAdapter interface, each row
 * showing the card's toString text. The closed spinner uses spinner_card_item, whose TextView
 * ButterKnife binds into the textView field. The drop-down uses the platform one-line item and
 * casts the view itself to TextView. Observer registration does nothing, so the spinner is never
 * told of changes to the cards list, which is held by reference.
 */
package com.ellenia.direto.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.fragments.OnlinePaymentFragment;
import com.ellenia.direto.model.Card;

import java.util.List;

public class SpinnerCardsAdapter implements SpinnerAdapter {

    private final Context context;
    private final List<Card> cards;

    @BindView(R.id.textView)
    TextView textView;

    public SpinnerCardsAdapter(OnlinePaymentFragment onlinePaymentFragment, List<Card> cards) {
        // The fragment must already be attached: getActivity is read once here, and a null result
        // would make later inflation fail.
        this.context = onlinePaymentFragment.getActivity();
        this.cards = cards;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getApplicationContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent,
                    false);
        }
        // The cast relies on the root of the platform simple_dropdown_item_1line layout being a
        // TextView.
        TextView textView = (TextView) view;
        textView.setText(getItem(position).toString());
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getApplicationContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.spinner_card_item, parent, false);
        }
        // Binds again on every call, recycled views included, because the single textView field is
        // shared by all rows and must point at this row's view before setText.
        ButterKnife.bind(SpinnerCardsAdapter.this,view);
        textView.setText(getItem(position).toString());
        return view;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes, as hasStableIds
        // reports.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        //NOOP
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        //NOOP
    }

    @Override
    public boolean isEmpty() {
        return cards.isEmpty();
    }

    /**
     * With a single row type, any convertView passed back can be reused for any position.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
