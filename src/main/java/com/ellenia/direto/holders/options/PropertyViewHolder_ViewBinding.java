package com.ellenia.direto.holders.options;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

/**
 * Binds the name and description texts of a property row.
 */
public final class PropertyViewHolder_ViewBinding implements Unbinder {
  private PropertyViewHolder target;

  public PropertyViewHolder_ViewBinding(PropertyViewHolder target, View source) {
    this.target = target;

    target.name = Utils.a(source, R.id.property_name, "field 'name'", TextView.class);
    target.description = Utils.a(source, R.id.property_description, "field 'description'", TextView.class);
  }
}
