/*
 * Each call sends a new opening-hours request and returns its own LiveData, which gets a value
 * only when a reply arrives. Nothing is kept between calls.
 */
package com.ellenia.direto.repositories

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.model.wrapper.BusinessHoursResponse
import com.ellenia.direto.utils.OnNextSubscriber
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A store's opening hours from the server, asked again each time a screen wants them.
 */
@Singleton
class BusinessHouRepository @Inject constructor() {

    fun getBusinessHours(storeEncodedName: String?): LiveData<List<BusinessHour>> {
        val hours = MutableLiveData<List<BusinessHour>>()
        val app = DeliveryApplication.getInstance()
        // A null encoded name is sent as an empty string.
        app.webservices.businessHours(AppPreferences.getInstance().getBrand(app), storeEncodedName ?: "")
                .compose(DefaultSchedulers.applySchedulers<BusinessHoursResponse>())
                .subscribe(object : OnNextSubscriber<BusinessHoursResponse>() {
                    override fun onNext(response: BusinessHoursResponse) {
                        // A reply with no data gives an empty list rather than null.
                        hours.value = response.data.orEmpty()
                    }
                })
        // Returned before the reply, so observers see nothing until it comes.
        return hours
    }
}
