package com.ellenia.direto.presenters

import com.ellenia.direto.model.wrapper.VoucherCodeResponse

/**
 * A valid code puts its voucher on the cart; a refused one shows the server's reason, or the
 * generic error when it gives none.
 */
class GotVoucherResponseAction(
        val presenter: ReviewOrderPresenter,
        private val storeId: Long,
        private val voucherCodeResponse: VoucherCodeResponse?) : () -> Unit {

    override fun invoke() {
        // A success status without a voucher counts as refused and falls through to the message or
        // the generic error.
        if (voucherCodeResponse != null && voucherCodeResponse.status() == "success" && voucherCodeResponse.data != null) {
            // Applied for the storeId the code was checked for, which was captured when the action
            // was made.
            presenter.mCartRepository.applyVoucherCode(voucherCodeResponse, storeId)
            presenter.runOnUi(Runnable { presenter.mView.showSuccessVoucherResponse(voucherCodeResponse.message) })
        } else if (!voucherCodeResponse?.message.isNullOrEmpty()) {
            presenter.runOnUi(Runnable { presenter.mView.showInvalidVoucherError(voucherCodeResponse?.message) })
        } else {
            presenter.runOnUi(ShowVoucherErrorRunnable(this))
        }
    }
}
