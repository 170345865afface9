/*
 * Keeps one address per store id in a single LiveData map that is loaded from the preferences and
 * written back whole as JSON on each change. Every getAddress observer is told of any store's
 * change and picks out its own entry.
 */
package com.ellenia.direto.repositories

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import com.ellenia.direto.model.entity.Address
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The delivery address (or takeout choice) chosen for each store.
 */
@Singleton
class AddressRepository @Inject constructor() {
    private val addresses = MutableLiveData<Map<Long, Address>>().apply {
        // With nothing kept, readStored gives null, so the map starts empty.
        value = readStored<Map<Long, Address>>(KEY, object : TypeToken<Map<Long, Address>>() {}.type) ?: emptyMap()
    }

    /**
     * Yields null for a store that has no address yet.
     */
    fun getAddress(storeId: Long): LiveData<Address> = Transformations.map(addresses) { it[storeId] }

    fun saveAddress(address: Address, storeId: Long, callback: Runnable?) {
        // The copy sets the address's storeId to the key, so the entry and its key always agree.
        val all = addresses.value.orEmpty() + (storeId to address.copy(storeId = storeId))
        writeStored(KEY, all)
        addresses.update(all)
        callback?.run()
    }

    /**
     * Keeps the address for the store it names.
     */
    fun save(address: Address) {
        // An address with no storeId is kept under key 0.
        saveAddress(address, address.storeId ?: 0L, null)
    }

    fun deleteAll() {
        writeStored(KEY, null)
        addresses.update(emptyMap())
    }

    companion object {
        private const val KEY = "addresses"
    }
}
