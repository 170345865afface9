/*
 * ButterKnife view binding for SpinnerCardsAdapter. The constructor looks up the required
 * R.id.textView TextView in the given view and assigns it to the adapter's field, and unbind
 * clears that field.
 */
package com.ellenia.direto.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public class SpinnerCardsAdapter_ViewBinding implements Unbinder {
    private SpinnerCardsAdapter target;

    public SpinnerCardsAdapter_ViewBinding(SpinnerCardsAdapter target, View source) {
        this.target = target;

        target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        SpinnerCardsAdapter target = this.target;
        // A second unbind fails, since the first one drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView = null;
    }

}
