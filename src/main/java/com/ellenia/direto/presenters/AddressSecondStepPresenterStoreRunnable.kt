/*
 * Applies the loaded store's primary color to the view's mColor and, if the change-zip button is
 * present, to that button's text.
 */
package com.ellenia.direto.presenters

import android.support.v4.content.ContextCompat
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.utils.ColorUtil

internal class AddressSecondStepPresenterStoreRunnable constructor(private val presenter: AddressSecondStepPresenter) : Runnable {

    override fun run() {
        presenter.view.run {
            mColor = this@AddressSecondStepPresenterStoreRunnable.presenter.store!!.primaryColor
            mChangeZipButton?.let {
                // Blends the store color with white. store is non-null here because the observer
                // sets it before posting this.
                mChangeZipButton!!.setTextColor(ColorUtil.blend(ColorUtil.parseColor(mColor),
                        ContextCompat.getColor(context!!, R.color.white)))
            }
        }
    }
}
