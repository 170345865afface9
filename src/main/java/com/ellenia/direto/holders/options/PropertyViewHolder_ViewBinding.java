/*
 * Binds a property row's name and description texts from its root view onto the holder and nulls
 * both on unbind. Either id missing makes the constructor throw, and a second unbind throws
 * IllegalStateException.
 */
package com.ellenia.direto.holders.options;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public final class PropertyViewHolder_ViewBinding implements Unbinder {
  private PropertyViewHolder target;

  public PropertyViewHolder_ViewBinding(PropertyViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.property_name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.property_description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    PropertyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first is what turns a repeated unbind into an error.
    this.target = null;

    target.name = null;
    target.description = null;
  }
}
