/*
 * Dismisses the dialog whose button was tapped; one shared instance serves every dialog.
 */
package com.ellenia.direto.fragments

import android.content.DialogInterface

/**
 * Closes the store-closed dialog.
 */
object StoreClosedDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
