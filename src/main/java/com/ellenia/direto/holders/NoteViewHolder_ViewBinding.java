/*
 * Binds a NoteViewHolder's notes label and notes text from its row view and releases both on
 * unbind.
 */
package com.ellenia.direto.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public class NoteViewHolder_ViewBinding implements Unbinder {
  private NoteViewHolder target;

  public NoteViewHolder_ViewBinding(NoteViewHolder target, View source) {
    this.target = target;

    // Only mNotes is type-checked as a TextView. The label is held as a plain View, but it must
    // still be present in the layout.
    target.mNotesLabel = Utils.findRequiredView(source, R.id.notesLabel, "field 'mNotesLabel'");
    target.mNotes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'mNotes'", TextView.class);
  }

  @Override
  public void unbind() {
    NoteViewHolder target = this.target;
    // Throws on a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotesLabel = null;
    target.mNotes = null;
  }

}
