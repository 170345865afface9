/*
 * Runs on the view after a successful cart add. It records the add in analytics with the
 * fragment's item id, name and total price, then sets RESULT_OK and finishes the activity. For a
 * new item it also overrides the pending transition.
 */
package com.ellenia.direto.presenters

import android.app.Activity
import com.ellenia.burgerEBeerSorocaba.R

internal class ItemOptionsPresenterAddToCartRunnable(private val presenter: ItemOptionsPresenter,
                                                     private val finishRightAway: Boolean
) : Runnable {

    override fun run() {
        val fragment = presenter.view
        // The analytics, item, item name and total price must all be set, or !! throws.
        fragment.analytics!!.trackAddItemToCart(fragment.mItem!!.id.toString(),
                fragment.mItem!!.name!!,
                fragment.mTotalItemPrice!!.toDouble())

        fragment.requireAppCompatActivity()
                .setResult(Activity.RESULT_OK)
        fragment.requireAppCompatActivity().finish()

        if (finishRightAway) {
            // Editing keeps the default transition
            return
        }
        fragment.requireAppCompatActivity()
                .overridePendingTransition(R.anim.nothing, R.anim.activity_go_to_cart)
    }
}
