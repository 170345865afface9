/*
 * Builds a share message for a member-get-member code and launches a share intent through the
 * presenter's view. The subject carries the code and the voucher description, and the body adds
 * the store name. A store link built from the saved brand and store is appended after three line
 * breaks.
 */
package com.ellenia.direto.presenters

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.extensions.VoucherExtensions.describeVoucher
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.Voucher

class MemberGetMemberCodeShareRunnable(private val presenter: MemberGetMemberCodePresenter,
                                       private val code: String,
                                       private val voucher: Voucher,
                                       private val store: Store?) : Runnable {

    override fun run() {
        val subject = presenter.mView.getString(R.string.share_member_get_member_code_subject,
                code, describeVoucher(voucher, presenter.mView.activity!!))
        val message = presenter.mView.getString(R.string.share_member_get_member_code_body,
                code, store?.name, describeVoucher(voucher, presenter.mView.activity!!))
        val finalMessage: String = message +
                "\n\n\n" + presenter.mView.getString(R.string.store_html_link, AppPreferences.getInstance().getBrand(presenter.mView.activity), AppPreferences.getInstance().getStore(presenter.mView.activity))
        // A null store passes null as the store name here, as it does in the body.
        presenter.mView.startActivity(IntentsFactory.createShareIntent(store?.name, subject, finalMessage))
    }
}
