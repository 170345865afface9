/*
 * Binds the member-get-member code screen. It binds the toolbar, text views for the title,
 * description, code, copy label and prizes, the coordinator layout, and two clickable views. The
 * send button calls onSendCodeButtonClick and the copy container calls onCodeContainerClick. The
 * loading, empty and code container views are optional; unbind nulls every field and removes both
 * listeners.
 */
package com.ellenia.direto.fragments;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellenia.burgerEBeerSorocaba.R;

public final class MemberGetMemberCodeFragment_ViewBinding implements Unbinder {
    private MemberGetMemberCodeFragment target;

    private View sendCodeButtonView;
    /**
     * The copy container has no field on the fragment, so this is the only reference to it, kept
     * to detach its listener.
     */
    private View copyCodeContainerView;

    public MemberGetMemberCodeFragment_ViewBinding(final MemberGetMemberCodeFragment target,
            View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mMemberGetMemberContainer = Utils.findRequiredViewAsType(source, R.id.container_member_get_member_code, "field 'mMemberGetMemberContainer'", LinearLayout.class);
        // These three use findViewById and stay null when missing, unlike the required lookups,
        // which throw.
        target.mLoading = source.findViewById(R.id.loading);
        target.mEmptyView = source.findViewById(R.id.empty_view);
        target.mCodeContainer = source.findViewById(R.id.code_container);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.member_get_member_code_title, "field 'mTitle'", TextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.member_get_member_code_description, "field 'mDescription'", TextView.class);
        target.mCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'mCode'", TextView.class);
        target.mCopyLabelTextView = Utils.findRequiredViewAsType(source, R.id.copy_label, "field 'mCopyLabelTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.send_code_button, "method 'onSendCodeButtonClick'");
        // The send button is bound as a TextView, so any TextView subclass is accepted.
        target.mSendCodeMessageButton = Utils.castView(view, R.id.send_code_button, "field 'mSendCodeMessageButton'", TextView.class);
        sendCodeButtonView = view;
        // Debouncing ignores a repeat tap that comes before the first is handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onSendCodeButtonClick();
            }
        });
        target.mPrizesToRedeem = Utils.findRequiredViewAsType(source, R.id.prizes_to_redeem, "field 'mPrizesToRedeem'", TextView.class);
        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
        // Required even though no field receives it; if it is absent, this lookup still throws.
        view = Utils.findRequiredView(source, R.id.copy_code_container, "method 'onCodeContainerClick'");
        copyCodeContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onCodeContainerClick();
            }
        });
    }

    @Override
    public void unbind() {
        MemberGetMemberCodeFragment target = this.target;
        // A repeated unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mMemberGetMemberContainer = null;
        target.mLoading = null;
        target.mEmptyView = null;
        target.mCodeContainer = null;
        target.mTitle = null;
        target.mDescription = null;
        target.mCode = null;
        target.mCopyLabelTextView = null;
        target.mSendCodeMessageButton = null;
        target.mPrizesToRedeem = null;
        target.mCoordinatorLayout = null;

        // Detached after the fields are nulled, so the views no longer reach the fragment through
        // the listeners.
        sendCodeButtonView.setOnClickListener(null);
        sendCodeButtonView = null;
        copyCodeContainerView.setOnClickListener(null);
        copyCodeContainerView = null;
    }
}
