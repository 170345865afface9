/*
 * Attaches a PaymentMethodViewHolder's toggleable radio button, image and description from its
 * view, and nulls all three on unbind.
 */
package com.ellenia.direto.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.widgets.ToggleableRadioButton;

public final class PaymentMethodViewHolder_ViewBinding implements Unbinder {
  private PaymentMethodViewHolder target;

  public PaymentMethodViewHolder_ViewBinding(PaymentMethodViewHolder target, View source) {
    this.target = target;

    // findOptionalViewAsType returns null instead of throwing when the id is absent, so the holder
    // must cope with any of these fields being null. A present view of the wrong type still
    // throws.
    target.mRadioButton = Utils.findOptionalViewAsType(source, R.id.radio_button, "field 'mRadioButton'", ToggleableRadioButton.class);
    // The image id is taken from com.facebook.login.R, unlike the other two ids.
    target.mImage = Utils.findOptionalViewAsType(source, com.facebook.login.R.id.image, "field 'mImage'", ImageView.class);
    target.mDescription = Utils.findOptionalViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    PaymentMethodViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioButton = null;
    target.mImage = null;
    target.mDescription = null;
  }

}
