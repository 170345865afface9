package com.ellenia.direto.presenters

import android.text.Html
import com.ellenia.direto.model.wrapper.OnlinePaymentFormData
import com.ellenia.direto.model.wrapper.SubmitOrderResponse
import rx.Subscriber

/**
 * The server's answer to an online payment. A paid order goes to the purchase history; otherwise
 * the server may ask for a billing address or for missing profile fields, or say why it refused
 * the payment.
 */
class FinishOrderResponseCallback(val presenter: OnlinePaymentPresenter, private val formData: OnlinePaymentFormData) :
        Subscriber<SubmitOrderResponse>() {

    override fun onNext(response: SubmitOrderResponse?) {
        val order = response?.data?.order
        // A success status without an order is handled as a failure below.
        if (response?.status == "success" && order != null) {
            OnlinePaymentPresenter.setPurchaseId(presenter, order.id)
            // Invoked here directly rather than posted through runOnView.
            PurchaseHistoryCallback(presenter)()
            return
        }
        presenter.runOnView(Runnable {
            val view = presenter.view
            view.hideLoading()
            view.onPaymentFailure()
            val message = response?.message
            // Error codes take precedence over the message, so a billing or profile request never
            // shows the raw text.
            when {
                response?.errorCode == BILLING_ADDRESS_NEEDED -> view.showBillingAddressNeededDialog(formData)
                response?.errorCode == USER_MISSING_INFORMATION ->
                    view.showFillAdditionalUserInfoDialog(response.data?.missingInformation ?: emptyList())
                // The message may carry HTML markup, hence fromHtml.
                !message.isNullOrEmpty() -> view.showDialogError(Html.fromHtml(message))
                else -> FinishOrderErrorRunnable(this).run()
            }
        })
    }

    override fun onCompleted() {}

    override fun onError(e: Throwable) {
        presenter.runOnView(Runnable { presenter.view.hideLoading() })
        presenter.runOnView(FinishOrderGenericErrorRunnable(presenter))
    }

    companion object {
        const val BILLING_ADDRESS_NEEDED = "billing_address_needed"
        const val USER_MISSING_INFORMATION = "user_missing_information"
    }
}
