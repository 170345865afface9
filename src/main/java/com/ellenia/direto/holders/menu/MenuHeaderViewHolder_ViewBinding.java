/*
 * Wires a MenuHeaderViewHolder's container, store name, address, timetable, background image and
 * logo from the header view. unbind nulls all six fields. Every lookup tolerates a missing id, so
 * any field can end up null and the holder has to check before using it.
 */
package com.ellenia.direto.holders.menu;

import android.support.design.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class MenuHeaderViewHolder_ViewBinding implements Unbinder {
  private MenuHeaderViewHolder target;

  public MenuHeaderViewHolder_ViewBinding(MenuHeaderViewHolder target, View source) {
    this.target = target;

    // The container uses a plain findViewById with the design library's R.id.container. It is
    // untyped and simply null when the id is absent.
    target.mContainer = source.findViewById(R.id.container);
    // The remaining five ids come from the app's R through optional lookups. A missing view yields
    // null, but a view of the wrong type throws.
    target.mStoreName = Utils.findOptionalViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.store_name, "field 'mStoreName'", TextView.class);
    target.mStoreAddress = Utils.findOptionalViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.store_address, "field 'mStoreAddress'", TextView.class);
    target.mStoreTimeTable = Utils.findOptionalViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.store_time_table, "field 'mStoreTimeTable'", TextView.class);
    target.mBackgroundImage = Utils.findOptionalViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.background_image, "field 'mBackgroundImage'", ImageView.class);
    target.mLogoImage = Utils.findOptionalViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.logo_image, "field 'mLogoImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    MenuHeaderViewHolder target = this.target;
    // unbind is single-use; it throws once target has been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mStoreName = null;
    target.mStoreAddress = null;
    target.mStoreTimeTable = null;
    target.mBackgroundImage = null;
    target.mLogoImage = null;
  }
}
