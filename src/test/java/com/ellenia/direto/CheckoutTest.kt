/*
 * Runs checkout end to end against the test server. A test opens a store from the brand list and
 * may log in. It adds a configured X-Burger through the item options screen, opens the cart's
 * review and goes on to payment, then checks the review's texts and the orders the server stored.
 * Each screen is built separately with Robolectric, so helpers find the intent the previous screen
 * started and hand results back with receiveResult. Fragments are found by searching the whole
 * fragment tree, and the main looper is idled after taps so posted work runs. Some tests first
 * edit the store's data on the server.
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
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.activities.AddressActivity
import com.ellenia.direto.activities.FillAdditionalUserInfoActivity
import com.ellenia.direto.activities.ItemOptionsActivity
import com.ellenia.direto.activities.LoginActivity
import com.ellenia.direto.activities.MainActivity
import com.ellenia.direto.activities.PaymentMethodsActivity
import com.ellenia.direto.activities.StoreActivity
import com.ellenia.direto.fragments.AuthenticationFragment
import com.ellenia.direto.fragments.LoginFragment
import com.ellenia.direto.fragments.MyOrdersFragment
import com.ellenia.direto.fragments.ProfileFragment
import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.fragments.StoreParentFragment
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CheckoutTest : ServerTest() {
    private lateinit var store: StoreActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first over the fragment tree, each fragment before its children, so nested fragments
     * such as the log-in form are found too.
     */
    private fun fragments(fragments: List<Fragment>): List<Fragment> =
            fragments.flatMap { listOf(it) + fragments(it.childFragmentManager.fragments) }

    /**
     * Inline and reified so the type check works at run time; only a fragment with a view counts,
     * since tests read its widgets at once. The class name serves as the wait's label.
     */
    private inline fun <reified T : Fragment> fragment(activity: FragmentActivity): T {
        var found: T? = null
        waitFor(T::class.java.simpleName) {
            found = fragments(activity.supportFragmentManager.fragments).firstOrNull { it is T && it.view != null } as T?
            found != null
        }
        return found!!
    }

    /**
     * The first store of the first brand in the server data; edits made before the store opens are
     * what it loads.
     */
    private fun campolim() = server.data.getAsJsonArray("brands")[0].asJsonObject.getAsJsonArray("stores")[0].asJsonObject

    /** The Campolim store as the brand list opens it. */
    private fun openStore() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("stores") { texts(main.window.decorView).contains("Burger e Beer Campolim") }
        // Row 1 of the brand list is this store.
        main.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        store = Robolectric.buildActivity(StoreActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // All four bottom navigation items must be in place before tests move between tabs.
        waitFor("menu") { texts(store.window.decorView).contains("Burgers") && store.findViewById<AHBottomNavigation>(R.id.bottom_navigation)?.itemsCount == 4 }
    }

    /** Logs Ana (or another user) in from the store's account tab. */
    private fun logIn(email: String = "ana.souza@gmail.com", password: String = "burger123") {
        // Item 2 of the store's bottom navigation shows the authentication fragment when logged
        // out, and its tab 1 holds the log-in form.
        fragment<StoreParentFragment>(store).bottomNavigation!!.currentItem = 2
        idle()
        fragment<AuthenticationFragment>(store).mTabs!!.getTabAt(1)!!.select()
        fillLogIn(fragment(store), email, password)
        // A successful log-in replaces the form with the profile fragment.
        waitFor("logged in") { fragments(store.supportFragmentManager.fragments).any { it is ProfileFragment } }
    }

    private fun fillLogIn(form: LoginFragment, email: String = "ana.souza@gmail.com", password: String = "burger123") {
        form.mEmail!!.text = email
        form.mPassword!!.text = password
        form.mLoginButton!!.performClick()
    }

    /** The next screen the activity started of that type. */
    private fun started(from: Activity, type: Class<*>, forResult: Boolean = false): Intent {
        var intent: Intent? = null
        waitFor(type.simpleName) {
            // Each call pops its queue, so intents for other classes are dropped until one for the
            // asked class turns up.
            intent = if (forResult) shadowOf(from).nextStartedActivityForResult?.intent else shadowOf(from).nextStartedActivity
            intent?.component?.className == type.name
        }
        return intent!!
    }

    /** Fills the cart through the store: an X-Burger, medium with bacon, for takeout (R$28.00). */
    private fun addBurger() {
        row(fragment<StoreFragment>(store).mRecyclerView!!, "X-Burger").performClick()
        idle()
        // Without a saved delivery method the store asks first; the negative button takes the
        // choice other than Delivery, so the review later shows takeout.
        if (ShadowDialog.getLatestDialog()?.isShowing == true) {
            dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        }
        val intent = started(store, ItemOptionsActivity::class.java)
        // The controller is kept so the options screen can be paused, stopped and destroyed after
        // its result is handed over.
        val controller = Robolectric.buildActivity(ItemOptionsActivity::class.java, intent).setup()
        val options = controller.get()
        val list = options.findViewById<RecyclerView>(R.id.recyclerView)
        row(list, "Medium").performClick()
        row(list, "Bacon").performClick()
        // Medium and Bacon bring the price to R$28.00; the wait confirms both choices were applied
        // before finishing.
        waitFor("price") { options.findViewById<TextView>(R.id.total).text.toString() == "R\$28.00" }
        options.findViewById<View>(R.id.finish_button).performClick()
        idle()
        // Only the result code is passed, with no data intent; after it the cart holds the
        // configured burger.
        shadowOf(store).receiveResult(intent, shadowOf(options).resultCode, null)
        controller.pause().stop().destroy()
        idle()
    }

    /** The cart tab's review, once its totals are in. */
    private fun review(): ReviewOrderFragment {
        val navigation = store.findViewById<AHBottomNavigation>(R.id.bottom_navigation)
        // The last navigation item is the cart.
        navigation.getViewAtPosition(navigation.itemsCount - 1).performClick()
        idle()
        val review = fragment<ReviewOrderFragment>(store)
        waitFor("totals") { review.mFinishButtonState != 0 }
        return review
    }

    /** Review's "change address", answered with delivery (the picker) or takeout. */
    private fun changeAddress(review: ReviewOrderFragment, button: Int) {
        tap(review.view!!, R.id.change_address_button)
        // The dialog's first text is its title; positive chooses Delivery and opens the picker,
        // negative chooses takeout.
        assertEquals("Delivery method", dialogTexts()[0])
        dialog().getButton(button).performClick()
        idle()
    }

    private fun shown(review: ReviewOrderFragment) = texts(review.view!!)

    private fun tap(parent: View, id: Int) {
        parent.findViewById<View>(id).performClick()
        idle()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun dialogTexts() = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /** Types into the review's input dialog and confirms. */
    private fun answer(review: ReviewOrderFragment, opener: Int, input: Int, text: String) {
        tap(review.view!!, opener)
        // The input lives in the latest dialog, and positive submits it; a refused value keeps the
        // dialog open, as the invalid document shows.
        dialog().findViewById<EditText>(input)!!.setText(text)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun voucher(review: ReviewOrderFragment, code: String) = answer(review, R.id.voucher_button, R.id.voucher, code)

    /** Next → pay on delivery (logging in when asked) → the payment methods screen, once it lists the store's methods. */
    private fun paymentMethods(review: ReviewOrderFragment, loggedIn: Boolean): PaymentMethodsActivity {
        review.mFinishButton!!.performClick()
        idle()
        // Next opens the payment choice, and pay_offline_btn picks paying on delivery.
        assertEquals("How do you want to pay?", dialogTexts()[0])
        tap(ShadowDialog.getLatestDialog().window!!.decorView, R.id.pay_offline_btn)
        // A logged-out user is sent to the log-in screen for a result; handing that result back
        // lets the store go on to the payment methods.
        if (!loggedIn) {
            val login = started(store, LoginActivity::class.java, true)
            val screen = Robolectric.buildActivity(LoginActivity::class.java, login).setup().get()
            fragment<AuthenticationFragment>(screen).mTabs!!.getTabAt(1)!!.select()
            fillLogIn(fragment(screen))
            waitFor("logged in") { screen.isFinishing }
            shadowOf(store).receiveResult(login, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        }
        val methods = Robolectric.buildActivity(PaymentMethodsActivity::class.java, started(store, PaymentMethodsActivity::class.java, true)).setup().get()
        // The store offers four methods, and the list must hold all four rows before a method is
        // picked.
        waitFor("methods") { list(methods).childCount == 4 }
        return methods
    }

    private fun list(methods: PaymentMethodsActivity) = methods.findViewById<RecyclerView>(R.id.recyclerView)

    private fun choose(methods: PaymentMethodsActivity, method: String) {
        row(list(methods), method).performClick()
        idle()
    }

    private fun finish(methods: PaymentMethodsActivity) = tap(methods.window.decorView, R.id.finish_button)

    private fun orders() = server.data.getAsJsonArray("orders").map { it as JsonObject }

    private fun snackbar(activity: Activity, text: String) = waitFor(text) { texts(activity.window.decorView).contains(text) }

    /**
     * Checkout counts as done once the checkout-done button is in the latest dialog.
     */
    private fun waitForCheckoutDone() =
            waitFor("checkout done") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.checkout_done_button) != null }

    /** Pays on delivery with a method that takes no change, up to the checkout-done dialog. */
    private fun send(review: ReviewOrderFragment, method: String): PaymentMethodsActivity {
        val methods = paymentMethods(review, true)
        choose(methods, method)
        finish(methods)
        waitForCheckoutDone()
        return methods
    }

    /** The done dialog's OK: the store opens again. */
    private fun backToStore(methods: PaymentMethodsActivity) {
        tap(ShadowDialog.getLatestDialog().window!!.decorView, R.id.checkout_done_button)
        // The done button starts the store from the payment methods screen; the new StoreActivity
        // replaces the field.
        store = Robolectric.buildActivity(StoreActivity::class.java, started(methods, StoreActivity::class.java)).setup().get()
        waitFor("menu") { texts(store.window.decorView).contains("Burgers") }
    }

    @Test
    fun missingProfileDataIsAskedBeforePayingSavedAndTheOrderRetried() {
        openStore()
        // This user has a phone but no document or birthday, so paying asks to complete the
        // profile.
        logIn("diego.rocha@uol.com.br", "sorocaba15")
        addBurger()
        val methods = paymentMethods(review(), true)
        choose(methods, "Visa")
        finish(methods)
        waitFor("asked") { dialogTexts().contains("Complete profile") }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val intent = started(methods, FillAdditionalUserInfoActivity::class.java, true)
        val fill = Robolectric.buildActivity(FillAdditionalUserInfoActivity::class.java, intent).setup().get()
        // The phone comes filled in from the profile and cannot be edited.
        waitFor("phone filled") { fill.findViewById<TextView>(R.id.telephone).text.toString() == "(15) 98100-2233" }
        assertFalse(fill.findViewById<View>(R.id.telephone).isEnabled)
        // The document and birthday are typed plainly; the server keeps them as 263.581.470-80 and
        // 1988-01-30.
        fill.findViewById<TextView>(R.id.document).text = "26358147080"
        fill.findViewById<TextView>(R.id.birthday).text = "30/01/1988"
        tap(fill.window.decorView, R.id.finish_button)
        waitFor("saved") { fill.isFinishing }
        // The store opened again sends neither the profile nor an order once more.
        openAgain(store, "Burgers")
        // One POST to /user means the profile was saved once; the order waits for the payment
        // screen to get the result.
        assertEquals(1, server.requests.count { it.method == "POST" && it.path.endsWith("/user") })
        val diego = server.data.getAsJsonArray("users").map { it as JsonObject }.first { it["email"].asString == "diego.rocha@uol.com.br" }
        assertEquals("263.581.470-80", diego["document"].asString)
        assertEquals("1988-01-30", diego["birthday"].asString)
        assertTrue(orders().none { it["user"].asString == "diego.rocha@uol.com.br" })

        // Handing the fill screen's result to the payment methods screen sends the order again,
        // and this time it is stored for this user.
        shadowOf(methods).receiveResult(intent, shadowOf(fill).resultCode, shadowOf(fill).resultIntent)
        waitForCheckoutDone()
        assertEquals("diego.rocha@uol.com.br", orders().last()["user"].asString)
    }

    @Test
    fun reviewShowsTheCartAndTotalsAndTakesAddressNameNotesAndInvoice() {
        openStore()
        logIn()
        addBurger()
        val review = review()
        val before = shown(review)
        assertTrue(before.containsAll(listOf("Ana Souza", "Takeout", "20 min")))
        assertTrue(before.any { it.startsWith("1x X-Burger (R\$28.00)") && it.contains("• Meat: Medium") && it.contains("• Extras: Bacon") })
        // Takeout has no fee: subtotal R$28.00 plus R$0.00 gives a total of R$28.00. The texts are
        // cut from Subtotal up to Next.
        assertEquals(listOf("Subtotal", "R\$28.00", "Delivery fee", "R\$0.00", "Free delivery for orders from R\$100.00", "Total", "R\$28.00"),
                before.subList(before.indexOf("Subtotal"), before.indexOf("Next")))

        // Delivery instead of takeout: the picker's address brings its fee.
        changeAddress(review, DialogInterface.BUTTON_POSITIVE)
        // Delivery starts the picker for a result; the ZIP tab is found by title because the tab
        // order can change.
        val intent = started(store, AddressActivity::class.java, true)
        val picker = Robolectric.buildActivity(AddressActivity::class.java, intent).setup().get()
        val tabs = picker.findViewById<TabLayout>(R.id.tabs)
        waitFor("picker tabs") { tabs.tabCount == 4 }
        val index = (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == "ZIP CODE" }
        tabs.getTabAt(index)!!.select()
        idle()
        val zip = (picker.findViewById<ViewPager>(R.id.viewpager).adapter as FragmentPagerAdapter).getItem(index).view!!
        zip.findViewById<EditText>(R.id.zip).setText("18047-635")
        tap(zip, R.id.zip_button)
        waitFor("number") { zip.findViewById<View>(R.id.number)?.isShown == true }
        zip.findViewById<EditText>(R.id.number).setText("45")
        tap(zip, R.id.confirm_address_button)
        waitFor("address chosen") { picker.isFinishing }
        shadowOf(store).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The picked address brings a R$5.00 fee: R$28.00 + R$5.00 = R$33.00, and the estimate
        // moves from 20 min to 30–50 min.
        waitFor("delivery fee") { review.mDeliveryFeeView!!.text == "R\$5.00" }
        assertTrue(shown(review).containsAll(listOf("Rua Antonio Aparecido Ferraz, 45 - Parque Campolim - Sorocaba/SP", "30–50 min")))
        assertEquals("R\$33.00", review.mTotalView!!.text.toString())
        // The address is also posted to the store form-encoded, so address[street] appears as
        // address%5Bstreet%5D.
        assertTrue(server.requests.last { it.path.endsWith("campolim/address") }.body.contains("address%5Bstreet%5D=Rua%20Antonio%20Aparecido%20Ferraz"))

        answer(review, R.id.change_user_name_button, R.id.name, "Ana Maria Souza")
        answer(review, R.id.order_notes, R.id.order_notes_input, "Ring the bell")
        // 123 is refused as a CPF or CNPJ and the dialog stays open with the error; a valid CPF
        // closes it and shows formatted as 318.476.205-07.
        answer(review, R.id.invoice_document, R.id.document, "123")
        assertEquals("Invalid CPF or CNPJ.", dialog().findViewById<EditText>(R.id.document)!!.error.toString())
        dialog().findViewById<EditText>(R.id.document)!!.setText("31847620507")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(dialog().isShowing)
        assertTrue(shown(review).containsAll(listOf("Ana Maria Souza", "Ring the bell", "318.476.205-07")))

        // Takeout again, chosen from the review: no fee, the takeout estimate, and so the order.
        changeAddress(review, DialogInterface.BUTTON_NEGATIVE)
        // Takeout again drops the fee to R$0.00 and the total to R$28.00, and the stored order's
        // address has takeout 1.
        waitFor("takeout") { review.mDeliveryFeeView!!.text == "R\$0.00" }
        assertTrue(shown(review).containsAll(listOf("Takeout", "20 min")))
        assertEquals("R\$28.00", review.mTotalView!!.text.toString())
        send(review, "Visa")
        assertEquals(1, orders().last()["address"].asJsonObject["takeout"].asInt)
    }

    @Test
    fun cartBelowTheStoresMinimumOrderStopsBeforePayment() {
        // A minimum of R$30.00 against the R$28.00 cart: the finish button says so, and tapping it
        // only shows the message, starting no screen.
        campolim().getAsJsonObject("settings").addProperty("minimumOrder", 30.0)
        openStore()
        addBurger()
        val review = review()
        assertEquals("Minimum order R\$30.00", review.mFinishButton!!.text.toString())
        review.mFinishButton!!.performClick()
        idle()
        assertEquals(listOf("The minimum order is R\$30.00. Add more items to continue.", "OK"), dialogTexts())
        assertNull(shadowOf(store).nextStartedActivity)
    }

    @Test
    fun validVoucherTakesItsDiscountIntoTheTotalAndTheOrder() {
        openStore()
        logIn()
        addBurger()
        val review = review()
        // The server has a loyalty prize and a referral prize for Ana.
        waitFor("prizes") { shown(review).containsAll(listOf("Loyalty program", "A free Brownie for your last order", "Friend invite")) }

        // Lowercase input is applied as BEMVINDO; its R$5.00 off takes the R$28.00 total to
        // R$23.00.
        voucher(review, "bemvindo")
        snackbar(store, "Voucher BEMVINDO applied.")
        waitFor("discount") { review.mTotalView!!.text == "R\$23.00" }
        assertEquals("R\$5.00", review.mVoucherDiscountView!!.text.toString())
        assertTrue(review.mVoucherDiscountView!!.isShown)

        // Paid on delivery, the amount due is the discounted total: shown, checked for change, kept.
        val methods = paymentMethods(review, true)
        assertEquals("R\$23.00", methods.findViewById<TextView>(R.id.total).text.toString())
        choose(methods, "Money")
        // R$ 25,00 covers the R$23.00 due, so the change is accepted; the order keeps the total of
        // 28 and the discount of 5 apart.
        methods.findViewById<EditText>(R.id.change).setText("R$ 25,00")
        finish(methods)
        waitForCheckoutDone()
        val order = orders().last()
        assertEquals("BEMVINDO", order["voucher"].asJsonObject["label"].asString)
        assertEquals(28.0, order["total"].asDouble, 0.0)
        assertEquals(5.0, order["discount"].asDouble, 0.0)
        backToStore(methods)
        waitFor("last order card") { texts(store.window.decorView).contains("Total: R\$23.00") }
    }

    @Test
    fun emptyUnknownExpiredOrTooSmallVoucherShowsItsMessage() {
        openStore()
        addBurger()
        val review = review()
        // Each code in turn shows its own message; the empty code is refused before any request,
        // so four tries make three voucher requests.
        for ((code, message) in listOf("" to "Please enter a voucher code.", "NOPE" to "Voucher not found.",
                "VERAO2023" to "This voucher has expired.", "BURGER10" to "This voucher is only for orders above R$ 40,00.")) {
            voucher(review, code)
            snackbar(store, message)
        }
        assertEquals(3, server.requests.count { it.path.contains("/vouchers/") })
        assertFalse(review.mVoucherDiscountView!!.isShown)
        assertEquals("R\$28.00", review.mTotalView!!.text.toString())
    }

    @Test
    fun scheduleKeepsToTheStoresDaysAndTimesAndGoesWithTheOrder() {
        // A closed store offers to schedule; it takes no orders tomorrow.
        campolim().addProperty("status", 0)
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        val after = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 2) }
        // DAY_OF_WEEK runs from 1, so minus one indexes businessHours from zero; empty shifts
        // leave tomorrow with no hours.
        campolim().getAsJsonArray("businessHours")[tomorrow.get(Calendar.DAY_OF_WEEK) - 1].asJsonObject.add("shifts", JsonArray())
        openStore()
        logIn()
        addBurger()
        val review = review()
        // The schedule card stays hidden until a time is chosen; the hidden container opens the
        // date picker.
        assertFalse(review.mScheduleCard!!.isShown)
        tap(review.view!!, R.id.hidden_schedule_order_container)

        var dates: DatePickerDialog? = null
        waitFor("date picker") { dates = store.fragmentManager.findFragmentByTag("Datepickerdialog") as DatePickerDialog?; dates?.view != null }
        val last = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 6) }
        // The last day offered is six days ahead.
        assertEquals(last.get(Calendar.DAY_OF_YEAR), dates!!.maxDate.get(Calendar.DAY_OF_YEAR))
        // Tomorrow, with no shifts, is out of range; the day after is allowed and chosen.
        assertTrue(dates!!.isOutOfRange(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH)))
        assertFalse(dates!!.isOutOfRange(after.get(Calendar.YEAR), after.get(Calendar.MONTH), after.get(Calendar.DAY_OF_MONTH)))
        dates!!.onDayOfMonthSelected(after.get(Calendar.YEAR), after.get(Calendar.MONTH), after.get(Calendar.DAY_OF_MONTH))
        tap(dates!!.view!!, com.wdullaer.materialdatetimepicker.R.id.mdtp_ok)

        val times = store.fragmentManager.findFragmentByTag("Timepickerdialog") as TimePickerDialog
        // On the chosen day 12:15 is refused and 12:30 accepted.
        assertTrue(times.isOutOfRange(Timepoint(12, 15)))
        assertFalse(times.isOutOfRange(Timepoint(12, 30)))
        times.view!!.findViewById<RadialPickerLayout>(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker).setTime(Timepoint(12, 30))
        tap(times.view!!, com.wdullaer.materialdatetimepicker.R.id.mdtp_ok)
        // The expected text uses dd/MM/yyyy in the device locale, the same format the stored
        // scheduledTime is read back in.
        val day = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(after.time)
        waitFor("schedule shown") { review.mScheduleCard!!.isShown }
        assertEquals("$day 12:30", review.mScheduleView!!.text.toString())

        send(review, "Visa")
        assertEquals("Order scheduled!", dialogTexts()[0])
        assertTrue(dialogTexts()[1].startsWith("Scheduled for $day 12:30"))
        val scheduled = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(orders().last()["scheduledTime"].asLong))
        assertEquals("$day 12:30", scheduled)
    }

    @Test
    fun closedStoreOffersToScheduleOrComeBackLater() {
        // Status 0 in the store data closes the store, so finishing offers to schedule or to come
        // back later.
        campolim().addProperty("status", 0)
        openStore()
        addBurger()
        val review = review()
        review.mFinishButton!!.performClick()
        idle()
        assertEquals("Closed now", dialogTexts()[0])
        assertTrue(dialogTexts()[1].endsWith("You can schedule an order."))
        val closed = dialog()
        assertEquals("Come back later", closed.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        // Come back later only closes the dialog; no newer dialog is shown, so the latest one is
        // still the same.
        closed.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(closed.isShowing)
        assertSame(closed, dialog())

        review.mFinishButton!!.performClick()
        idle()
        // A second try shows the neutral Schedule order button, which opens the date picker.
        assertEquals("Schedule order", dialog().getButton(DialogInterface.BUTTON_NEUTRAL).text.toString())
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        waitFor("date picker") { (store.fragmentManager.findFragmentByTag("Datepickerdialog") as DatePickerDialog?)?.view != null }
    }

    @Test
    fun payOnDeliveryStoresTheOrderAndLeavesTheCartEmpty() {
        openStore()
        addBurger()
        val review = review()
        answer(review, R.id.order_notes, R.id.order_notes_input, "Ring the bell")
        // The document is typed already formatted and stored as typed.
        answer(review, R.id.invoice_document, R.id.document, "318.476.205-07")
        // Not logged in, so the payment step goes through the log-in screen.
        val methods = paymentMethods(review, false)
        val rows = (0 until list(methods).childCount).map { list(methods).getChildAt(it) }
        assertEquals(listOf("Money\nCash to the courier", "Visa\nCredit or debit, on the card machine",
                "Mastercard\nCredit or debit, on the card machine", "Ticket\nMeal voucher, not taken for now"), rows.map { texts(it).last() })
        // Ticket's row is disabled; the other three can be picked.
        assertEquals(listOf(true, true, true, false), rows.map { it.isEnabled })
        assertEquals("R\$28.00", methods.findViewById<TextView>(R.id.total).text.toString())

        choose(methods, "Money")
        // R$ 50,00 as change is stored as 50.0, with withoutChange false.
        methods.findViewById<EditText>(R.id.change).setText("R$ 50,00")
        finish(methods)
        waitForCheckoutDone()
        assertEquals("Order placed!", dialogTexts()[0])
        // Leaving the app and coming back keeps the one dialog.
        val dialogs = ShadowDialog.getShownDialogs().size
        leaveAndComeBack(methods)
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        val order = orders().last()
        assertEquals("ana.souza@gmail.com", order["user"].asString)
        val line = order["items"].asJsonArray.single().asJsonObject
        // One line: X-Burger, quantity 1, price 28.0 with both options included.
        assertEquals(listOf("X-Burger", "1", "28.0"), listOf("name", "quantity", "price").map { line[it].asString })
        assertEquals(listOf("Medium", "Bacon"), line["properties"].asJsonArray.map { it.asJsonObject["options"].asJsonArray.single().asJsonObject["name"].asString })
        assertEquals(1, order["address"].asJsonObject["takeout"].asInt)
        assertEquals("Ring the bell", order["notes"].asString)
        assertEquals("318.476.205-07", order["invoice"].asJsonObject["document"].asString)
        assertEquals(28.0, order["total"].asDouble, 0.0)
        val payment = order["payment"].asJsonObject
        assertEquals(listOf("1", "Money", "50.0", "false"), listOf("paymentMethodId", "flag", "change", "withoutChange").map { payment[it].asString })

        backToStore(methods)
        val navigation = store.findViewById<AHBottomNavigation>(R.id.bottom_navigation)
        navigation.getViewAtPosition(navigation.itemsCount - 1).performClick()
        waitFor("empty cart") { texts(store.window.decorView).contains("Your cart is empty.") }
        // Once the cart is empty its navigation item shows only its label.
        assertEquals(listOf("Cart"), texts(navigation.getViewAtPosition(navigation.itemsCount - 1)).filter { it.isNotEmpty() })
    }

    @Test
    fun noMethodOrTooLittleChangeIsRefusedUnlessNoChangeIsTicked() {
        openStore()
        addBurger()
        val methods = paymentMethods(review(), false)
        // Finishing with no method chosen is refused with a message.
        finish(methods)
        snackbar(methods, "Please choose a payment method.")

        choose(methods, "Visa")
        // The change field shows only for Money.
        assertFalse(methods.findViewById<View>(R.id.change_container).isShown)
        choose(methods, "Money")
        assertTrue(methods.findViewById<View>(R.id.change_container).isShown)
        // 27,99 is below the R$28.00 due, so it is refused and no order is posted.
        methods.findViewById<EditText>(R.id.change).setText("27,99")
        finish(methods)
        snackbar(methods, "Please enter a valid amount for change.")
        assertTrue(server.requests.none { it.method == "POST" && it.path.endsWith("/orders") })

        // Ticking no change disables the field and lets the order through with withoutChange true;
        // the count of two includes an order already in the server data.
        methods.findViewById<CheckBox>(R.id.no_change_checkbox).performClick()
        assertFalse(methods.findViewById<EditText>(R.id.change).isEnabled)
        finish(methods)
        waitFor("order stored") { orders().size == 2 }
        assertTrue(orders().last()["payment"].asJsonObject["withoutChange"].asBoolean)
    }

    @Test
    fun sentOrderIsTheLastOrderCardAndInMyOrders() {
        openStore()
        logIn()
        addBurger()
        backToStore(send(review(), "Mastercard"))
        // The store's last order card shows the status, the total and the method paid with.
        waitFor("last order card") { texts(store.window.decorView).containsAll(listOf("WAITING", "Total: R\$28.00", "Payment: Mastercard")) }

        // Item 1 of the bottom navigation shows My orders.
        fragment<StoreParentFragment>(store).bottomNavigation!!.currentItem = 1
        idle()
        val myOrders = fragment<MyOrdersFragment>(store)
        waitFor("my orders") { texts(myOrders.view!!).count { it == "Repeat order" } == 2 }
        // My orders writes amounts with a comma, as R$ 28,00; each of the two orders offers Repeat
        // order.
        assertEquals(listOf("R$ 28,00", "R$ 56,00"), texts(myOrders.view!!).filter { it.startsWith("R$ ") })
    }
}
