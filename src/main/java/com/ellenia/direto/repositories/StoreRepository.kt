package com.ellenia.direto.repositories

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.Transformations
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.model.entity.BasicStore
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.observeOnce
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The stores the app has opened, kept by id, and the chosen one (the "store_id" preference).
 */
@Singleton
class StoreRepository @Inject constructor() {
    /**
     * Read once, when the repository is built; an empty map when nothing is stored.
     */
    private val stores = MutableLiveData<Map<Long, Store>>().apply {
        value = readStored<Map<Long, Store>>(KEY, object : TypeToken<Map<Long, Store>>() {}.type) ?: emptyMap()
    }
    /**
     * Each time the stores map emits, the chosen id is read again and the store with that id is
     * looked up.
     */
    private val activeStore: LiveData<Store> = Transformations.switchMap(activeStoreId()) { id -> getStore(id) }

    /**
     * The chosen id is not held here. It is read from the preference each time stores emits, and
     * is 0 when none has been saved.
     */
    private fun activeStoreId(): LiveData<Long> = Transformations.map(stores) { AppPreferences.getInstance().getLong("store_id", 0L) }

    /**
     * Keeps the store as the chosen one, then calls back.
     */
    fun saveStore(store: Store, callback: () -> Unit) {
        // This write has to come before the stores update, because the update is what makes
        // activeStoreId read the preference again.
        AppPreferences.getInstance().saveLong("store_id", store.id)
        // A store already kept under the same id is replaced.
        val all = stores.value.orEmpty() + (store.id to store)
        writeStored(KEY, all)
        stores.update(all)
        callback()
    }

    /**
     * Emits null while no store with that id is kept.
     */
    fun getStore(id: Long): LiveData<Store> = Transformations.map(stores) { it[id] }

    fun findStore(id: Long, callback: (Store?) -> Unit) {
        callback(stores.value.orEmpty()[id])
    }

    fun getActiveStore(): LiveData<Store> = activeStore

    /**
     * The chosen store, for the screens that only need what [BasicStore] holds.
     */
    @Suppress("UNCHECKED_CAST")
    fun observeStore(): LiveData<BasicStore> = activeStore as LiveData<BasicStore>

    /**
     * Calls back once, with the chosen store as soon as there is one.
     */
    fun whenActiveStore(owner: LifecycleOwner, action: (Store) -> Unit) {
        // observeOnce never passes null, so the store is never null here.
        activeStore.observeOnce(owner, Observer { store -> action(store!!) })
    }

    /**
     * The chosen store's primary colour, each time the store changes, when it names one.
     */
    fun observeStoreColor(owner: LifecycleOwner, action: (Int) -> Unit) {
        // Unlike whenActiveStore, this keeps observing while the owner lives. A missing or
        // unreadable colour parses to 0 and is skipped.
        activeStore.observe(owner, Observer { store ->
            val color = ColorUtil.parseColor(store?.primaryColor)
            if (color != 0) action(color)
        })
    }

    companion object {
        private const val KEY = "stores"
    }
}
