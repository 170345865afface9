/*
 * Binds the zip-code fragment's container, first-step container, loading view, zip field and
 * wrapper, and its two buttons. It wires the buttons' clicks to onSearchZipCodeClick and
 * onDunnoZipClick. unbind nulls the fragment fields, detaches both listeners, and may be called
 * only once.
 */
package com.ellenia.direto.fragments;

import android.support.design.R;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ZipCodeFragment_ViewBinding implements Unbinder {
    /**
     * Nulled on unbind; a null value makes any further unbind throw.
     */
    private ZipCodeFragment target;

    /**
     * Kept apart from the fragment's button fields so unbind can detach the listeners after those
     * fields are nulled.
     */
    private View zipButton;
    private View dunnoZipButton;

    /**
     * All lookups are required, so a missing id or a view of the wrong type throws here instead of
     * leaving a null field.
     */
    public ZipCodeFragment_ViewBinding(final ZipCodeFragment target, View source) {
        this.target = target;

        View view;
        target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
        target.mFirstStepContainer = Utils.findRequiredView(source, com.ellenia.burgerEBeerSorocaba.R.id.first_step_container, "field 'mFirstStepContainer'");
        target.mLoading = Utils.findRequiredView(source, com.ellenia.burgerEBeerSorocaba.R.id.loading, "field 'mLoading'");
        target.mZipWrapper = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.zip_wrapper, "field 'mZipWrapper'", TextInputLayout.class);
        target.mZipView = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.zip, "field 'mZipView'", EditText.class);
        // The message names both the field and the method, so a lookup failure reports which
        // binding needed the view.
        view = Utils.findRequiredView(source, com.ellenia.burgerEBeerSorocaba.R.id.zip_button, "field 'mZipButton' and method 'onSearchZipCodeClick'");
        // Utils.castView is applied to the view already found, so the button is looked up once and
        // used as both field and click target.
        target.mZipButton = Utils.castView(view, com.ellenia.burgerEBeerSorocaba.R.id.zip_button, "field 'mZipButton'", Button.class);
        zipButton = view;
        // The debouncing listener drops repeated taps until the pending one is handled, so one tap
        // starts one zip search.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onSearchZipCodeClick();
            }
        });
        // Same pattern as the search button: one lookup, a checked cast for the field, then the
        // click listener.
        view = Utils.findRequiredView(source, com.ellenia.burgerEBeerSorocaba.R.id.dunno_zip_button, "field 'mDunnoZipButton' and method 'onDunnoZipClick'");
        target.mDunnoZipButton = Utils.castView(view, com.ellenia.burgerEBeerSorocaba.R.id.dunno_zip_button, "field 'mDunnoZipButton'", Button.class);
        dunnoZipButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onDunnoZipClick();
            }
        });
    }

    /**
     * Checks and nulls the target before clearing, so the fragment fields are cleared at most
     * once.
     */
    @Override
    public void unbind() {
        ZipCodeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainer = null;
        target.mFirstStepContainer = null;
        target.mLoading = null;
        target.mZipWrapper = null;
        target.mZipView = null;
        target.mZipButton = null;
        target.mDunnoZipButton = null;

        // Detaching the listeners releases the anonymous classes that capture the target fragment.
        zipButton.setOnClickListener(null);
        zipButton = null;
        dunnoZipButton.setOnClickListener(null);
        dunnoZipButton = null;
    }
}
