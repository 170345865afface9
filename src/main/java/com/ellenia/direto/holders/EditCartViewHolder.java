package com.ellenia.direto.holders;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.adapters.EditCartAdapter;
import com.ellenia.direto.base.IntentsFactory;
import com.ellenia.direto.fragments.EditCartFragment;
import com.ellenia.direto.fragments.RemoveCartItemRunnable;

/**
 * A line of the cart sheet: "2x name", its options and note, and the buttons that remove the line
 * or open it to be edited (request 2, answered in EditCartFragment).
 */
public class EditCartViewHolder extends BaseViewHolder<EditCartAdapter.EditCartItem> {

    private final EditCartFragment fragment;

    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.description)
    TextView mDescription;
    @BindView(R.id.icon_delete)
    View mDeleteIcon;
    @BindView(R.id.icon_edit)
    View mEditIcon;

    public EditCartViewHolder(View view, EditCartFragment fragment) {
        super(view);
        this.fragment = fragment;
        ButterKnife.bind(this, view);
    }

    @Override
    public void bind(final EditCartAdapter.EditCartItem item) {
        mName.setText(item.title);
        // description holds HTML markup, which fromHtml turns into styled text.
        mDescription.setText(Html.fromHtml(item.description));
        // The item is captured at each bind, so a reused row removes the line it shows now.
        mDeleteIcon.setOnClickListener(v -> new RemoveCartItemRunnable(fragment, item).run());
        // Only the item's id goes into the intent, and the result returns with request code 2.
        mEditIcon.setOnClickListener(v -> fragment.startActivityForResult(
                IntentsFactory.createEditCartItemIntent(fragment.getActivity(), item.itemId), 2));
    }
}
