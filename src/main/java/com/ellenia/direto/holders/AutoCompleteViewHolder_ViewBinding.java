/*
 * Wires an AutoCompleteViewHolder's title and subtitle text views from its row view, and clears
 * both again on unbind.
 */
package com.ellenia.direto.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.R;

public class AutoCompleteViewHolder_ViewBinding implements Unbinder {
  private AutoCompleteViewHolder target;

  public AutoCompleteViewHolder_ViewBinding(AutoCompleteViewHolder target, View source) {
    this.target = target;

    // The title id is read from com.facebook.login.R and the subtitle id from the app's own R.
    // Each lookup throws if the id is absent or the view is not a TextView.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.subtitle, "field 'mSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AutoCompleteViewHolder target = this.target;
    // After the first unbind, target is null, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubtitle = null;
  }

}
