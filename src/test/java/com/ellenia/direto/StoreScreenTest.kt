/*
 * Exercises the store screen under Robolectric against the server data: the bottom tabs and push
 * registration, the notification badge, the menu list and its dialogs for open and closed stores,
 * the menu search, and repeating a past order. Most tests start with openStore or openMenu. These
 * save the chosen store, launch MainActivity and build StoreActivity from the intent it started,
 * and openMenu also waits until an item and the opening hours are shown. Tests that change the
 * server's data do so before opening the store. Helpers reach views through the fragment tree and
 * find menu rows by their texts.
 */
package com.ellenia.direto

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.TransitionDrawable
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.activities.AboutUsActivity
import com.ellenia.direto.activities.DeliveryFeesMapActivity
import com.ellenia.direto.activities.ItemOptionsActivity
import com.ellenia.direto.activities.MainActivity
import com.ellenia.direto.activities.SearchActivity
import com.ellenia.direto.activities.StoreActivity
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.fragments.LoginFragment
import com.ellenia.direto.fragments.ProfileFragment
import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.fragments.ScheduleOrderFragment
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.fragments.StoreParentFragment
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.ItemsList
import com.ellenia.direto.model.entity.PurchaseHistory
import com.ellenia.direto.repositories.PurchaseHistoryRepository
import com.ellenia.direto.repositories.UserRepository
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The tall screen lets more menu rows be laid out at once. row() needs this because it searches
 * only the list's attached children.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class StoreScreenTest : ServerTest() {

    /**
     * Clears the push token and the subscribed topics after each test, so they don't carry into
     * the next.
     */
    @After
    fun resetStandIns() {
        FirebaseInstanceId.setToken(null)
        FirebaseMessaging.getInstance().topics.clear()
    }

    /** The store screen as the launcher opens it for the chosen store. */
    private fun openStore(id: Long = 12L, encoded: String = "centro"): StoreActivity {
        // Written before MainActivity starts. MainActivity then starts the store, and the intent
        // it started is used to build StoreActivity.
        AppPreferences.getInstance().saveLong("store_id", id)
        AppPreferences.getInstance().saveString("store_encoded", encoded)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val intent: Intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(StoreActivity::class.java, intent).setup().get()
    }

    /**
     * Both lookups use first, which throws if the fragment isn't attached. menu() goes one level
     * down, into the shell's children.
     */
    private fun parent(activity: StoreActivity) =
            activity.supportFragmentManager.fragments.first { it is StoreParentFragment } as StoreParentFragment

    private fun menu(activity: StoreActivity) =
            parent(activity).childFragmentManager.fragments.first { it is StoreFragment } as StoreFragment

    /**
     * containsAll needs every given text to equal one of the screen's texts exactly; partial
     * matches don't count.
     */
    private fun shows(activity: Activity, vararg what: String) = texts(activity.window.decorView).containsAll(what.toList())

    private fun openMenu(id: Long = 12L, encoded: String = "centro"): StoreActivity {
        val activity = openStore(id, encoded)
        // Waiting for an item name and the hours line means both the menu and the store details
        // are on screen.
        waitFor("menu") { shows(activity, "X-Burger", "Open until 23:59") }
        return activity
    }

    /** The menu row showing the text. */
    private fun row(activity: StoreActivity, text: String): View {
        val list = menu(activity).mRecyclerView!!
        // Only rows attached as children are searched, so a row outside the laid-out area is not
        // found and first throws.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }
    }

    private fun tabTitles(activity: StoreActivity): List<String> {
        val bar = parent(activity).bottomNavigation!!
        return (0 until bar.itemsCount).map { bar.getItem(it).getTitle(activity) }
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Flattens the fragment tree in pre-order, each fragment followed by all its descendants, so
     * fragments nested inside pagers are found too.
     */
    private fun allFragments(fragments: List<Fragment>): List<Fragment> =
            fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager.fragments) }

    /** Logs in through the store's log-in tab. */
    private fun logIn(activity: StoreActivity, email: String, password: String) {
        // The profile tab is found by its title rather than by a fixed index, so the tap follows
        // the tab however the list is built.
        parent(activity).bottomNavigation!!.getViewAtPosition(tabTitles(activity).indexOf("My profile")).performClick()
        val login = allFragments(activity.supportFragmentManager.fragments).first { it is LoginFragment } as LoginFragment
        login.mEmail!!.text = email
        login.mPassword!!.text = password
        login.mLoginButton!!.performClick()
        // Log-in counts as done once the repository holds a non-empty token.
        waitFor("log-in") { UserRepository.getUserToken().isNotEmpty() }
    }

    @Test
    fun storeShellBuildsTabsSwitchesThemAndRegistersThePushToken() {
        FirebaseInstanceId.setToken("push-token-1")
        val activity = openMenu()
        assertEquals(listOf("Menu", "My orders", "My profile", "Cart"), tabTitles(activity))

        val bar = parent(activity).bottomNavigation!!
        bar.getViewAtPosition(1).performClick()
        waitFor("my orders") { shows(activity, "You have no orders yet.") }
        assertEquals(1, parent(activity).viewPager!!.currentItem)
        bar.getViewAtPosition(0).performClick()
        assertEquals(0, parent(activity).viewPager!!.currentItem)

        waitFor("push token") { server.pushTokens.isNotEmpty() }
        assertEquals(mapOf("brand" to "burger-e-beer", "store_id" to "12", "token" to "push-token-1"), server.pushTokens[0])
        assertTrue(FirebaseMessaging.getInstance().topics.contains("store-12"))

        // The store's "about us" page is offered in the toolbar's menu.
        val toolbar = menu(activity).mToolbar!!
        // The about-us item becomes visible later, so the test waits for it before performing the
        // action.
        waitFor("about us") { toolbar.menu.findItem(R.id.about_us).isVisible }
        toolbar.menu.performIdentifierAction(R.id.about_us, 0)
        assertEquals(AboutUsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun loggedInUserGetsTheUnreadBadgeAndTheReferralTab() {
        val activity = openMenu(11L, "campolim")
        val icon = { store: StoreActivity -> menu(store).mToolbar!!.menu.findItem(R.id.notifications).icon }
        waitFor("notifications asked") { server.requests.any { it.path.endsWith("/notifications") } }
        assertEquals(R.drawable.ic_notifications, shadowOf(icon(activity)).createdFromResId)

        logIn(activity, "ana.souza@gmail.com", "burger123")
        waitFor("profile page") { parent(activity).childFragmentManager.fragments.any { it is ProfileFragment } }
        // The user opens the app again: the store screen shows the user's unread notifications and
        // the referral tab of a store with a loyalty programme.
        val again = openMenu(11L, "campolim")
        waitFor("unread badge") { shadowOf(icon(again)).createdFromResId == R.drawable.ic_notifications_with_unread_badge }
        waitFor("referral tab") { tabTitles(again) == listOf("Menu", "My orders", "My profile", "Promotions", "Cart") }
    }

    @Test
    fun menuShowsHeaderFeaturedCategoriesItemsAndPricesAfterTheLoadingRow() {
        // While the server has not answered, the menu shows its loading row.
        val activity = synchronized(server) {
            openStore().also { waitFor("loading row") { texts(menu(it).mRecyclerView!!).contains("Loading…") } }
        }
        waitFor("menu") { shows(activity, "X-Burger", "Open until 23:59") }
        val texts = texts(menu(activity).mRecyclerView!!)
        assertTrue(texts.containsAll(listOf("Burger e Beer Centro", "Rua XV de Novembro, 120 - Centro See map", "Featured",
                "Burgers", "X-Burger", "R$25.00", "Beers", "Pilsen", "R$14.00", "Açaí & Desserts", "Açaí")))
        assertFalse(texts.contains("Loading…"))

        // "See map" shows the store's delivery areas.
        row(activity, "Burger e Beer Centro").findViewById<View>(R.id.store_address).performClick()
        assertEquals(DeliveryFeesMapActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // An item of an open store: delivery or takeout first, then its options.
        row(activity, "Pilsen").findViewById<View>(R.id.menu_item_content).performClick()
        waitFor("delivery method") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The negative button answers the delivery-method question. Only then is the options
        // screen started, with the item passed as a Parcelable extra.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // peek leaves the intent queued, so the next line can take it.
        waitFor("options") { shadowOf(activity).peekNextStartedActivity() != null }
        val options = shadowOf(activity).nextStartedActivity
        assertEquals(ItemOptionsActivity::class.java.name, options.component!!.className)
        assertEquals("Pilsen", options.getParcelableExtra<Item>("item")!!.name)
    }

    /**
     * Edits the second store of the first brand in the server's data: status 0, the given
     * scheduling flag, and no shifts on any day of its business hours.
     */
    private fun closeStore(acceptsScheduledOrders: Boolean) {
        val store = server.data.getAsJsonArray("brands")[0].asJsonObject.getAsJsonArray("stores")[1].asJsonObject
        store.addProperty("status", 0)
        store.addProperty("acceptsScheduledOrders", acceptsScheduledOrders)
        store.getAsJsonArray("businessHours").forEach { it.asJsonObject.add("shifts", JsonArray()) }
    }

    @Test
    fun closedStoreSaysComeBackLaterOrOffersToSchedule() {
        closeStore(false)
        var activity = openStore()
        waitFor("closed menu") { shows(activity, "Closed now", "Pilsen") }
        row(activity, "Pilsen").findViewById<View>(R.id.menu_item_content).performClick()
        waitFor("closed dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // takeIf turns a button that isn't visible into null.
        assertNull(latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).takeIf { it.visibility == View.VISIBLE })
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the dismissal take effect before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(latestDialog().isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)

        closeStore(true)
        activity = openStore()
        waitFor("closed menu") { shows(activity, "Closed now", "Pilsen") }
        row(activity, "Pilsen").findViewById<View>(R.id.menu_item_content).performClick()
        waitFor("closed dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        waitFor("schedule") { menu(activity).childFragmentManager.fragments.any { it is ScheduleOrderFragment } }
        waitFor("available days asked") { server.requests.any { it.path.endsWith("/available-days") } }
    }

    @Test
    fun tapOnTheHoursShowsTheWeeksDaysAndShifts() {
        // This time the store is tapped in the brand's list.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("stores") { shows(main, "Burger e Beer Centro") }
        // findViewHolderForAdapterPosition returns only a bound holder, which is why the test
        // first waits for the stores to show.
        main.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val activity = Robolectric.buildActivity(StoreActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitFor("menu") { shows(activity, "Burger e Beer Centro", "Open until 23:59") }
        row(activity, "Burger e Beer Centro").findViewById<View>(R.id.store_time_table).performClick()
        waitFor("hours dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val texts = texts(latestDialog().window!!.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Sunday", "Saturday", "00:00:00 – 23:59:59")))
    }

    /** Opens the menu search from the store's toolbar. */
    private fun search(activity: StoreActivity): SearchActivity {
        menu(activity).mToolbar!!.menu.performIdentifierAction(R.id.search, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // peek leaves the started intent queued. choose() later takes it with nextStartedActivity
        // to hand back the search result.
        val intent = shadowOf(activity).peekNextStartedActivity()
        assertEquals(SearchActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
    }

    /** Types the text in the search bar and waits for the rows it expects. */
    private fun searchFor(search: SearchActivity, text: String, vararg expected: String) {
        search.findViewById<EditText>(R.id.searchBar).setText(text)
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        try {
            waitFor("results of $text") { texts(list).sorted() == expected.sorted() }
        } catch (e: AssertionError) {
            assertEquals(text, expected.sorted(), texts(list).sorted())
        }
    }

    /** Taps the result row showing the text; the search closes and the store gets its choice. */
    private fun choose(activity: StoreActivity, search: SearchActivity, text: String) {
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it) == listOf(text) }.performClick()
        assertTrue(search.isFinishing)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK, shadowOf(search).resultIntent)
    }

    @Test
    fun searchFiltersTheMenuAndTheChosenItemOpensItsOptions() {
        val activity = openMenu()
        val search = search(activity)
        searchFor(search, "acai", "Açaí", "Açaí & Desserts")
        choose(activity, search, "Açaí")
        waitFor("options") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("Açaí", shadowOf(activity).nextStartedActivity.getParcelableExtra<Item>("item")!!.name)
    }

    @Test
    fun chosenCategoryScrollsTheMenuToItAndFlashesIt() {
        val activity = openMenu()
        val search = search(activity)
        searchFor(search, "acai", "Açaí", "Açaí & Desserts")
        choose(activity, search, "Açaí & Desserts")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertTrue(row(activity, "Açaí & Desserts").background is TransitionDrawable)
    }

    @Test
    fun searchIgnoresAccentsAndCase() {
        val search = search(openMenu())
        searchFor(search, "AÇAÍ", "Açaí", "Açaí & Desserts")
        searchFor(search, "aCaI", "Açaí", "Açaí & Desserts")
        searchFor(search, "x-b", "X-Bacon", "X-Burger")
        searchFor(search, "PAO de", "Pão de Queijo Burger")
        searchFor(search, "pizza")
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.empty_view).visibility)
    }

    @Test
    fun searchOfAMenuWithoutCategoriesShowsTheEmptyView() {
        // Empties the categories of that store in the server data before it opens, so the search
        // has nothing to list.
        server.data.getAsJsonArray("brands")[0].asJsonObject.getAsJsonArray("stores")[1].asJsonObject.add("categories", JsonArray())
        val activity = openStore()
        // Also waits for the /categories request, so the empty answer has arrived before the
        // search opens.
        waitFor("menu") { shows(activity, "Open until 23:59") && server.requests.any { it.path.endsWith("/categories") } }
        val search = search(activity)
        waitFor("empty view") { search.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
    }

    @Test
    fun lastOrderCardRepeatsItsItemsIntoTheCart() {
        PurchaseHistoryRepository().insert(PurchaseHistory(501L, 12L, System.currentTimeMillis(), "DONE", "R$42.00", "Cash", false,
                ItemsList(arrayListOf(ItemsList.Line(1101, "Pilsen", 3, 14.0))), Address(takeout = 1, storeId = 12L, id = 0L)), null)
        val activity = openMenu()
        waitFor("last order") { shows(activity, "Your last order", "FINISHED") }
        row(activity, "Your last order").findViewById<View>(R.id.repeat_order_button).performClick()
        waitFor("cart badge") { texts(parent(activity).bottomNavigation!!).contains("3") }
        assertEquals(3, parent(activity).viewPager!!.currentItem)
        val cart = parent(activity).childFragmentManager.fragments.first { it is ReviewOrderFragment }
        waitFor("cart line") { texts(cart.view!!).any { it.trim() == "3x Pilsen (R$14.00)" } }
    }
}
