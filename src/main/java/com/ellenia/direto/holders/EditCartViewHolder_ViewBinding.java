/*
 * Binds an EditCartViewHolder's name and description text views plus its delete and edit icons
 * from the row view. On unbind it releases all four references.
 */
package com.ellenia.direto.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public class EditCartViewHolder_ViewBinding implements Unbinder {
  private EditCartViewHolder target;

  public EditCartViewHolder_ViewBinding(EditCartViewHolder target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    // The icons use findRequiredView without a type, so any View satisfies them. They must still
    // exist in the layout, or construction throws.
    target.mDeleteIcon = Utils.findRequiredView(source, R.id.icon_delete, "field 'mDeleteIcon'");
    target.mEditIcon = Utils.findRequiredView(source, R.id.icon_edit, "field 'mEditIcon'");
  }

  @Override
  public void unbind() {
    EditCartViewHolder target = this.target;
    // Throws on a second unbind, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mDescription = null;
    target.mDeleteIcon = null;
    target.mEditIcon = null;
  }

}
