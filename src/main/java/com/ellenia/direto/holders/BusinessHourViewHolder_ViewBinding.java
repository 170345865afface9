/*
 * Finds the weekday view and the two shift text views in a row view and assigns them to a
 * BusinessHourViewHolder. On unbind it nulls them so the holder stops referencing those views.
 */
package com.ellenia.direto.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public class BusinessHourViewHolder_ViewBinding implements Unbinder {
  private BusinessHourViewHolder target;

  public BusinessHourViewHolder_ViewBinding(BusinessHourViewHolder target, View source) {
    this.target = target;

    // A missing id, or a view that is not a TextView, throws here, and the message names the
    // field.
    target.weekdayView = Utils.findRequiredViewAsType(source, R.id.weekday, "field 'weekdayView'", TextView.class);
    target.firstShiftView = Utils.findRequiredViewAsType(source, R.id.firstShift, "field 'firstShiftView'", TextView.class);
    target.secondShiftView = Utils.findRequiredViewAsType(source, R.id.secondShift, "field 'secondShiftView'", TextView.class);
  }

  @Override
  public void unbind() {
    BusinessHourViewHolder target = this.target;
    // Each binding can be released only once; a repeat call sees the null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weekdayView = null;
    target.firstShiftView = null;
    target.secondShiftView = null;
  }
}
