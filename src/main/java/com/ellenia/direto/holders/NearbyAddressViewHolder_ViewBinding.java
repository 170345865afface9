/*
 * Wires a NearbyAddressViewHolder's title and subtitle text views from its row view and clears
 * them on unbind.
 */
package com.ellenia.direto.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.R;

public class NearbyAddressViewHolder_ViewBinding implements Unbinder {
  private NearbyAddressViewHolder target;

  public NearbyAddressViewHolder_ViewBinding(NearbyAddressViewHolder target, View source) {
    this.target = target;

    // Title is resolved through com.facebook.login.R, subtitle through the app's R. A missing or
    // non-TextView match throws.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.subtitle, "field 'mSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NearbyAddressViewHolder target = this.target;
    // unbind is single-use and throws once target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubtitle = null;
  }

}
