package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment

/**
 * The user tapped "next" on the review, with the payment preference chosen so far (0 none,
 * 1 online, 2 on delivery). Once the store and cart are known it logs the checkout start, then
 * stops at the first thing the order still lacks: a schedule where the store takes scheduled
 * orders only, an open store (or a schedule), the way to pay; otherwise it goes on to the login
 * check.
 */
class AboutToGoToPaymentAction(val presenter: ReviewOrderPresenter, private val paymentPreference: Int) : () -> Unit {
    override fun invoke() {
        // Without a loaded store nothing happens, not even the checkout log.
        val store = presenter.mStoreLiveData.value ?: return
        val view: ReviewOrderFragment = presenter.mView
        presenter.runOnUi(LogBeginCheckoutRunnable(this))
        // A scheduledTime that is absent or 0 means ordering now; any positive time counts as
        // scheduled.
        val scheduled = (presenter.cart?.cart?.scheduledTime ?: 0L) > 0L
        // The order of checks matters: scheduled-only comes before the open check, so a closed
        // scheduled-only store shows the pre-schedule dialog.
        when {
            !scheduled && store.config.onlyScheduledOrders == 1 -> presenter.runOnUi(ShowPreScheduleDialogRunnable(this))
            !scheduled && !store.isOpen() && store.acceptsScheduledOrders() -> presenter.runOnUi(ShowComeBackLaterOrScheduleRunnable(this))
            !scheduled && !store.isOpen() -> presenter.runOnUi(ShowStoreIsClosedRunnable(this))
            paymentPreference == 0 && view.mShowOnlinePaymentOption -> presenter.runOnUi(ShowOnlineOrOfflineDialogRunnable(this))
            else -> presenter.runOnUi(Runnable { view.checkLoginBeforePayment() })
        }
    }
}
