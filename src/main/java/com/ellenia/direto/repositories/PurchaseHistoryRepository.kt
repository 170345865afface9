package com.ellenia.direto.repositories

import android.preference.PreferenceManager
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.entity.PurchaseHistory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The orders sent from this device, kept in the preferences so they outlive the app.
 */
@Singleton
class PurchaseHistoryRepository @Inject constructor() {
    private val gson = Gson()
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(DeliveryApplication.getInstance())

    private fun all(): MutableList<PurchaseHistory> =
            gson.fromJson(preferences.getString(KEY, "[]"), object : TypeToken<MutableList<PurchaseHistory>>() {}.type)

    private fun saveAll(histories: List<PurchaseHistory>) {
        preferences.edit().putString(KEY, gson.toJson(histories)).apply()
    }

    fun retrieve(id: Long): PurchaseHistory? = all().firstOrNull { it.purchaseId == id }

    fun update(history: PurchaseHistory, callback: Runnable?) {
        saveAll(all().map { if (it.purchaseId == history.purchaseId) history else it })
        callback?.run()
    }

    companion object {
        private const val KEY = "purchase_history"
    }
}
