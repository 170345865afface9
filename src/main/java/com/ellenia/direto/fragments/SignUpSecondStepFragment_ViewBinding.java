/*
 * Binds the views of the second sign-up step (email, telephone, document, birthday with their
 * wrapper layouts, container, loading view and toolbar) onto fields of the target fragment, and
 * routes finish-button clicks to its onClickFinish. The constructor fills every field through
 * required lookups, and unbind reverses it. unbind empties the fields and detaches the click
 * listener, and may be called only once per binding.
 */
package com.ellenia.direto.fragments;

import android.support.design.R;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellenia.direto.widgets.CpfInput;

public class SignUpSecondStepFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled; unbind sets this to null, which is how a second unbind
     * call is detected.
     */
    private SignUpSecondStepFragment target;

    /**
     * Kept separately from the fragment's own mFinishButton field so unbind can still reach the
     * button to remove its listener after the fragment fields are nulled.
     */
    private View finishButton;

    /**
     * Every lookup here is a required one, so a layout missing any of these ids or holding a view
     * of another type makes ButterKnife throw during construction rather than leave a null field.
     */
    public SignUpSecondStepFragment_ViewBinding(final SignUpSecondStepFragment target, View source) {
        this.target = target;

        // A single local reused for the view that needs both a field assignment and a click
        // listener.
        View view;
        target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
        target.mEmailWrapper = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.email_wrapper, "field 'mEmailWrapper'", TextInputLayout.class);
        target.mEmail = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.email, "field 'mEmail'", TextView.class);
        target.mTelephoneWrapper = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.telephone_wrapper, "field 'mTelephoneWrapper'", TextInputLayout.class);
        target.mTelephone = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.telephone, "field 'mTelephone'", TextView.class);
        target.mDocumentWrapper = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.document_wrapper, "field 'mDocumentWrapper'", TextInputLayout.class);
        target.mDocument = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.document, "field 'mDocument'", CpfInput.class);
        target.mBirthdayWrapper = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.birthday_wrapper, "field 'mBirthdayWrapper'", TextInputLayout.class);
        target.mBirthday = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.birthday, "field 'mBirthday'", TextView.class);
        // The finish button is found once and used three ways: as the fragment field, as the kept
        // reference for unbind, and as the click source.
        view = Utils.findRequiredView(source, com.ellenia.burgerEBeerSorocaba.R.id.finish_button, "field 'mFinishButton' and method 'onClickFinish'");
        target.mFinishButton = view;
        finishButton = view;
        // ButterKnife's debouncing listener ignores further taps until the pending one has been
        // handled, so rapid double taps on finish call onClickFinish once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickFinish();
            }
        });
        // Plain View lookup with no type check, unlike the typed lookups used for the wrappers and
        // the toolbar.
        target.mLoading = Utils.findRequiredView(source, com.ellenia.burgerEBeerSorocaba.R.id.loading, "field 'mLoading'");
        target.mToolBar = Utils.findRequiredViewAsType(source, com.ellenia.burgerEBeerSorocaba.R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    }

    /**
     * Reads and nulls the target before clearing anything, so a repeated call fails fast with
     * IllegalStateException instead of touching the views again.
     */
    @Override
    public void unbind() {
        SignUpSecondStepFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainer = null;
        target.mEmailWrapper = null;
        target.mEmail = null;
        target.mTelephoneWrapper = null;
        target.mTelephone = null;
        target.mDocumentWrapper = null;
        target.mDocument = null;
        target.mBirthdayWrapper = null;
        target.mBirthday = null;
        target.mFinishButton = null;
        target.mLoading = null;
        target.mToolBar = null;

        // Removing the listener breaks the reference from the button to the anonymous class, which
        // captures the target fragment.
        finishButton.setOnClickListener(null);
        finishButton = null;
    }
}
