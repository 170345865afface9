package com.ellenia.direto.holders.options;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.widgets.AmountButton;

/**
 * Binds one option row: name, description and price texts, three kinds of input control, and a
 * status view.
 */
public final class OptionViewHolder_ViewBinding implements Unbinder {
  private OptionViewHolder target;

  public OptionViewHolder_ViewBinding(OptionViewHolder target, View source) {
    this.target = target;

    target.optionName = Utils.a(source, R.id.option_name, "field 'optionName'", TextView.class);
    target.optionDescription = Utils.a(source, R.id.option_description, "field 'optionDescription'", TextView.class);
    target.optionPrice = Utils.a(source, R.id.option_price, "field 'optionPrice'", TextView.class);
    // The checkbox id comes from the Facebook login R, so the row layout must declare that same
    // id.
    target.checkbox = Utils.a(source, com.facebook.login.R.id.checkbox, "field 'checkbox'", CompoundButton.class);
    target.radioButton = Utils.a(source, R.id.radioButton, "field 'radioButton'", CompoundButton.class);
    target.amountButton = Utils.a(source, R.id.amountButton, "field 'amountButton'", AmountButton.class);
    // A plain lookup, so status is null when the layout has no option_status view.
    target.status = source.findViewById(R.id.option_status);
  }
}
