/*
 * Attaches the nearest-store label and the set-my-location button to a FindStoreHeaderViewHolder,
 * then drops both references on unbind.
 */
package com.ellenia.direto.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public class FindStoreHeaderViewHolder_ViewBinding implements Unbinder {
  private FindStoreHeaderViewHolder target;

  public FindStoreHeaderViewHolder_ViewBinding(FindStoreHeaderViewHolder target, View source) {
    this.target = target;

    target.findNearestLabel = Utils.findRequiredViewAsType(source, R.id.findNearestStoreLabel, "field 'findNearestLabel'", TextView.class);
    // The button is bound as a plain View, so any widget type is accepted. A missing id still
    // throws.
    target.setMyLocationButton = Utils.findRequiredView(source, R.id.setMyLocationButton, "field 'setMyLocationButton'");
  }

  @Override
  public void unbind() {
    FindStoreHeaderViewHolder target = this.target;
    // Guards against a second unbind by throwing once target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.findNearestLabel = null;
    target.setMyLocationButton = null;
  }

}
