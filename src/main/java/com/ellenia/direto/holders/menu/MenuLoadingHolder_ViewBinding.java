package com.ellenia.direto.holders.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

/**
 * Binds the loading label of a MenuLoadingHolder from the given row view; the binding holds the
 * target it filled.
 */
public class MenuLoadingHolder_ViewBinding implements Unbinder {
  private MenuLoadingHolder target;

  public MenuLoadingHolder_ViewBinding(MenuLoadingHolder target, View source) {
    this.target = target;

    // Uses Utils.b, unlike the other bindings here, which use Utils.a.
    target.loadingLabel = Utils.b(source, R.id.loading_label, "field 'loadingLabel'", TextView.class);
  }
}
