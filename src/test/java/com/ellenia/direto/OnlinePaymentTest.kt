/*
 * Drives the app under Robolectric from the brand list through a store, the item options, the cart
 * review, log-in and the online payment screen, against the local server that ServerTest starts
 * for each test, then checks what that server stored in server.data. Robolectric delivers no
 * activity results by itself, so each hop finds the intent the screen started, builds that
 * activity from it, and hands its result back with receiveResult. The store field is set by
 * storeWithBurgerInTheCart and read by payOnline, which every test calls first. The server's data
 * starts with one order and a saved card ending 1111, as the counts asserted below assume.
 */
package com.ellenia.direto

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.activities.AddressActivity
import com.ellenia.direto.activities.ItemOptionsActivity
import com.ellenia.direto.activities.LoginActivity
import com.ellenia.direto.activities.MainActivity
import com.ellenia.direto.activities.OnlinePaymentActivity
import com.ellenia.direto.activities.StoreActivity
import com.ellenia.direto.fragments.AuthenticationFragment
import com.ellenia.direto.fragments.LoginFragment
import com.ellenia.direto.fragments.NewCardFormFragment
import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.fragments.StoreFragment
import com.google.android.gms.wallet.PaymentsClient
import com.google.gson.JsonObject
import org.junit.After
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
class OnlinePaymentTest : ServerTest() {
    /**
     * Set only in storeWithBurgerInTheCart; being lateinit, reading it before payOnline has run
     * throws instead of yielding null.
     */
    private lateinit var store: StoreActivity

    @After
    fun notReadyToPay() {
        // Google Pay readiness lives on PaymentsClient beyond one test, so it is cleared after
        // each; otherwise the test that sets it would leave the other tests' card forms without
        // their fields.
        PaymentsClient.setReadyToPay(null, null, null)
    }

    /**
     * Runs whatever is queued on the main looper now, without moving its clock; waitFor repeats
     * this until a condition holds.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first walk: each fragment comes before its children's fragments, so fragments nested
     * in another fragment's child manager are found too.
     */
    private fun fragments(fragments: List<Fragment>): List<Fragment> =
            fragments.flatMap { listOf(it) + fragments(it.childFragmentManager.fragments) }

    /**
     * Fragments whose view is not created, or is already gone, are passed over; with no match,
     * first throws at once rather than waiting.
     */
    private inline fun <reified T : Fragment> fragment(activity: FragmentActivity): T =
            fragments(activity.supportFragmentManager.fragments).first { it is T && it.view != null } as T

    /** The next activity of that class the screen started (earlier launches are passed over). */
    private fun started(from: Activity, type: Class<out Activity>): Intent {
        // Filled inside the waitFor lambda, so it is a var captured from outside.
        var intent: Intent? = null
        waitFor(type.simpleName) {
            // generateSequence keeps pulling started intents until the shadow returns null;
            // intents for other classes are taken off the queue and dropped, so a later call
            // cannot find them.
            intent = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
            intent != null
        }
        // Not null here, because waitFor fails the test if the loop never found a match.
        return intent!!
    }

    /** The Campolim store as the brand list opens it, with an X-Burger to take out added to the cart through its options. */
    private fun storeWithBurgerInTheCart() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for the list to load, since the store list arrives from the server.
        waitFor("stores") { texts(main.window.decorView).contains("Burger e Beer Campolim") }
        // Opens the row at adapter position 1; the steps below depend on that being the Campolim
        // store.
        main.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Built from the intent that the main screen started, so the store gets the extras the
        // list put on it.
        store = Robolectric.buildActivity(StoreActivity::class.java, started(main, StoreActivity::class.java)).setup().get()
        row(fragment<StoreFragment>(store).mRecyclerView!!, "X-Burger").performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val intent = started(store, ItemOptionsActivity::class.java)
        val controller = Robolectric.buildActivity(ItemOptionsActivity::class.java, intent).setup()
        val options = controller.get()
        row(options.findViewById(R.id.recyclerView), "Medium").performClick()
        idle()
        options.findViewById<View>(R.id.finish_button).performClick()
        idle()
        // A finishing options screen shows it accepted the chosen option and returned a result.
        assertTrue(options.isFinishing)
        // A finished screen goes, with its presenter (which would add the item again at each store load).
        controller.pause().stop().destroy()
        // Hands the store only the result code; the data intent is null.
        shadowOf(store).receiveResult(intent, shadowOf(options).resultCode, null)
        idle()
    }

    /** The store's cart tab, with its count when the cart has lines. */
    private fun cartTab(store: StoreActivity): View {
        val tabs = store.findViewById<AHBottomNavigation>(R.id.bottom_navigation)
        // Finds the tab by its visible text rather than by position; its texts also hold the cart
        // count badge when there is one, as payOnline asserts with listOf("Cart", "1").
        return (0 until tabs.itemsCount).map { tabs.getViewAtPosition(it) }.first { texts(it).contains("Cart") }
    }

    /** From the cart's review: finish, pay online, log in as Ana, and the online payment screen she gets. */
    private fun payOnline(): OnlinePaymentActivity {
        storeWithBurgerInTheCart()
        assertEquals(listOf("Cart", "1"), texts(cartTab(store)))
        cartTab(store).performClick()
        // The review lists the single line with its price, 25.00, the total asserted later.
        waitFor("review") { texts(store.window.decorView).any { it.startsWith("1x X-Burger (R\$25.00)") } }
        fragment<ReviewOrderFragment>(store).view!!.findViewById<View>(R.id.finish_button).performClick()
        idle()
        // The finish dialog offers online payment, which needs a logged-in user, so LoginActivity
        // is started next.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pay_online_btn).performClick()
        idle()

        val loginIntent = started(store, LoginActivity::class.java)
        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
        val auth = login.supportFragmentManager.fragments.first { it is AuthenticationFragment } as AuthenticationFragment
        // Tab 1 holds the log-in form, which is created later as a child fragment, hence the wait
        // below.
        auth.mTabs!!.getTabAt(1)!!.select()
        var form: LoginFragment? = null
        waitFor("log-in form") { form = auth.childFragmentManager.fragments.firstOrNull { it is LoginFragment && it.view != null } as LoginFragment?; form != null }
        // These credentials must match a user in the server's data for log-in to succeed.
        form!!.mEmail!!.text = "ana.souza@gmail.com"
        form!!.mPassword!!.text = "burger123"
        form!!.mLoginButton!!.performClick()
        // A successful log-in finishes the screen; its result, passed to the store, makes the
        // store start the online payment screen.
        waitFor("logged in") { login.isFinishing }
        shadowOf(store).receiveResult(loginIntent, shadowOf(login).resultCode, shadowOf(login).resultIntent)

        val online = Robolectric.buildActivity(OnlinePaymentActivity::class.java, started(store, OnlinePaymentActivity::class.java)).setup().get()
        // The total is filled only once the screen has loaded the order, so an empty total means
        // not ready yet.
        waitFor("total") { online.findViewById<TextView>(R.id.total).text.isNotEmpty() }
        return online
    }

    private fun screen(activity: Activity) = texts(activity.window.decorView)

    /**
     * Reads the orders straight from the server's data, as stored after each request.
     */
    private fun orders() = server.data.getAsJsonArray("orders").map { it as JsonObject }

    private fun finish(online: OnlinePaymentActivity) {
        online.findViewById<View>(R.id.finish_button).performClick()
        idle()
    }

    /**
     * Throws if no dialog has been shown yet.
     */
    private fun dialogTexts() = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    private fun press(which: Int, text: String) {
        val button = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which)
        // Checking the label first makes a press on the wrong dialog fail clearly instead of
        // clicking the wrong thing.
        assertEquals(text, button.text.toString())
        button.performClick()
        idle()
    }

    /** The new card form, after "use another card". */
    private fun newCardForm(online: OnlinePaymentActivity): NewCardFormFragment {
        online.findViewById<View>(R.id.use_another_card).performClick()
        idle()
        val form = fragment<NewCardFormFragment>(online)
        // The form shows a loading view while it prepares; once that view is GONE, its fields can
        // be used.
        waitFor("form ready") { form.view!!.findViewById<View>(R.id.new_card_loading).visibility == View.GONE }
        return form
    }

    /**
     * Only sets the texts; nothing is checked until finish is pressed.
     */
    private fun type(form: NewCardFormFragment, holder: String, number: String, cvv: String, expire: String) {
        form.cardOwnerName.text = holder
        form.cardNumberTextView.text = number
        form.cardCvv.text = cvv
        form.cardExpire.text = expire
    }

    /** The billing address asked for: chosen among the user's saved addresses in the address picker. */
    private fun chooseBillingAddress(online: OnlinePaymentActivity) {
        // Checking isShowing keeps an earlier, dismissed dialog from passing the wait.
        waitFor("billing address asked") { ShadowDialog.getLatestDialog()?.isShowing == true && dialogTexts().contains("We need your billing address to pay online.") }
        press(DialogInterface.BUTTON_POSITIVE, "Choose billing address")
        val intent = started(online, AddressActivity::class.java)
        val picker = Robolectric.buildActivity(AddressActivity::class.java, intent).setup().get()
        val pager = picker.findViewById<ViewPager>(R.id.viewpager)
        // The picker has 4 pages; the saved tab is then looked up by its label rather than assumed
        // to sit at a fixed index.
        waitFor("tabs") { pager.adapter?.count == 4 }
        val tabs = picker.findViewById<TabLayout>(R.id.tabs)
        val index = (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text.toString() == "SAVED" }
        tabs.getTabAt(index)!!.select()
        idle()
        val list = (pager.adapter as FragmentPagerAdapter).getItem(index).view!!.findViewById<RecyclerView>(R.id.my_addresses_recyclerView)
        // Any of the user's addresses will do for billing, even where the store doesn't deliver.
        waitFor("saved addresses") { list.childCount == 4 }
        // Child 1 is expected to be this address, the street later found on the paid card.
        assertEquals("Avenida Antonio Carlos Comitre, 1200 - Parque Campolim", texts(list.getChildAt(1))[0])
        list.getChildAt(1).performClick()
        waitFor("address chosen") { picker.isFinishing }
        // Passing the picker's result back lets the payment screen carry on and pay.
        shadowOf(online).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Waits for the checkout-done dialog and answers the order the server stored. */
    private fun paidOrder(): JsonObject {
        waitFor("checkout done") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.checkout_done_button) != null }
        // Two orders: the one already in the data plus the one just paid, so last() is the new
        // one.
        assertEquals(2, orders().size)
        return orders().last()
    }

    private fun paidCard(order: JsonObject) = order.getAsJsonObject("payment").getAsJsonObject("card")

    private fun savedCards() = server.data.getAsJsonArray("cards").map { (it as JsonObject)["number"].asString }

    @Test
    fun savedCardPaysAndTheStoreOpensWithTheCartEmpty() {
        val online = payOnline()
        // The user's saved card is preselected; with it the card spinner stays disabled.
        waitFor("saved card") { screen(online).contains("Visa •••• 1111") }
        assertFalse(online.findViewById<Spinner>(R.id.cards_spinner).isEnabled)
        assertEquals("R\$25.00", online.findViewById<TextView>(R.id.total).text.toString())
        finish(online)

        val order = paidOrder()
        assertTrue(order.getAsJsonObject("payment")["online"].asBoolean)
        assertEquals("Visa •••• 1111", paidCard(order)["description"].asString)
        assertEquals(25.0, order["total"].asDouble, 0.0)
        assertEquals("X-Burger", order.getAsJsonArray("items")[0].asJsonObject["name"].asString)
        // The payment request carries the user token obtained at log-in.
        assertTrue(server.requests.last { it.path.endsWith("/payments") }.headers["x-user-token"]!!.isNotEmpty())
        // Leaving the app and coming back keeps the one dialog.
        val dialogs = ShadowDialog.getShownDialogs().size
        leaveAndComeBack(online)
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.checkout_done_button).performClick()
        // The done button starts the store again, with the cart emptied.
        val again = Robolectric.buildActivity(StoreActivity::class.java, started(online, StoreActivity::class.java)).setup().get()
        waitFor("store") { texts(again.window.decorView).contains("Payment: Online payment") }
        // Blank texts are filtered out, so an empty count badge still leaves only the "Cart"
        // label.
        assertEquals(listOf("Cart"), texts(cartTab(again)).filter { it.isNotEmpty() })
    }

    @Test
    fun newCardIsPaidAndSavedWhenChosen() {
        val online = payOnline()
        val form = newCardForm(online)
        // Google Pay is not ready here: the card fields show at once.
        assertFalse(form.view!!.findViewById<View>(R.id.google_pay_button).isShown)
        assertFalse(form.view!!.findViewById<View>(R.id.insert_card_details_button).isShown)
        assertTrue(form.cardOwnerName.isShown)
        // "12/39" is stored as month 12, year 39, as the assertions below check.
        type(form, "ANA SOUZA", "5555 5555 5555 4444", "123", "12/39")
        // Ticking this box asks for the new card to be saved with the payment.
        form.saveCardCheckbox.performClick()
        finish(online)
        // A new card has no billing address, so the address prompt comes before payment.
        chooseBillingAddress(online)

        val order = paidOrder()
        assertEquals("Mastercard •••• 4444", paidCard(order)["description"].asString)
        val saved = server.data.getAsJsonArray("cards").map { it as JsonObject }.last()
        // The number is stored as digits only, without the spaces typed.
        assertEquals("5555555555554444", saved["number"].asString)
        assertEquals("ANA SOUZA", saved["holderName"].asString)
        assertEquals(12, saved["expirationMonth"].asInt)
        assertEquals(39, saved["expirationYear"].asInt)
        assertEquals("Avenida Antonio Carlos Comitre", saved.getAsJsonObject("address")["street"].asString)
    }

    @Test
    fun cardFormChecksEachFieldInTurn() {
        val online = payOnline()
        val form = newCardForm(online)
        val fields = listOf(form.cardOwnerNameContainer, form.cardNumberContainer, form.cardCvvContainer, form.cardExpireContainer)
        // An empty string stands for a field with no error.
        fun errors(): List<String> = fields.map { it.error?.toString() ?: "" }
        fun check(holder: String, number: String, cvv: String, expire: String): List<String> {
            // Each check fills all four fields anew and presses finish, so errors come from that
            // attempt alone.
            type(form, holder, number, cvv, expire)
            finish(online)
            return errors()
        }
        // Only the first failing field is flagged: the name fails, and the empty fields after it
        // get no error yet.
        assertEquals(listOf("Enter the name as shown on the card.", "", "", ""), check("ANA", "", "", ""))
        // This differs from the number accepted below only in its last digit.
        assertEquals(listOf("", "Invalid card number.", "", ""), check("ANA SOUZA", "4111 1111 1111 1112", "", ""))
        assertEquals(listOf("", "", "Invalid security code.", ""), check("ANA SOUZA", "4111 1111 1111 1111", "12", ""))
        // A month of 13 and an expiry of 01/20 both get the expiry error.
        assertEquals(listOf("", "", "", "Invalid expiry date."), check("ANA SOUZA", "4111 1111 1111 1111", "123", "13/39"))
        assertEquals(listOf("", "", "", "Invalid expiry date."), check("ANA SOUZA", "4111 1111 1111 1111", "123", "01/20"))
        // None of the failed attempts reached the payment endpoint.
        assertFalse(server.requests.any { it.path.endsWith("/payments") })

        assertEquals(listOf("", "", "", ""), check("ANA SOUZA", "4111 1111 1111 1111", "123", "12/39"))
        waitFor("sent") { server.requests.any { it.path.endsWith("/payments") } }
    }

    @Test
    fun googlePayTokenPaysWhenTheDeviceIsReady() {
        // Makes Google Pay ready, with the token, card description and network that the payment
        // should carry.
        PaymentsClient.setReadyToPay("gpay-token-7", "Visa •••• 4242", "VISA")
        val online = payOnline()
        val form = newCardForm(online)
        assertTrue(form.view!!.findViewById<View>(R.id.google_pay_button).isShown)
        // Once Google Pay is ready, the card fields stay hidden until asked for.
        assertFalse(form.cardOwnerName.isShown)
        // Pressing the Google Pay button pays at once, without the finish button.
        form.view!!.findViewById<View>(R.id.google_pay_button).performClick()

        val order = paidOrder()
        assertEquals("Visa •••• 4242", paidCard(order)["description"].asString)
        assertEquals("VISA", paidCard(order)["network"].asString)
        assertTrue(server.requests.last { it.path.endsWith("/payments") }.body.contains("gpay-token-7"))
        // The saved cards are unchanged: only the original card, so a Google Pay card is not
        // saved.
        assertEquals(listOf("4111111111111111"), savedCards())
    }

    @Test
    fun billingAddressIsAskedForASavedCardWithoutOne() {
        // Removing the address from the saved card before the app loads makes the prompt appear
        // for it.
        server.data.getAsJsonArray("cards")[0].asJsonObject.remove("address")
        val online = payOnline()
        waitFor("saved card") { screen(online).contains("Visa •••• 1111") }
        finish(online)
        waitFor("billing address asked") { ShadowDialog.getLatestDialog()?.isShowing == true }
        press(DialogInterface.BUTTON_NEGATIVE, "Cancel")
        assertFalse(online.isFinishing)
        // Cancelling keeps the payment screen open and sends no order; the one order is the one
        // already there.
        assertEquals(1, orders().size)

        finish(online)
        chooseBillingAddress(online)
        val order = paidOrder()
        assertEquals("Visa •••• 1111", paidCard(order)["description"].asString)
        // The chosen address is also stored on the saved card in the server's data.
        assertEquals("Avenida Antonio Carlos Comitre", server.data.getAsJsonArray("cards")[0].asJsonObject.getAsJsonObject("address")["street"].asString)
    }

    @Test
    fun declinedCardIsRefusedWithTheServersMessage() {
        // Listing the saved card's number as declined makes the server refuse the payment.
        server.data.getAsJsonArray("declinedCards").add("4111111111111111")
        val online = payOnline()
        waitFor("saved card") { screen(online).contains("Visa •••• 1111") }
        finish(online)
        waitFor("refused") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(listOf("Your card was declined. Please use another card."), dialogTexts().filter { it.contains("declined") })
        // No order is added, and the screen stays ready for another try, with another card
        // offered.
        assertEquals(1, orders().size)
        assertEquals("Finish order", online.findViewById<TextView>(R.id.finish_button).text.toString())
        assertTrue(online.findViewById<View>(R.id.use_another_card).isShown)
    }
}
