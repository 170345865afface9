/*
 * Binds a MenuCategoryHolder's name and description text views from its row and clears them on
 * unbind.
 */
package com.ellenia.direto.holders.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public class MenuCategoryHolder_ViewBinding implements Unbinder {
  private MenuCategoryHolder target;

  public MenuCategoryHolder_ViewBinding(MenuCategoryHolder target, View source) {
    this.target = target;

    // Both views are required TextViews; absence or the wrong type throws here.
    target.name = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.category_description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    MenuCategoryHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.description = null;
  }
}
