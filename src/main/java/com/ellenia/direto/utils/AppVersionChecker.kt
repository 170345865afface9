/*
 * Compares the installed version code with the minimum version in the app config from the
 * repository. When the installed code is lower, it asks the given shower to show the update
 * dialog.
 */
package com.ellenia.direto.utils

import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.wrapper.AppConfigResponse
import com.ellenia.direto.repositories.AppConfigRepository
import javax.inject.Inject

/**
 * Asks for an update when this app's version code is older than the server's minimum.
 */
class AppVersionChecker @Inject constructor(private val appConfigRepository: AppConfigRepository) {

    fun checkForUpdates(shower: UpdateAppDialogShower) {
        val app = DeliveryApplication.getInstance()
        // PackageInfo.versionCode is deprecated in newer Android versions; the suppression only
        // silences that warning.
        @Suppress("DEPRECATION")
        val versionCode = app.packageManager.getPackageInfo(app.packageName, 0).versionCode
        appConfigRepository.appConfig()
                .compose(DefaultSchedulers.applySchedulers<AppConfigResponse>())
                .subscribe(object : OnNextSubscriber<AppConfigResponse>() {
                    override fun onNext(response: AppConfigResponse) {
                        // Elvis binds tighter than "<", so a missing config or minimum counts as 0
                        // and shows no dialog; e.g. code 41 with minimum 42 asks for the update.
                        if (versionCode < response.data?.minimumVersion ?: 0) {
                            // Errors from the config request are only logged by OnNextSubscriber.
                            shower.showUpdateDialog()
                        }
                    }
                })
    }
}
