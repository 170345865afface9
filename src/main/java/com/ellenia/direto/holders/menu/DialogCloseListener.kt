package com.ellenia.direto.holders.menu

import android.content.DialogInterface

/**
 * Closes the dialog whose button was tapped.
 */
object DialogCloseListener : DialogInterface.OnClickListener {
    /**
     * It holds no state, so one shared object serves every dialog button.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
