/*
 * Builds and shows a loading dialog from the dialog_loading layout and keeps it in the view's
 * dialog field.
 */
package com.ellenia.direto.presenters

import android.support.v7.app.AlertDialog
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.fragments.LoadingDialogDismissListener

class ShowLoadingDialogRunnable(val outer: CheckAddressAndGoToPaymentsAction) : Runnable {
    override fun run() {
        val view = outer.presenter.mView
        // activity!! throws if the fragment is detached; apply shows the dialog and still returns
        // it.
        view.dialog = AlertDialog.Builder(view.activity!!)
                .setView(R.layout.dialog_loading)
                .setOnDismissListener(LoadingDialogDismissListener(view))
                .create()
                .apply { show() }
    }
}
