/*
 * Shows a member-get-member code screen: ButterKnife binds the layout's views, and taps on the
 * code area and on the send button are passed to a MemberGetMemberCodePresenter. BaseFragment's
 * loading and message hooks show or hide a spinner and show toasts. createPresenter builds the
 * presenter, and the click handlers reach it through the presenter property with a safe cast. The
 * toolbar title and support action bar are set only when the fragment becomes visible, inside a
 * block handed to whenInitialized.
 */
package com.ellenia.direto.fragments

import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.OnClick

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.presenters.MemberGetMemberCodePresenter

class MemberGetMemberCodeFragment : BaseFragment() {

    @BindView(R.id.empty_view) @JvmField var mEmptyView: View? = null
    @BindView(R.id.loading) @JvmField var mLoading: View? = null

    @BindView(R.id.member_get_member_code_title) @JvmField var mTitle: TextView? = null
    @BindView(R.id.member_get_member_code_description) @JvmField var mDescription: TextView? = null
    @BindView(R.id.prizes_to_redeem) @JvmField var mPrizesToRedeem: TextView? = null
    @BindView(R.id.container_member_get_member_code) @JvmField var mMemberGetMemberContainer: LinearLayout? = null
    @BindView(R.id.copy_label) @JvmField var mCopyLabelTextView: TextView? = null
    @BindView(R.id.send_code_button) @JvmField var mSendCodeMessageButton: TextView? = null
    @BindView(R.id.code_container) @JvmField var mCodeContainer: View? = null
    @BindView(R.id.code) @JvmField var mCode: TextView? = null
    @BindView(R.id.toolbar) @JvmField var mToolbar: Toolbar? = null
    @BindView(R.id.coordinatorLayout) @JvmField var mCoordinatorLayout: CoordinatorLayout? = null

    /**
     * The safe cast makes the tap a no-op when the presenter is null or is not a
     * MemberGetMemberCodePresenter.
     */
    @OnClick fun onCodeContainerClick() { (presenter as? MemberGetMemberCodePresenter)?.copyCode() }

    @OnClick fun onSendCodeButtonClick() { (presenter as? MemberGetMemberCodePresenter)?.shareMemberGetMemberCode() }

    /**
     * Snackbars raised through BaseFragment anchor on the bound coordinator layout, which is null
     * if binding has not filled it.
     */
    override fun getSnackbarAnchor(): View? = mCoordinatorLayout

    override fun createPresenter() = MemberGetMemberCodePresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false, so the container only supplies layout params and the fragment
        // manager adds the view itself.
        return inflater.inflate(R.layout.fragment_member_get_member_codes, container, false)
    }

    override fun setupViews() {
    }

    override fun showLoading() {
        // Safe calls keep the loading methods from throwing when the loading view is not bound.
        mLoading?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        mLoading?.visibility = View.GONE
    }

    override fun showMessage(message: String) {
        Toast.makeText(requireAppCompatActivity(), message, Toast.LENGTH_LONG).show()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)

        if (visible) {
            // The cast below assumes the host activity is an AppCompatActivity and throws
            // ClassCastException otherwise.
            whenInitialized {
                mToolbar?.title = getString(R.string.member_get_member_code)
                (activity as AppCompatActivity).setSupportActionBar(mToolbar)
            }
        }

    }
}
