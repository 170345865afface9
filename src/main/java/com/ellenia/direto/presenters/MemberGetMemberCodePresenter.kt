/*
 * Loads a member-get-member code for the saved brand and store from the web service and shows it
 * on a MemberGetMemberCodeFragment, together with its voucher and any prizes waiting to be
 * redeemed. onCreate injects the repository, starts a first request and watches the store saved
 * under store_id. Each store the observer receives is kept for sharing and triggers another
 * request. Every request hides the empty view and shows loading; its subscriber then either fills
 * the screen or reveals the empty view, and hides loading in both cases. The last wrapper received
 * is kept so that copyCode and shareMemberGetMemberCode can act on it later, and both do nothing
 * until one has arrived.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.VoucherExtensions.describeVoucher
import com.ellenia.direto.fragments.MemberGetMemberCodeFragment
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.wrapper.MemberGetMemberCodeWrapper
import com.ellenia.direto.repositories.StoreRepository
import rx.Subscriber
import rx.Subscription
import javax.inject.Inject

class MemberGetMemberCodePresenter : SimplePresenter<MemberGetMemberCodeFragment>() {

    @JvmField
    @Inject
    var storeRepository: StoreRepository? = null

    private var wrapper: MemberGetMemberCodeWrapper? = null

    private var subscription: Subscription? = null

    private var store: Store? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection fills storeRepository, which the lookup below dereferences with !!, so it has
        // to run first.
        DeliveryApplication.getInstance().appComponent.inject(this)

        super.onCreate(savedInstanceState)

        // The store id falls back to 0 when none is saved. The observer is bound to this presenter
        // as lifecycle owner and runs for every store emitted, including null.
        storeRepository!!.getStore(AppPreferences.getInstance().getLong("store_id", 0L))
                .observe(this, Observer<Store?> {
                    store = it

                    runOnView {
                        val container =  mView.mEmptyView
                        if (container != null) {
                            container.visibility = View.GONE
                        }
                    }

                    runOnView {
                        mView.showLoading()
                    }

                    requestMemberGetMember()
                })

        // This first request does not wait for the store, so a code can appear before the store is
        // known.
        requestMemberGetMember()
    }

    private fun requestMemberGetMember() {
        runOnView {
            val container = mView.mEmptyView
            if (container != null) {
                container.visibility = View.GONE
            }
        }

        runOnView {
            mView.showLoading()
        }

        val observable = DeliveryApplication.getInstance().webservices.memberGetMemberCode(
                AppPreferences.getInstance().getBrand(app),
                AppPreferences.getInstance().getStore(app))
                .compose(DefaultSchedulers.applySchedulers())

        subscription = observable.subscribe(requestSubscriber())
    }

    private fun requestSubscriber(): Subscriber<in MemberGetMemberCodeWrapper> = object : Subscriber<MemberGetMemberCodeWrapper>() {
        // A failed request only reveals the empty view, so any code shown earlier stays in place
        // beneath it.
        override fun onError(e: Throwable) {
            showEmptyView()

            runOnView {
                mView.hideLoading()
            }
        }

        override fun onNext(result: MemberGetMemberCodeWrapper) {
            // The result is stored before rendering, so copy and share use the same result that is
            // on screen.
            wrapper = result

            runOnView {
                showCode(result)
            }

            runOnView {
                mView.hideLoading()
            }
        }

        override fun onCompleted() {
        }
    }

    fun copyCode() {
        // Each missing level (no result yet, no code object, or a null code string) ends the call
        // silently.
        val wrapper = wrapper ?: return
        val code = wrapper.code ?: return
        val codeValue = code.code ?: return

        val clipboard = mView.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Copied Text", codeValue)
        clipboard.primaryClip = clip

        mView.showMessage(mView.context?.getString(R.string.copied_to_clipboard)!!)
    }

    /**
     * Hands the code, with its voucher and the store's link, to the app the user picks. Does
     * nothing until a code has arrived.
     */
    fun shareMemberGetMemberCode() {
        val wrapper = wrapper ?: return
        val code = wrapper.code?.code ?: return
        val voucher = wrapper.voucher ?: return

        runOnView(MemberGetMemberCodeShareRunnable(this, code, voucher, store))
    }

    /**
     * A missing wrapper, voucher or code each ends with the empty view shown, and the code
     * containers are left as they were.
     */
    private fun showCode(wrapper: MemberGetMemberCodeWrapper?) {
        if (wrapper == null) return voucherMissingAction()
        val voucher = wrapper.voucher ?: return voucherMissingAction()

        val code = wrapper.code ?: return userCodeMissingAction()

        // A null count is treated as 0, and the prize line is shown only for a positive count. For
        // example, 3 is passed both as the plural quantity and as the format argument.
        val prizesToRedeem = wrapper.prizesToRedeem ?: 0

        var title = mView.context?.getString(R.string.member_get_member_code_title, describeVoucher(voucher, mView.context!!))

        // For custom vouchers the default title is replaced by a different string resource, and
        // both are filled with the voucher description.
        if (voucher.isCustom) {
            title = mView.context?.getString(
                    R.string.member_get_member_code_title_custom_voucher,
                    describeVoucher(voucher, mView.context!!))
        }

        mView.mMemberGetMemberContainer?.visibility = View.VISIBLE

        mView.mTitle?.text = title
        mView.mCodeContainer?.visibility = View.VISIBLE

        val description = mView.getString(R.string.member_get_member_code_description, describeVoucher(voucher, mView.context!!))
        // The description resource is parsed as HTML, so its markup shows as styled text.
        mView.mDescription?.text = Html.fromHtml(description)
        mView.mCodeContainer?.visibility = View.VISIBLE

        val codeValue = code.code
        mView.mCode?.text = codeValue

        if (prizesToRedeem > 0) {
            val redeemMsg = mView.resources.getQuantityString(
                    R.plurals.member_get_member_prizes_to_redeem, prizesToRedeem, prizesToRedeem)
            mView.mPrizesToRedeem?.text = redeemMsg
            mView.mPrizesToRedeem?.visibility = View.VISIBLE
        }
    }

    private fun userCodeMissingAction() {
        runOnView {
            showEmptyView()
        }
    }

    private fun voucherMissingAction() {
        runOnView {
            showEmptyView()
        }
    }

    private fun showEmptyView() {
        val container =  mView.mEmptyView
        if (container != null) {
            container.visibility = View.VISIBLE
        }
    }
}
