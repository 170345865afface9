package com.ellenia.direto.presenters

import com.ellenia.direto.model.wrapper.VoucherCodeResponse
import rx.Subscriber

/**
 * The server's answer to a voucher code; a failed request shows the generic error.
 */
class ValidateVoucherCodeCallback(val outer: ValidateVoucherCodeAction, private val storeId: Long) : Subscriber<VoucherCodeResponse>() {
    override fun onNext(response: VoucherCodeResponse?) {
        // The response may be null; it is passed on as is, with the store id asked for.
        outer.presenter.onGotVoucherResponse(storeId, response)
    }

    override fun onCompleted() {}

    override fun onError(e: Throwable) {
        // The error itself is not shown, only the generic message.
        outer.presenter.runOnUi(ShowValidateVoucherErrorRunnable(this))
    }
}
