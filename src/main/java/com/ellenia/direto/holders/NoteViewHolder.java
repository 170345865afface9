/*
 * Shows the note row of an item options list. The field starts from the presenter's stored
 * comment, and every edit is written back to it, so the presenter holds the latest text. The label
 * is shown only while the text is non-empty. Focus changes ask the fragment to scroll the list to
 * its bottom or top.
 */
package com.ellenia.direto.holders;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.adapters.ItemOptionsAdapter;
import com.ellenia.direto.fragments.ItemOptionsFragment;
import com.ellenia.direto.presenters.ItemOptionsPresenter;

/**
 * Row holding the free-text note for the item being configured; the text is written straight into
 * the presenter's comment field.
 */
public class NoteViewHolder extends BaseViewHolder {

    /**
     * Fragment whose presenter holds the comment and which does the scrolling; it is set once in
     * the constructor and read on every edit and focus change.
     */
    ItemOptionsFragment itemOptionsFragment;

    @BindView(R.id.notesLabel)
    protected View mNotesLabel;

    @BindView(R.id.notes)
    protected TextView mNotes;

    private NoteViewHolder(View view, ItemOptionsFragment itemOptionsFragment) {
        super(view);
        // Views must be bound here, before bind() runs, because the text watcher and focus
        // listener both use them.
        ButterKnife.bind(this, view);
        this.itemOptionsFragment = itemOptionsFragment;
    }

    public static BaseViewHolder<ItemOptionsAdapter.AdapterItem> create(ViewGroup parent, ItemOptionsFragment itemOptionsFragment) {
        // attachToRoot is false because the list attaches the row itself; the parent only supplies
        // layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note, parent, false);
        return new NoteViewHolder(view, itemOptionsFragment);
    }

    @Override
    public final void bind(final Object item) {
        mNotes.setText(((ItemOptionsPresenter) itemOptionsFragment.getPresenter()).comment);
        mNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) { }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Example: clearing the field to "" hides the label, and typing "x" shows it
                // again. In both cases the presenter's comment is then replaced with the new text.
                if (s.toString().equals("")) {
                    mNotesLabel.setVisibility(View.GONE);
                } else {
                    mNotesLabel.setVisibility(View.VISIBLE);
                }

                ((ItemOptionsPresenter) itemOptionsFragment.getPresenter()).comment = s.toString();
            }

            @Override
            public void afterTextChanged(final Editable s) { }
        });

        mNotes.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Scrolling down is skipped when the adapter is null or has no items, since there
                // is no row to scroll to.
                if(itemOptionsFragment.getAdapter() != null && itemOptionsFragment.getAdapter().getItemCount() > 0) {
                    itemOptionsFragment.pushToBottom();
                }
            } else {
                itemOptionsFragment.pushToTop();
            }
        });
    }


}
