/*
 * Binds a menu loading holder's label to a view from the given root and clears it on unbind.
 * unbind works once: it drops the target first, so a second call throws IllegalStateException.
 */
package com.ellenia.direto.holders.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public class MenuLoadingHolder_ViewBinding implements Unbinder {
  private MenuLoadingHolder target;

  /**
   * With no loading_label view in the layout, loadingLabel is set to null rather than failing.
   */
  public MenuLoadingHolder_ViewBinding(MenuLoadingHolder target, View source) {
    this.target = target;

    // An optional lookup, unlike the other bindings here, which are required.
    target.loadingLabel = Utils.findOptionalViewAsType(source, R.id.loading_label, "field 'loadingLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    MenuLoadingHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingLabel = null;
  }
}
