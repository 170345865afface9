/*
 * Returns the config request for the brand named in the app's resources. Nothing is cached and no
 * schedulers are applied here, so the caller sets them and subscribes.
 */
package com.ellenia.direto.repositories

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.wrapper.AppConfigResponse
import rx.Observable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The brand's app settings from the server.
 */
@Singleton
class AppConfigRepository @Inject constructor() {

    fun appConfig(): Observable<AppConfigResponse> {
        val app = DeliveryApplication.getInstance()
        return app.webservices.appConfig(app.getString(R.string.BRAND))
    }
}
