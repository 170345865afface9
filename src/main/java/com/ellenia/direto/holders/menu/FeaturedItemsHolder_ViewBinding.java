/*
 * Assigns a FeaturedItemsHolder's name and description text views from the menu_category row and
 * nulls them on unbind.
 */
package com.ellenia.direto.holders.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public class FeaturedItemsHolder_ViewBinding implements Unbinder {
  private FeaturedItemsHolder target;

  public FeaturedItemsHolder_ViewBinding(FeaturedItemsHolder target, View source) {
    this.target = target;

    // Both views are required TextViews. A missing id or wrong type throws with the field name in
    // the message.
    target.name = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.category_description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    FeaturedItemsHolder target = this.target;
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.description = null;
  }
}
