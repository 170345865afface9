package com.ellenia.direto.utils

/**
 * A screen that can ask the user to update the app.
 */
interface UpdateAppDialogShower {
    fun showUpdateDialog()
}
