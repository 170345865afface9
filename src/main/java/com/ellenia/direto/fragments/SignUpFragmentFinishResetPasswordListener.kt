package com.ellenia.direto.fragments

import android.content.DialogInterface

/**
 * OK on the dialog that tells the sign-up form's user the reset e-mail was sent: closes it.
 */
class SignUpFragmentFinishResetPasswordListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    companion object {
        /**
         * JvmField exposes the instance to Java as a plain static field; it holds no state.
         */
        @JvmField
        val instance = SignUpFragmentFinishResetPasswordListener()
    }
}
