/*
 * Runs the address picker end to end under Robolectric against the test server. Each test opens
 * the store and picks an item that needs delivery, which lands in the picker with its four tabs.
 * It then works one tab (ZIP code, street search, saved addresses, near me) or the map pin, and
 * checks the returned Address and the server's recorded requests. Helpers build each activity
 * separately, idle the main looper after taps so posted work runs, and pass results between
 * screens with receiveResult. The Geocoder shadow's answer and the place list are static and
 * shared, so the @After method empties both after every test.
 */
package com.ellenia.direto

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.activities.AddressActivity
import com.ellenia.direto.activities.AddressMapActivity
import com.ellenia.direto.activities.DeliveryFeesMapActivity
import com.ellenia.direto.activities.ItemOptionsActivity
import com.ellenia.direto.activities.LoginActivity
import com.ellenia.direto.activities.MainActivity
import com.ellenia.direto.activities.StoreActivity
import com.ellenia.direto.adapters.MenuAdapter
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.fragments.AuthenticationFragment
import com.ellenia.direto.fragments.LoginFragment
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.remote.RemoteConfig
import com.ellenia.direto.utils.Ask
import com.google.android.gms.location.places.GeoDataApi
import com.google.android.gms.location.places.Place
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Registers the nested Geocoder shadow for the whole class, so any getFromLocation call the app
 * makes answers with the list the current test set.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AddressPickerTest.AnsweringGeocoder::class])
class AddressPickerTest : ServerTest() {

    /** The device's geocoder, answering what the test gives it. */
    @Implements(Geocoder::class)
    class AnsweringGeocoder {
        /**
         * Ignores the coordinates and the limit: every point gets the same list, in the order the
         * test gave it, duplicates included.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<android.location.Address> = answer

        companion object {
            /**
             * Lives in the companion, so it is static and a value set by one test would carry into
             * the next without the reset after each test.
             */
            var answer: List<android.location.Address> = emptyList()

            @JvmStatic
            @Implementation
            fun isPresent() = true
        }
    }

    @After
    fun resetStandIns() {
        // Both values are static and would otherwise leak into later tests; the place list matters
        // to the map-pin test, the geocoder answer to the near-me test.
        GeoDataApi.setPlaces(emptyList())
        AnsweringGeocoder.answer = emptyList()
    }

    private lateinit var store: StoreActivity

    /** The Campolim store screen as the launcher opens it. */
    private fun openStore(): StoreActivity {
        // A saved store id and code make MainActivity forward straight to that store, as the
        // chosen-store launch in BrandListTest shows; the forwarded intent is then built into the
        // StoreActivity.
        AppPreferences.getInstance().saveLong("store_id", 11L)
        AppPreferences.getInstance().saveString("store_encoded", "campolim")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        store = Robolectric.buildActivity(StoreActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitFor("menu") { texts(store.window.decorView).contains("Burgers") }
        return store
    }

    /** The picker the store opens when an item is chosen with no address yet and delivery is asked for. */
    private fun openPicker(): AddressActivity {
        openStore()
        val list = store.findViewById<RecyclerView>(R.id.recyclerView)
        // Menu rows mix item rows with other kinds, so the safe cast skips non-items; indexOfFirst
        // answers -1 when no X-Burger exists, and the later !! then fails the test.
        val position = (list.adapter as MenuAdapter).rows.indexOfFirst { (it as? MenuAdapter.AdapterItem)?.item?.name == "X-Burger" }
        list.scrollToPosition(position)
        // Scrolling only requests a layout; idling the looper binds the row, so
        // findViewHolderForAdapterPosition does not answer null.
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // With no address saved the store asks for the delivery method first, and its positive
        // button must read Delivery.
        waitFor("delivery method") { (ShadowDialog.getLatestDialog() as AlertDialog?)?.isShowing == true }
        press(DialogInterface.BUTTON_POSITIVE, "Delivery")
        var intent: Intent? = null
        // The picker is started for a result, so its intent comes from the for-result queue; the
        // also block keeps it for use outside the lambda.
        waitFor("picker") { shadowOf(store).nextStartedActivityForResult?.also { intent = it.intent } != null }
        assertEquals(AddressActivity::class.java.name, intent!!.component!!.className)
        return picker(intent!!)
    }

    private fun picker(intent: Intent): AddressActivity {
        val picker = Robolectric.buildActivity(AddressActivity::class.java, intent).setup().get()
        // The condition checks that the pager adapter exists and reports four pages before any
        // test reads titles or pages.
        waitFor("tabs") { picker.findViewById<ViewPager>(R.id.viewpager).adapter?.count == 4 }
        return picker
    }

    /** Taps the dialog's button, checking its word. */
    private fun press(which: Int, text: String) {
        // getLatestDialog returns the most recently shown dialog, so this presses whichever dialog
        // opened last; the text check catches a wrong dialog or button.
        val button = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which)
        assertEquals(text, button.text.toString())
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tabTitles(picker: Activity): List<String> {
        val tabs = picker.findViewById<TabLayout>(R.id.tabs)
        // Titles come in display order, which the remote default tab can change, so lookups go by
        // title rather than position.
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    /** Taps the tab and answers its page. */
    private fun tab(picker: Activity, title: String): Fragment {
        // indexOf answers -1 for an unknown title; getTabAt then gives null and the !! fails the
        // test.
        val index = tabTitles(picker).indexOf(title)
        picker.findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        return (picker.findViewById<ViewPager>(R.id.viewpager).adapter as android.support.v4.app.FragmentPagerAdapter).getItem(index)
    }

    /**
     * page.view is null until the fragment is laid out, so this and the helpers below only work on
     * a page already selected.
     */
    private fun type(page: Fragment, id: Int, text: String) = page.view!!.findViewById<EditText>(id).setText(text)

    /** A tap; the next one counts once the main thread has run (the buttons ignore double taps). */
    private fun tap(page: Fragment, id: Int) {
        page.view!!.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * isShown is true only when the view and all its ancestors are visible; a view that is not
     * found counts as not shown.
     */
    private fun shown(page: Fragment, id: Int) = page.view!!.findViewById<View>(id)?.isShown == true

    /**
     * Reads the error from the TextInputLayout wrapper, not from the EditText; null when no error
     * is set.
     */
    private fun fieldError(page: Fragment, id: Int) = page.view!!.findViewById<TextInputLayout>(id).error?.toString()

    /** The second step's number and complement, then its confirmation. */
    private fun confirm(page: Fragment, number: String, complement: String = "") {
        waitFor("second step") { shown(page, R.id.number) }
        type(page, R.id.number, number)
        type(page, R.id.complement, complement)
        // Once the address passes its checks the picker finishes, which result waits for.
        tap(page, R.id.confirm_address_button)
    }

    private fun result(picker: Activity): Address {
        // The picker finishes itself with RESULT_OK once an address is accepted; the Address
        // travels as a parcelable extra under resultAddress.
        waitFor("address chosen") { picker.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        return shadowOf(picker).resultIntent.getParcelableExtra("resultAddress")!!
    }

    /**
     * Only attached children are read, so this sees the rows laid out on screen, each as the list
     * of texts in its views.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { texts(list.getChildAt(it)) }

    @Test
    fun pickerOpensFromTheStoreWithTheRemoteDefaultTabFirst() {
        val picker = openPicker()
        assertEquals("", picker.intent.getStringExtra("ignore_delivery_area"))
        // With no fetched value the default order applies, with ZIP CODE first.
        assertEquals(listOf("ZIP CODE", "STREET", "SAVED", "NEAR ME"), tabTitles(picker))

        val config = FirebaseRemoteConfig.getInstance()
        // Sets the fetched default tab to MY_ADDRESSES; the condition waits until the config reads
        // it back before a second picker is built from the same intent.
        config.setFetchedValues(mapOf("address_default_tab" to "MY_ADDRESSES"))
        RemoteConfig()
        waitFor("fetched tab") { config.getString("address_default_tab") == "MY_ADDRESSES" }
        val next = picker(picker.intent)
        // Only the fetched tab moves to the front; the other three keep their relative order.
        assertEquals(listOf("SAVED", "ZIP CODE", "STREET", "NEAR ME"), tabTitles(next))
    }

    @Test
    fun zipCodeAddressIsCheckedAndReturnedToTheStore() {
        val picker = openPicker()
        val zip = tab(picker, "ZIP CODE")
        // Typed with a hyphen, while the second step shows the code as 18047635, without it.
        type(zip, R.id.zip, "18047-635")
        tap(zip, R.id.zip_button)
        waitFor("second step") { shown(zip, R.id.number) }
        assertTrue(texts(zip.view!!).containsAll(listOf("18047635", "Rua Antonio Aparecido Ferraz", "Sorocaba")))
        confirm(zip, "45", "Casa 2")

        val address = result(picker)
        assertEquals("Rua Antonio Aparecido Ferraz, 45 - Parque Campolim", address.getShortAddress())
        assertEquals("Casa 2", address.complement)
        assertEquals(5.0, address.deliveryFee!!.price!!, 0.0)
        // Paths are cut after the store code and filtered, so the list checks that exactly one ZIP
        // lookup and then one fee check were sent, in that order.
        assertEquals(listOf("zipcodes/18047-635", "delivery-fee"), server.requests.map { it.path.substringAfter("campolim/") }
                .filter { it.startsWith("zipcodes") || it.startsWith("delivery-fee") })

        // The store keeps it and goes on with the chosen item.
        shadowOf(store).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        // The intent is kept inside the condition because nextStartedActivityForResult removes it
        // from the queue; it must be the item options screen for the item chosen before the
        // picker.
        var options: Intent? = null
        waitFor("item options") { shadowOf(store).nextStartedActivityForResult?.intent?.also { options = it } != null }
        assertEquals(ItemOptionsActivity::class.java.name, options!!.component!!.className)
    }

    @Test
    fun invalidOrUnknownZipCodeShowsTheFieldError() {
        val zip = tab(openPicker(), "ZIP CODE")
        // Four digits fail the local format check, so no zipcodes request reaches the server.
        type(zip, R.id.zip, "1804")
        tap(zip, R.id.zip_button)
        assertEquals("Enter a valid ZIP code.", fieldError(zip, R.id.zip_wrapper))
        assertTrue(server.requests.none { it.path.contains("zipcodes") })

        // A well-formed code the server does not know gives the not-found error.
        type(zip, R.id.zip, "18099-999")
        tap(zip, R.id.zip_button)
        waitFor("unknown zip") { fieldError(zip, R.id.zip_wrapper) == "We could not find this ZIP code." }

        // A known code outside every delivery area gives the delivery error, and the ZIP field
        // stays on screen instead of the second step.
        type(zip, R.id.zip, "18110-005")
        tap(zip, R.id.zip_button)
        waitFor("no delivery") { fieldError(zip, R.id.zip_wrapper) == "Sorry, we don't deliver to this address yet." }
        assertTrue(shown(zip, R.id.zip))
    }

    @Test
    fun anotherStoreDeliveringOffersToOpenIt() {
        val picker = openPicker()
        val zip = tab(picker, "ZIP CODE")
        // This code falls in store centro's area, so the picker offers to switch stores instead of
        // showing the second step.
        type(zip, R.id.zip, "18010-080")
        tap(zip, R.id.zip_button)
        waitFor("redirect dialog") { (ShadowDialog.getLatestDialog() as AlertDialog?)?.isShowing == true }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView)
                .contains("Another store delivers to this address. Go to that store?"))
        press(DialogInterface.BUTTON_POSITIVE, "Yes, go there")
        // nextStartedActivity pops the queue, so the redirect intent is read once here.
        val other = shadowOf(picker).nextStartedActivity
        assertEquals(StoreActivity::class.java.name, other.component!!.className)
        assertEquals("centro", other.getStringExtra("store_encoded"))

        // The same from a street's point.
        val street = tab(picker, "STREET")
        type(street, R.id.address, "xv de novembro")
        tap(street, R.id.address_button)
        val list = street.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("prediction") { list.childCount == 1 }
        // The first redirect dialog is kept so the wait below can tell a new dialog from this one,
        // which getLatestDialog would still return.
        val offered = ShadowDialog.getLatestDialog()
        list.getChildAt(0).performClick()
        waitFor("second redirect dialog") { ShadowDialog.getLatestDialog() !== offered && ShadowDialog.getLatestDialog().isShowing }
        // Cancel keeps the user in the picker with the predictions list still showing.
        press(DialogInterface.BUTTON_NEGATIVE, "Cancel")
        assertFalse(picker.isFinishing)
        assertTrue(shown(street, R.id.recyclerView))
    }

    @Test
    fun streetSearchGivesPredictionsThenTheCheckedAddress() {
        val picker = openPicker()
        val street = tab(picker, "STREET")
        // Lowercase input still finds the street; the prediction row shows the street, then
        // neighborhood, city and state.
        type(street, R.id.address, "avenida gisele")
        tap(street, R.id.address_button)
        val list = street.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("predictions") { list.childCount == 1 }
        assertEquals(listOf("Avenida Gisele Constantino", "Parque Bela Vista, Sorocaba - SP"), rows(list)[0])
        list.getChildAt(0).performClick()
        // Tapping a prediction resolves it to an address with ZIP code and coordinates before the
        // number step.
        waitFor("second step") { shown(street, R.id.number) }
        assertTrue(texts(street.view!!).contains("Avenida Gisele Constantino"))
        // The store saved again doesn't check the chosen street's fee once more.
        val feeChecks = server.requests.count { it.path.endsWith("/delivery-fee") }
        openStore()
        assertEquals(feeChecks, server.requests.count { it.path.endsWith("/delivery-fee") })
        // No complement is given, so the default empty complement is typed.
        confirm(street, "85")

        val address = result(picker)
        assertEquals("Avenida Gisele Constantino, 85 - Parque Bela Vista", address.getShortAddress())
        // The ZIP code and latitude come from the chosen prediction, not from anything typed.
        assertEquals("18046680", address.zipCode)
        assertEquals("-23.5400", address.latitude)
        // The point lies in the store's polygon area, outside its circle.
        assertEquals(8.0, address.deliveryFee!!.price!!, 0.0)
    }

    @Test
    fun blankOrUnknownStreetSaysSo() {
        val picker = openPicker()
        val street = tab(picker, "STREET")
        // Whitespace counts as blank: the local check refuses it before any search.
        type(street, R.id.address, "   ")
        tap(street, R.id.address_button)
        assertEquals("Enter the street.", fieldError(street, R.id.address_wrapper))

        // A street the search cannot find shows a message, and the input field stays shown.
        type(street, R.id.address, "Rua Inexistente")
        tap(street, R.id.address_button)
        waitFor("no address message") { texts(picker.window.decorView).contains("No address found.") }
        assertTrue(shown(street, R.id.address))
    }

    /**
     * Read on each use from the application, so the shadowed LocationManager is the same one the
     * app's code gets.
     */
    private val locationManager get() = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** Taps "use my location" and answers the permission prompt. */
    private fun useMyLocation(page: Fragment, granted: Boolean) {
        // Before permission the page shows the no-GPS container with the button that asks for
        // location.
        assertTrue(shown(page, R.id.no_gps_container))
        tap(page, R.id.enable_gps)
        shadowOf(Looper.getMainLooper()).idle()
        // The grant is made in the shadow application before the answer is delivered, so
        // permission checks that follow pass; on denial nothing is granted.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The prompt lives as a child fragment of the page; first throws if it was never added,
        // failing the test. Its result is delivered by calling the fragment directly.
        val prompt = page.childFragmentManager.fragments.first { it is Ask.RequestFragment }
        prompt.onRequestPermissionsResult(77, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Only the postal code is set, so a nearby lookup can go by the code alone.
     */
    private fun geocoded(zip: String) = android.location.Address(java.util.Locale.getDefault()).apply { postalCode = zip }

    @Test
    fun nearMeListsTheAddressesAroundTheFix() {
        // Enables the GPS provider in the shadow location manager before the picker opens.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        AnsweringGeocoder.answer = listOf(geocoded("18047-635"), geocoded("18047-620"), geocoded("18047-620"))
        val picker = openPicker()
        val near = tab(picker, "NEAR ME")
        useMyLocation(near, true)
        // simulateLocation hands the fix to listeners on the GPS provider; its time fields are set
        // to now so the fix carries current timestamps.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -23.5280
            longitude = -47.4690
            accuracy = 20f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        val list = near.view!!.findViewById<RecyclerView>(R.id.my_location_recyclerView)
        // The list must be shown and hold three children before its rows are read.
        waitFor("nearby addresses") { list.isShown && list.childCount == 3 }
        // The nearest first.
        assertEquals(listOf("Rua Antonio Aparecido Ferraz - Parque Campolim", "Sorocaba"), rows(list)[1])
        assertEquals(listOf("Avenida Antonio Carlos Comitre - Parque Campolim", "Sorocaba"), rows(list)[2])
        val sent = server.requests.first { it.path.endsWith("addresses/by-zipcode") }
        // The geocoder gave 18047-635, 18047-620 and 18047-620; the request body holds each code
        // once, in sorted order.
        assertEquals("{\"zipcodes\":[\"18047-620\",\"18047-635\"]}", sent.body)
        // The store saved again doesn't ask for the addresses around the fix once more.
        openStore()
        assertEquals(1, server.requests.count { it.path.endsWith("addresses/by-zipcode") })

        // Tapping a nearby address leads to the number step like the other tabs; with number 12
        // the result carries the fee of 5.
        list.getChildAt(1).performClick()
        confirm(near, "12")
        val address = result(picker)
        assertEquals("Rua Antonio Aparecido Ferraz, 12 - Parque Campolim", address.getShortAddress())
        assertEquals(5.0, address.deliveryFee!!.price!!, 0.0)
    }

    @Test
    fun nearMeWithPermissionDeniedKeepsAskingForIt() {
        val near = tab(openPicker(), "NEAR ME")
        useMyLocation(near, false)
        assertTrue(shown(near, R.id.no_gps_container))
        assertTrue(texts(near.view!!).contains("Allow access to your location to see the addresses near you."))
        assertTrue(server.requests.none { it.path.contains("by-zipcode") })
    }

    @Test
    fun savedAddressesAskToLogInThenListTheUsersViableOnes() {
        val picker = openPicker()
        val saved = tab(picker, "SAVED")
        // Without a logged-in user the saved tab shows a log-in prompt instead of a list.
        waitFor("log-in prompt") { shown(saved, R.id.not_logged_container) }
        tap(saved, R.id.login_button)
        // The log-in screen is started for a result, so its intent comes from the for-result
        // queue.
        val loginIntent = shadowOf(picker).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, loginIntent.component!!.className)

        // The app's own log-in screen.
        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
        val auth = login.supportFragmentManager.fragments.first { it is AuthenticationFragment } as AuthenticationFragment
        // Tab 1 of the authentication screen holds the log-in form; the form fragment is added
        // later, so the wait keeps looking until it has a view.
        auth.mTabs!!.getTabAt(1)!!.select()
        var form: LoginFragment? = null
        waitFor("log-in form") { form = auth.childFragmentManager.fragments.firstOrNull { it is LoginFragment } as LoginFragment?; form?.view != null }
        form!!.mEmail!!.text = "ana.souza@gmail.com"
        form!!.mPassword!!.text = "burger123"
        form!!.mLoginButton!!.performClick()
        waitFor("logged in") { login.isFinishing }
        // Hands the log-in screen's result code and intent back to the picker, which then loads
        // the user's saved addresses.
        shadowOf(picker).receiveResult(loginIntent, shadowOf(login).resultCode, shadowOf(login).resultIntent)

        val list = saved.view!!.findViewById<RecyclerView>(R.id.my_addresses_recyclerView)
        waitFor("saved addresses") { list.childCount == 3 }
        assertEquals(listOf("Avenida Antonio Carlos Comitre, 1200 - Parque Campolim", "Sorocaba"), rows(list)[1])
        assertEquals(listOf("Avenida Gisele Constantino, 85 - Parque Bela Vista", "Sorocaba"), rows(list)[2])
        // The last user/addresses request must carry filter=checkout.
        assertEquals("checkout", server.requests.last { it.path.endsWith("user/addresses") }.param("filter"))

        // A saved address skips the number step: the tap returns it directly, keeping its id 503
        // and a fee of 8.
        list.getChildAt(2).performClick()
        val address = result(picker)
        assertEquals(503L, address.id)
        assertEquals(8.0, address.deliveryFee!!.price!!, 0.0)
    }

    /** A finger's drag on the map; it opens at the whole world's zoom, so a hundredth of a pixel is a few hundred meters. */
    private fun drag(map: View, dx: Float, dy: Float) {
        // All three events share one timestamp, and the move and the up land on the same shifted
        // point, so the gesture is a single drag of dx, dy from (100, 100).
        val time = SystemClock.uptimeMillis()
        for ((action, x, y) in listOf(Triple(MotionEvent.ACTION_DOWN, 100f, 100f), Triple(MotionEvent.ACTION_MOVE, 100f + dx, 100f + dy),
                Triple(MotionEvent.ACTION_UP, 100f + dx, 100f + dy))) {
            map.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
    }

    @Test
    fun fullFormGoesThroughTheMapPin() {
        // Sets the place list used for lookups; its latitude, -23.5245, is what the dragged pin
        // must differ from.
        GeoDataApi.setPlaces(listOf(Place("place-1", "Rua Sao Bento", "Rua Sao Bento, 30 - Parque Campolim", LatLng(-23.5245, -47.4650))))
        val picker = openPicker()
        val zip = tab(picker, "ZIP CODE")
        type(zip, R.id.zip, "18047000")
        tap(zip, R.id.zip_button)
        // This code opens the full form, with street and neighborhood fields to fill, rather than
        // the short second step.
        waitFor("full form") { shown(zip, R.id.street) && shown(zip, R.id.neighborhood) }
        type(zip, R.id.street, "Rua Sao Bento")
        // Confirming a full-form address does not end the picker; it starts the map screen so the
        // pin can be placed.
        confirm(zip, "30")

        var mapIntent: Intent? = null
        // Other for-result starts may come first, so the condition keeps only an intent for the
        // map screen; the others are dropped as the queue is read.
        waitFor("map") { shadowOf(picker).nextStartedActivityForResult?.intent?.takeIf { it.component?.className == AddressMapActivity::class.java.name }?.also { mapIntent = it } != null }
        assertEquals(AddressMapActivity::class.java.name, mapIntent!!.component!!.className)
        val map = Robolectric.buildActivity(AddressMapActivity::class.java, mapIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // Finishing without moving the map first asks for confirmation.
        map.findViewById<View>(R.id.finish_button).performClick()
        waitFor("warning") { (ShadowDialog.getLatestDialog() as AlertDialog?)?.isShowing == true }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("You have not moved the map. Is the pin on your address?"))
        press(DialogInterface.BUTTON_NEGATIVE, "Go back")
        // Go back keeps the map screen open.
        assertFalse(map.isFinishing)

        // The touch goes to the map's first child when the map view is a group, else to the view
        // itself: 0.01 px to the right and up.
        drag(map.findViewById<View>(R.id.map).let { (it as? android.view.ViewGroup)?.getChildAt(0) ?: it }, 0.01f, -0.01f)
        map.findViewById<View>(R.id.finish_button).performClick()
        assertTrue(map.isFinishing)
        // The map screen returns the moved address under the key address.
        val pinned = shadowOf(map).resultIntent.getParcelableExtra<Address>("address")!!
        assertNotEquals("-23.5245", pinned.latitude)
        // Handing the map's result to the picker lets it finish with the pinned coordinates.
        shadowOf(picker).receiveResult(mapIntent, shadowOf(map).resultCode, shadowOf(map).resultIntent)

        val address = result(picker)
        assertEquals("Rua Sao Bento, 30 - Parque Campolim", address.getShortAddress())
        assertEquals(pinned.latitude, address.latitude)
        assertEquals(pinned.longitude, address.longitude)
        assertEquals(5.0, address.deliveryFee!!.price!!, 0.0)
        // The final fee check is sent with the pinned latitude, not the place's.
        assertEquals(pinned.latitude, server.requests.last { it.path.endsWith("delivery-fee") }.param("latitude"))
    }

    @Test
    fun deliveryAreasMapShowsTheStoresAreasAndMarker() {
        openStore()
        // The delivery areas menu item starts DeliveryFeesMapActivity with a plain start, not for
        // a result.
        shadowOf(store).clickMenuItem(R.id.delivery_areas)
        val intent = shadowOf(store).nextStartedActivity
        assertEquals(DeliveryFeesMapActivity::class.java.name, intent.component!!.className)
        val areas = Robolectric.buildActivity(DeliveryFeesMapActivity::class.java, intent).setup().get()
        assertTrue(texts(areas.window.decorView).contains("Delivery areas"))

        // The map sits in a child fragment of the activity's first fragment; getMapAsync calls
        // back once the map is ready.
        val fragment = (areas as FragmentActivity).supportFragmentManager.fragments[0]
        var map: GoogleMap? = null
        (fragment.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        // A single polygon signals that the areas are drawn; then there must be one marker, one
        // circle of 2000 m and a four-point polygon.
        waitFor("areas drawn") { map != null && map!!.polygons.size == 1 }
        assertEquals("Burger e Beer Campolim", map!!.markers.single().title)
        assertEquals(2000.0, map!!.circles.single().radius, 0.0)
        assertEquals(4, map!!.polygons.single().points.size)
        // The camera fits the areas: the circle's and the polygon's.
        assertTrue(map!!.cameraPosition.target.longitude < -47.4667)
    }
}
