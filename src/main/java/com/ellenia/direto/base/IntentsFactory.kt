package com.ellenia.direto.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ellenia.direto.activities.StoreActivity
import com.ellenia.direto.activities.ToolbarWebViewActivity
import com.ellenia.direto.model.entity.Store

/**
 * The intents that open the app's screens and the outside ones it hands over to.
 */
object IntentsFactory {

    @JvmStatic
    fun createStoreIntent(context: Context, store: Store): Intent =
            Intent(context, StoreActivity::class.java).putExtra("store", store)

    @JvmStatic
    fun createStoreByEncodedIntent(context: Context, encodedStore: String): Intent =
            Intent(context, StoreActivity::class.java).putExtra("store_encoded", encodedStore)

    @JvmStatic
    fun createActiveStoreIntent(context: Context, storeId: Long): Intent =
            Intent(context, StoreActivity::class.java).putExtra("active_store", storeId)

    @JvmStatic
    fun createToolbarWebViewIntent(context: Context, url: String?, title: String?): Intent =
            Intent(context, ToolbarWebViewActivity::class.java).putExtra("url", url).putExtra("title", title)

    @JvmStatic
    fun createMarketIntent(activity: Activity): Intent =
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))

    /**
     * The site's page of the chosen store, or of the brand when no store is chosen.
     */
    @JvmStatic
    fun createBrandOrStoreLinkIntent(activity: Activity): Intent {
        val preferences = AppPreferences.getInstance()
        val store = preferences.getStore(activity)
        val path = preferences.getBrand(activity) + if (store.isEmpty()) "" else "/$store"
        return Intent(Intent.ACTION_VIEW, Uri.parse(DeliveryApplication.getInstance().siteUrl + path))
    }
}
