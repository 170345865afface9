/*
 * Binds a StoreViewHolder's logo image, address and name from its view, and clears them on unbind.
 */
package com.ellenia.direto.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public final class StoreViewHolder_ViewBinding implements Unbinder {
  private StoreViewHolder target;

  public StoreViewHolder_ViewBinding(StoreViewHolder target, View source) {
    this.target = target;

    // All three lookups are optional, so a layout lacking any of these ids leaves that field null
    // instead of failing. The holder must null-check before use.
    target.mLogoImage = Utils.findOptionalViewAsType(source, R.id.logo_image, "field 'mLogoImage'", ImageView.class);
    target.mAddress = Utils.findOptionalViewAsType(source, R.id.address, "field 'mAddress'", TextView.class);
    target.mName = Utils.findOptionalViewAsType(source, R.id.name, "field 'mName'", TextView.class);
  }

  @Override
  public void unbind() {
    StoreViewHolder target = this.target;
    // Throws if unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogoImage = null;
    target.mAddress = null;
    target.mName = null;
  }

}
