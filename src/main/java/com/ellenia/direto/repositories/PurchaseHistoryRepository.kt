/*
 * Holds every order as one list in a LiveData, loaded from the preferences at start. Each change
 * goes through saveAll, which writes the whole list back as JSON before announcing it.
 * getLastOrder works its answer out again from that list on every change.
 */
package com.ellenia.direto.repositories

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import com.ellenia.direto.model.entity.PurchaseHistory
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The orders sent from this device, kept in the preferences so they outlive the app.
 */
@Singleton
class PurchaseHistoryRepository @Inject constructor() {
    private val histories = MutableLiveData<List<PurchaseHistory>>().apply {
        value = readStored<List<PurchaseHistory>>(KEY, object : TypeToken<List<PurchaseHistory>>() {}.type) ?: emptyList()
    }

    private fun saveAll(all: List<PurchaseHistory>) {
        writeStored(KEY, all)
        histories.update(all)
    }

    /**
     * Reads the current list only, and gives null when no order has that purchaseId.
     */
    fun retrieve(id: Long): PurchaseHistory? = histories.value.orEmpty().firstOrNull { it.purchaseId == id }

    fun insert(history: PurchaseHistory, callback: Runnable?) {
        // Any order with the same purchaseId is dropped first, so inserting twice leaves one
        // entry, now at the end.
        saveAll(histories.value.orEmpty().filter { it.purchaseId != history.purchaseId } + history)
        callback?.run()
    }

    fun update(history: PurchaseHistory, callback: Runnable?) {
        // Replaces in place; an order not already listed is not added.
        saveAll(histories.value.orEmpty().map { if (it.purchaseId == history.purchaseId) history else it })
        callback?.run()
    }

    /**
     * The store's most recent order.
     */
    fun getLastOrder(storeId: Long): LiveData<PurchaseHistory> =
            Transformations.map(histories) { all -> all.filter { it.storeId == storeId }.maxByOrNull { it.timestamp ?: 0L } }

    fun deleteAll() {
        // Writes an empty JSON list, so the next start also reads an empty list.
        saveAll(emptyList())
    }

    companion object {
        private const val KEY = "purchase_history"
    }
}
