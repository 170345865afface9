/*
 * Assigns the nine views of a MenuItemViewHolder from a menu_item row and nulls them all on
 * unbind. Every lookup is required, so each id must be present in the layout. Except for content,
 * each view must also have the declared type, or construction throws with the field name in the
 * message.
 */
package com.ellenia.direto.holders.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public class MenuItemViewHolder_ViewBinding implements Unbinder {
  private MenuItemViewHolder target;

  public MenuItemViewHolder_ViewBinding(MenuItemViewHolder target, View source) {
    this.target = target;

    // content stays a plain View, so any container type works. MenuItemViewHolder sets its
    // background color, clickability and click listener.
    target.content = Utils.findRequiredView(source, R.id.menu_item_content, "field 'content'");
    target.image = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.item_description, "field 'description'", TextView.class);
    // price, itemUnavailable and the three price-label views are all rewritten on each bind, so
    // they must exist even when a dish shows no promotional price.
    target.price = Utils.findRequiredViewAsType(source, R.id.item_price, "field 'price'", TextView.class);
    target.itemUnavailable = Utils.findRequiredViewAsType(source, R.id.item_unavailable, "field 'itemUnavailable'", TextView.class);
    target.startingAt = Utils.findRequiredViewAsType(source, R.id.starting_at, "field 'startingAt'", TextView.class);
    target.promotionalOldPrice = Utils.findRequiredViewAsType(source, R.id.item_old_price, "field 'promotionalOldPrice'", TextView.class);
    target.fromPrice = Utils.findRequiredViewAsType(source, R.id.from, "field 'fromPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    MenuItemViewHolder target = this.target;
    // Throws if unbind already ran, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.image = null;
    target.name = null;
    target.description = null;
    target.price = null;
    target.itemUnavailable = null;
    target.startingAt = null;
    target.promotionalOldPrice = null;
    target.fromPrice = null;
  }
}
