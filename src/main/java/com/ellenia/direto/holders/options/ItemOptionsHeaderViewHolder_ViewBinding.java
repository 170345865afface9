/*
 * Binds the item options header by taking the container, item image, black curtain and description
 * views from the root view and setting them on the holder. unbind nulls all four and may run only
 * once.
 */
package com.ellenia.direto.holders.options;

import android.support.design.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the header views, mixing required lookups with plain findViewById calls.
 */
public final class ItemOptionsHeaderViewHolder_ViewBinding implements Unbinder {
  private ItemOptionsHeaderViewHolder target;

  public ItemOptionsHeaderViewHolder_ViewBinding(ItemOptionsHeaderViewHolder target, View source) {
    this.target = target;

    // findViewById gives null when the id is absent, so mContainer and mCurtain may end up null.
    // The two required lookups throw instead.
    target.mContainer = source.findViewById(R.id.container);
    target.imageView = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.item_image, "field 'imageView'",
        ImageView.class);
    target.mCurtain = source.findViewById(com.ellenia.burgerEBeerSorocaba.R.id.black_curtain);
    target.descriptionView = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.item_description,
        "field 'descriptionView'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemOptionsHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.imageView = null;
    target.mCurtain = null;
    target.descriptionView = null;
  }
}
