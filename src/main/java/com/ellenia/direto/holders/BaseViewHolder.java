package com.ellenia.direto.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of a list that shows one item.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(T item) {
    }

    /**
     * The row left the screen; it lets go of what its last bind set up.
     */
    public void onRecycled() {
        unbind();
    }

    /**
     * Empty by default; subclasses that set listeners in bind clear them here.
     */
    public void unbind() {
    }
}
