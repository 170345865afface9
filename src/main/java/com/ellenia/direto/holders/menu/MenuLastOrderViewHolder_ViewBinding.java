/*
 * Binds a MenuLastOrderViewHolder's title, status, date, time, total, address and payment text
 * views plus its repeat-order button. unbind clears all eight fields; it may run only once per
 * binding.
 */
package com.ellenia.direto.holders.menu;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public final class MenuLastOrderViewHolder_ViewBinding implements Unbinder {
  private MenuLastOrderViewHolder target;

  public MenuLastOrderViewHolder_ViewBinding(MenuLastOrderViewHolder target, View source) {
    this.target = target;

    // Every lookup here is optional, so any of the eight fields is null when its id is absent from
    // the view. Code reading them must check for null. A present view of the wrong type still
    // throws.
    target.mTitleView = Utils.findOptionalViewAsType(source, R.id.last_order_title, "field 'mTitleView'", TextView.class);
    target.mStatusView = Utils.findOptionalViewAsType(source, R.id.last_order_status, "field 'mStatusView'", TextView.class);
    target.mDateView = Utils.findOptionalViewAsType(source, R.id.last_order_date, "field 'mDateView'", TextView.class);
    target.mTimeView = Utils.findOptionalViewAsType(source, R.id.last_order_time, "field 'mTimeView'", TextView.class);
    target.mTotalView = Utils.findOptionalViewAsType(source, R.id.last_order_total, "field 'mTotalView'", TextView.class);
    target.mAddressView = Utils.findOptionalViewAsType(source, R.id.last_order_address, "field 'mAddressView'", TextView.class);
    target.mPaymentView = Utils.findOptionalViewAsType(source, R.id.last_order_payment, "field 'mPaymentView'", TextView.class);
    // The repeat-order field is cast to Button rather than TextView, so the view under that id
    // must be a Button or a subclass.
    target.mRepeatOrderButton = Utils.findOptionalViewAsType(source, R.id.repeat_order_button, "field 'mRepeatOrderButton'", Button.class);
  }

  @Override
  public void unbind() {
    MenuLastOrderViewHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mStatusView = null;
    target.mDateView = null;
    target.mTimeView = null;
    target.mTotalView = null;
    target.mAddressView = null;
    target.mPaymentView = null;
    target.mRepeatOrderButton = null;
  }
}
