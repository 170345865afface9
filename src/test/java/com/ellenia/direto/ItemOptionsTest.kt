/*
 * Robolectric tests that walk the ordering flow from the store list through a store's menu, the
 * item options screen and back to the store's cart. Each helper builds the next screen from the
 * intent the previous one started, so tests call them in order: openStore, then openOptions or
 * addBurger, then cartTab or cartSheet. Clicks are followed by draining the main looper so posted
 * work runs before asserting. Text that depends on server data is polled with waitFor rather than
 * asserted at once.
 */
package com.ellenia.direto

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.activities.ItemOptionsActivity
import com.ellenia.direto.activities.MainActivity
import com.ellenia.direto.activities.PhotoActivity
import com.ellenia.direto.activities.StoreActivity
import com.ellenia.direto.fragments.EditCartFragment
import com.ellenia.direto.fragments.StoreFragment
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ItemOptionsTest : ServerTest() {

    /**
     * Runs every task queued on the main looper; without it, work a click posts would not show up
     * before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The store screen as the brand list opens it for the first store. */
    private fun openStore(): StoreActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Blocks until the store list has loaded from the server, since the rows below do not
        // exist before then.
        waitFor("stores") { texts(main.window.decorView).contains("Burger e Beer Campolim") }
        main.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // nextStartedActivity takes the intent off the shadow's queue, so the intent MainActivity
        // started can be read only once.
        return Robolectric.buildActivity(StoreActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /**
     * Flattens the fragment tree depth first, each parent before its children, so fragments nested
     * in other fragments can be found too.
     */
    private fun fragments(fragments: List<Fragment>): List<Fragment> =
            fragments.flatMap { listOf(it) + fragments(it.childFragmentManager.fragments) }

    /**
     * Returns the first fragment of type T in that order and throws NoSuchElementException when
     * there is none.
     */
    private inline fun <reified T : Fragment> fragment(activity: FragmentActivity): T =
            fragments(activity.supportFragmentManager.fragments).first { it is T } as T

    /** Taps the menu item on the store screen, picks takeout, and opens the options screen the store starts. */
    private fun openOptions(store: StoreActivity, name: String): ItemOptionsActivity {
        val menu = fragment<StoreFragment>(store).mRecyclerView!!
        row(menu, name).performClick()
        idle()
        // Checking isShowing skips a stale dialog left from earlier, and the whole step is skipped
        // when the tap opens no dialog.
        if (ShadowDialog.getLatestDialog()?.isShowing == true) {
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        }
        var intent: Intent? = null
        // Polls the started activities, keeping the last one taken, until one targets
        // ItemOptionsActivity; any other started intent is consumed and dropped.
        waitFor("options opened") { shadowOf(store).nextStartedActivity?.also { intent = it }?.component?.className == ItemOptionsActivity::class.java.name }
        val options = Robolectric.buildActivity(ItemOptionsActivity::class.java, intent).setup().get()
        // Waits for the "Meat" group heading, a sign that the options list has been filled.
        waitFor("options") { texts(options.window.decorView).contains("Meat") }
        return options
    }

    private fun list(options: ItemOptionsActivity) = options.findViewById<RecyclerView>(R.id.recyclerView)

    private fun tap(options: ItemOptionsActivity, option: String) {
        row(list(options), option).performClick()
        idle()
    }

    private fun plus(options: ItemOptionsActivity, option: String) {
        row(list(options), option).findViewById<View>(R.id.increaseButton).performClick()
        idle()
    }

    /**
     * A row holds either a radio button or a checkbox, so either being checked counts and the
     * helper works for both kinds of group.
     */
    private fun checked(options: ItemOptionsActivity, option: String) = row(list(options), option).let {
        it.findViewById<CompoundButton>(R.id.radioButton).isChecked || it.findViewById<CompoundButton>(R.id.checkbox).isChecked
    }

    private fun amount(options: ItemOptionsActivity, option: String) =
            row(list(options), option).findViewById<TextView>(R.id.amountTextView).text.toString()

    private fun note(options: ItemOptionsActivity) = row(list(options)).findViewById<EditText>(R.id.notes)

    private fun total(options: ItemOptionsActivity) = options.findViewById<TextView>(R.id.total).text.toString()

    private fun shows(activity: Activity, text: String) = texts(activity.window.decorView).any { it.contains(text) }

    private fun assertShows(activity: Activity, text: String) = waitFor(text) { shows(activity, text) }

    private fun assertTotal(options: ItemOptionsActivity, text: String) = waitFor("total $text") { total(options) == text }

    private fun addToCart(options: ItemOptionsActivity) {
        options.findViewById<View>(R.id.finish_button).performClick()
        idle()
    }

    /** Adds an X-Burger (medium, with bacon, no onions) to the cart; the store gets the options screen's result. */
    private fun addBurger(store: StoreActivity): ItemOptionsActivity {
        val options = openOptions(store, "X-Burger")
        tap(options, "Medium")
        tap(options, "Bacon")
        note(options).setText("No onions")
        // 28.00 is the 25.00 base from priceSumsChosenOptionsTimesQuantity plus 3.00 for Medium
        // and Bacon together.
        assertTotal(options, "R\$28.00")
        addToCart(options)
        // Hands the options screen's result code to the store as if the store had started it with
        // that intent; no data intent is sent.
        shadowOf(store).receiveResult(options.intent, shadowOf(options).resultCode, null)
        idle()
        return options
    }

    private fun cartTab(store: StoreActivity): View {
        // Tab index 3 is the cart; the tab view is fetched again after idle, and its texts are the
        // label and the badge count, such as ["Cart", "1"].
        store.findViewById<AHBottomNavigation>(R.id.bottom_navigation).getViewAtPosition(3).performClick()
        idle()
        return store.findViewById<AHBottomNavigation>(R.id.bottom_navigation).getViewAtPosition(3)
    }

    /** The cart sheet the review screen opens, once it lists the cart's lines. */
    private fun cartSheet(store: StoreActivity): RecyclerView {
        cartTab(store)
        store.findViewById<View>(R.id.change_order_info_button).performClick()
        idle()
        // The cart sheet is the dialog of EditCartFragment, so its list is looked up in that
        // dialog and not in the activity.
        val list = fragment<EditCartFragment>(store).dialog!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("cart lines") { (list.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    @Test
    fun chosenOptionsGoToTheCartAndTheStoreShowsTheCount() {
        val store = openStore()
        val options = addBurger(store)
        assertTrue(options.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(options).resultCode)
        assertShows(store, "X-Burger added to the cart")
        // The badge counts one line after one item is added.
        assertEquals(listOf("Cart", "1"), texts(cartTab(store)))
        assertShows(store, "1x X-Burger (R\$28.00)")
        assertShows(store, "Extras: Bacon")
        assertShows(store, "No onions")
        // The store screen opened again saves the store while the finished options screen still
        // observes it: the item is added once all the same.
        assertEquals(listOf("Cart", "1"), texts(cartTab(openAgain(store, "Open until"))))
    }

    @Test
    fun cartLineReopensWithItsChoicesAndIsSavedBack() {
        val store = openStore()
        addBurger(store)
        // The edit icon on the cart line starts the options screen preloaded with that line's
        // choices.
        row(cartSheet(store), "Edit").findViewById<View>(R.id.icon_edit).performClick()
        idle()
        val intent = shadowOf(store).nextStartedActivity
        val options = Robolectric.buildActivity(ItemOptionsActivity::class.java, intent).setup().get()
        // A total of 28.00 shows that Medium and Bacon were restored before the checks below.
        waitFor("choices restored") { total(options) == "R\$28.00" }
        assertTrue(checked(options, "Medium"))
        assertTrue(checked(options, "Bacon"))
        assertFalse(checked(options, "Egg"))
        assertEquals("No onions", note(options).text.toString())

        tap(options, "Egg")
        // Egg adds 2.00 to the restored 28.00.
        assertTotal(options, "R\$30.00")
        addToCart(options)
        assertTrue(options.isFinishing)
        shadowOf(store).receiveResult(intent, shadowOf(options).resultCode, null)
        idle()
        // The count stays 1 afterwards, so the edit replaced the line instead of adding a second
        // one.
        assertShows(store, "Item updated")
        assertShows(store, "1x X-Burger (R\$30.00)")
        assertShows(store, "Extras: Bacon, Egg")
        assertEquals(listOf("Cart", "1"), texts(cartTab(store)))
    }

    @Test
    fun removedCartLineComesBackWithUndo() {
        val store = openStore()
        addBurger(store)
        row(cartSheet(store), "Remove").findViewById<View>(R.id.icon_delete).performClick()
        idle()
        assertShows(store, "Your cart is empty.")
        // With the cart empty, the badge no longer shows a count.
        assertFalse(texts(cartTab(store)).contains("1"))

        // The snackbar's undo action brings the removed line back with its price and count.
        store.findViewById<View>(android.support.design.R.id.snackbar_action).performClick()
        idle()
        assertShows(store, "1x X-Burger (R\$28.00)")
        assertEquals(listOf("Cart", "1"), texts(cartTab(store)))
    }

    @Test
    fun itemPhotoOpensFullScreenAndCloses() {
        val options = openOptions(openStore(), "X-Burger")
        row(list(options), "Beef, cheese and bun").findViewById<View>(R.id.item_image).performClick()
        val intent = shadowOf(options).nextStartedActivity
        // The full-size image URL is the server URL without its "ws/" suffix plus the image path.
        assertEquals(server.url().removeSuffix("ws/") + "images/x-burger.png", intent.getStringExtra("image_url"))

        val photo = Robolectric.buildActivity(PhotoActivity::class.java, intent).setup().get()
        // The loading view goes GONE once the image arrives, and a BitmapDrawable shows that a
        // real bitmap was set.
        waitFor("photo") { photo.findViewById<View>(R.id.loading).visibility == View.GONE }
        assertTrue(photo.findViewById<ImageView>(R.id.imageView).drawable is BitmapDrawable)
        photo.findViewById<View>(R.id.close).performClick()
        assertTrue(photo.isFinishing)
    }

    @Test
    fun priceSumsChosenOptionsTimesQuantity() {
        val options = openOptions(openStore(), "X-Burger")
        assertTotal(options, "R\$25.00")
        tap(options, "Bacon")
        tap(options, "Cheddar")
        // Bacon and Cheddar together add 5.50 to the 25.00 base.
        assertTotal(options, "R\$30.50")
        plus(options, "Green mayo")
        plus(options, "Green mayo")
        // Each Green mayo costs 1.50, so two add 3.00: 30.50 + 3.00 = 33.50.
        assertTotal(options, "R\$33.50")
        row(list(options), "Meat")
        // The first plus button in the list raises the item quantity, which multiplies the whole
        // price: 33.50 × 2 = 67.00.
        list(options).findViewById<View>(R.id.button_plus).performClick()
        idle()
        assertTotal(options, "R\$67.00")
        tap(options, "Cheddar")
        // Unticking Cheddar at quantity 2 removes 2 × 2.50 = 5.00.
        assertTotal(options, "R\$62.00")
    }

    @Test
    fun singleChoiceKeepsOneOptionAndIsRequired() {
        val options = openOptions(openStore(), "X-Burger")
        // Meat is required and nothing is chosen, so adding is refused and the screen stays open.
        addToCart(options)
        assertShows(options, "Choose at least 1 option for Meat")
        assertFalse(options.isFinishing)

        tap(options, "Rare")
        tap(options, "Medium")
        // Meat is single choice, so picking Medium clears Rare.
        assertFalse(checked(options, "Rare"))
        assertTrue(checked(options, "Medium"))
    }

    @Test
    fun checkboxAndMultipleStopAtTheirMaximum() {
        val options = openOptions(openStore(), "X-Burger")
        tap(options, "Bacon")
        tap(options, "Cheddar")
        tap(options, "Egg")
        // Extras allow at most two, so the third tap is refused and Egg stays unchecked.
        assertShows(options, "Choose at most 2 options for Extras")
        assertFalse(checked(options, "Egg"))

        plus(options, "Barbecue")
        plus(options, "Barbecue")
        plus(options, "Green mayo")
        plus(options, "Green mayo")
        // The Sauces maximum of 3 counts quantities: 2 Barbecue + 1 Green mayo = 3, so the fourth
        // plus is refused and Green mayo stays at 1.
        assertShows(options, "Choose at most 3 options for Sauces")
        assertEquals("1", amount(options, "Green mayo"))
        // 34.00 = 30.50 + 1.50 for one Green mayo + 2.00 for two Barbecue, so Barbecue costs 1.00.
        assertTotal(options, "R\$34.00")
    }

    @Test
    fun checkboxAndMultipleAskForTheirMinimum() {
        // Changes the server's data for the first brand's first store's first item before
        // openStore, so the screens load the raised minimums.
        val burger = server.data.getAsJsonArray("brands")[0].asJsonObject.getAsJsonArray("stores")[0].asJsonObject
                .getAsJsonArray("categories")[0].asJsonObject.getAsJsonArray("items")[0].asJsonObject
        val properties = burger.getAsJsonArray("properties").map { it as JsonObject }
        // By the messages below, property 1 is Extras and property 2 is Sauces; min is set as a
        // string.
        properties[1].addProperty("min", "1")
        properties[2].addProperty("min", "2")
        val options = openOptions(openStore(), "X-Burger")
        tap(options, "Medium")
        addToCart(options)
        assertShows(options, "Choose at least 1 option for Extras")

        tap(options, "Egg")
        plus(options, "Barbecue")
        addToCart(options)
        // Egg now meets the Extras minimum, but one Barbecue is below the Sauces minimum of 2, so
        // adding is still refused.
        assertShows(options, "Choose between 2 and 3 options for Sauces")
        assertFalse(options.isFinishing)

        plus(options, "Green mayo")
        addToCart(options)
        // A second sauce meets the minimum of 2, so the add goes through and the screen finishes.
        assertTrue(options.isFinishing)
    }
}
