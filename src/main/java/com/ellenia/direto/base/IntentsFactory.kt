package com.ellenia.direto.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ellenia.direto.activities.AboutUsActivity
import com.ellenia.direto.activities.AddressActivity
import com.ellenia.direto.activities.AddressMapActivity
import com.ellenia.direto.activities.BrandActivity
import com.ellenia.direto.activities.CartActivity
import com.ellenia.direto.activities.DeliveryFeesMapActivity
import com.ellenia.direto.activities.FillAdditionalUserInfoActivity
import com.ellenia.direto.activities.ItemOptionsActivity
import com.ellenia.direto.activities.LoginActivity
import com.ellenia.direto.activities.LoginSecondStepActivity
import com.ellenia.direto.activities.NotificationsActivity
import com.ellenia.direto.activities.OnlinePaymentActivity
import com.ellenia.direto.activities.PaymentMethodsActivity
import com.ellenia.direto.activities.PhotoActivity
import com.ellenia.direto.activities.SearchActivity
import com.ellenia.direto.activities.StoreActivity
import com.ellenia.direto.activities.ToolbarWebViewActivity
import com.ellenia.direto.activities.WebViewActivity
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Category
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.User
import com.ellenia.direto.model.wrapper.MissingField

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
    fun createBrandIntent(context: Context?): Intent = Intent(context, BrandActivity::class.java)

    /**
     * The menu search over the categories the store loaded; its choice comes back as the result's
     * `category` or `item`.
     */
    @JvmStatic
    fun search(context: Context?, categories: List<Category>): Intent {
        // The list travels through the application object, not the intent. Each call replaces the
        // previous list.
        DeliveryApplication.getInstance().categories = categories
        return Intent(context, SearchActivity::class.java)
    }

    @JvmStatic
    fun createItemOptionsIntent(context: Context?, item: Item): Intent =
            Intent(context, ItemOptionsActivity::class.java).putExtra("item", item)

    /**
     * The options of a line already in the cart, to change it; the line is known by its cartId.
     */
    @JvmStatic
    fun createEditCartItemIntent(context: Context?, cartItemId: Long): Intent =
            Intent(context, ItemOptionsActivity::class.java).putExtra("cart_item_to_edit", cartItemId)

    /**
     * The address picker; ignoring the delivery area lets any address be chosen (a billing address).
     */
    @JvmStatic
    fun createAddressIntent(context: Context?, ignoreDeliveryArea: Boolean): Intent =
            Intent(context, AddressActivity::class.java).putExtra("ignore_delivery_area", if (ignoreDeliveryArea) "true" else "")

    @JvmStatic
    fun createPhotoIntent(context: Context?, url: String?): Intent =
            Intent(context, PhotoActivity::class.java).putExtra("image_url", url)

    /**
     * The map on which the user places the address's pin.
     */
    @JvmStatic
    fun createAddressMapIntent(context: Context?, address: Address?): Intent =
            Intent(context, AddressMapActivity::class.java).putExtra("address", address)

    /**
     * The log-in and sign-up screen; it finishes with RESULT_OK once the user is logged in.
     */
    @JvmStatic
    fun createLoginIntent(context: Context?): Intent = Intent(context, LoginActivity::class.java)

    /**
     * The second log-in step, which completes the profile of the user a Facebook log-in gave.
     */
    @JvmStatic
    fun createLoginSecondStepIntent(context: Context?, user: User): Intent =
            Intent(context, LoginSecondStepActivity::class.java).putExtra("user", user)

    /**
     * The profile fields the server still needs before it takes the order, as a list of field
     * names ("telephone,document"); it finishes with RESULT_OK once they are saved.
     */
    @JvmStatic
    fun createMissingFieldsIntent(activity: Activity, missingFields: List<MissingField?>): Intent =
            Intent(activity, FillAdditionalUserInfoActivity::class.java)
                    .putExtra("missing_fields", missingFields.mapNotNull { it?.name }.joinToString(","))

    /**
     * The map of the chosen store's delivery areas.
     */
    @JvmStatic
    fun createDeliveryFeesMapIntent(context: Context?): Intent = Intent(context, DeliveryFeesMapActivity::class.java)

    @JvmStatic
    fun createPaymentMethodsIntent(context: Context?): Intent = Intent(context, PaymentMethodsActivity::class.java)

    @JvmStatic
    fun createOnlinePaymentIntent(context: Context?): Intent = Intent(context, OnlinePaymentActivity::class.java)

    @JvmStatic
    fun createWebViewIntent(context: Context?, url: String?): Intent =
            Intent(context, WebViewActivity::class.java).putExtra("url", url)

    /**
     * A page of another site, opened in the browser.
     */
    @JvmStatic
    fun createZipSearchWebIntent(context: Context?, url: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    /**
     * Hands the text to another app, chosen by the user.
     */
    @JvmStatic
    fun createShareIntent(title: String?, subject: String?, message: String?): Intent {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, message)
        // The title heads the chooser, so the user picks a target each time.
        return Intent.createChooser(send, title)
    }

    @JvmStatic
    fun createCartIntent(context: Context?): Intent = Intent(context, CartActivity::class.java)

    @JvmStatic
    fun createNotificationsIntent(context: Context?): Intent = Intent(context, NotificationsActivity::class.java)

    @JvmStatic
    fun createAboutUsIntent(context: Context?): Intent = Intent(context, AboutUsActivity::class.java)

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
        // For brand "b" and store "s" the path is "b/s". With an empty store it is just "b".
        // siteUrl is prefixed as is, so any separator before the brand must already be in siteUrl.
        val path = preferences.getBrand(activity) + if (store.isEmpty()) "" else "/$store"
        return Intent(Intent.ACTION_VIEW, Uri.parse(DeliveryApplication.getInstance().siteUrl + path))
    }
}
