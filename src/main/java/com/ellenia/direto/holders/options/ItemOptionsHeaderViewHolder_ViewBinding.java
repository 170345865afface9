package com.ellenia.direto.holders.options;

import android.support.design.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the header views, mixing Utils.a lookups with plain findViewById calls.
 */
public final class ItemOptionsHeaderViewHolder_ViewBinding implements Unbinder {
  private ItemOptionsHeaderViewHolder target;

  public ItemOptionsHeaderViewHolder_ViewBinding(ItemOptionsHeaderViewHolder target, View source) {
    this.target = target;

    // The container id comes from the support design R, not from the app R, so the layout has to
    // use that id.
    target.mContainer = source.findViewById(R.id.container);
    target.imageView = Utils.a(source, com.ellenia.burgerEBeerSorocaba.R.id.item_image, "field 'imageView'",
        ImageView.class);
    // Plain findViewById calls return null when the id is absent from the layout.
    target.mCurtain = source.findViewById(com.ellenia.burgerEBeerSorocaba.R.id.black_curtain);
    target.descriptionView = Utils.a(source, com.ellenia.burgerEBeerSorocaba.R.id.item_description,
        "field 'descriptionView'", TextView.class);
  }
}
