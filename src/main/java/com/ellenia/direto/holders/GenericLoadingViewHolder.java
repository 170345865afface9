package com.ellenia.direto.holders;

import android.view.View;

/**
 * A row that only shows that more is loading.
 */
public class GenericLoadingViewHolder<T> extends BaseViewHolder<T> {
    /**
     * Binds nothing; the inherited empty bind leaves the layout as inflated.
     */
    public GenericLoadingViewHolder(View itemView) {
        super(itemView);
    }
}
