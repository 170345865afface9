/*
 * Each call requests suggestions for the given items and returns a new LiveData. It gets one
 * Result: Success with the server's list, which may be null, or Failure with the error.
 */
package com.ellenia.direto.repositories

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.wrapper.UpsellItemsResponse
import com.ellenia.direto.utils.OnNextSubscriber
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The items the server suggests adding to a cart.
 */
@Singleton
class UpsellItemsRepository @Inject constructor() {

    /**
     * Sealed, so a when over Result covers both cases without an else.
     */
    sealed class Result {
        class Success(val upsellItems: List<Item>?) : Result()
        class Failure(val throwable: Throwable) : Result()
    }

    fun requestUpsellItems(itemIds: List<String>, store: String?): LiveData<Result> {
        val result = MutableLiveData<Result>()
        val app = DeliveryApplication.getInstance()
        // The item ids go as one comma-joined string, so ["12", "7"] becomes "12,7". A null store
        // goes as an empty string.
        app.webservices.upsellItems(AppPreferences.getInstance().getBrand(app), store ?: "", itemIds.joinToString(","))
                .compose(DefaultSchedulers.applySchedulers<UpsellItemsResponse>())
                .subscribe(object : OnNextSubscriber<UpsellItemsResponse>() {
                    override fun onNext(response: UpsellItemsResponse) {
                        result.value = Result.Success(response.data)
                    }

                    // The error is handed on as a value rather than thrown, so the observer
                    // decides how to show it.
                    override fun onError(throwable: Throwable) {
                        result.value = Result.Failure(throwable)
                    }
                })
        return result
    }
}
