/*
 * Tests the launcher screen against the test server. With no saved store it lists the brand's
 * stores; with a saved store it forwards to that store. It also reports push openings, retries
 * after a network failure, finds the nearest store by location and asks for updates. Each test
 * edits the server data or preferences first, then launches MainActivity with Robolectric and
 * reads started intents from the shadow's queue, where each read removes one entry.
 */
package com.ellenia.direto

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.content.DialogInterface
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.activities.MainActivity
import com.ellenia.direto.activities.StoreActivity
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.model.entity.Store
import com.tbruyelle.rxpermissions.RxPermissions
import com.tbruyelle.rxpermissions.RxPermissionsFragment
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BrandListTest : ServerTest() {

    private fun launch(intent: Intent? = null): MainActivity {
        // Given an intent, the activity sees its extras, as when a push notification opens it.
        val controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
        else Robolectric.buildActivity(MainActivity::class.java, intent)
        return controller.setup().get()
    }

    /** The store screen the activity opened, past the other screens it started (a permission request). */
    private fun openedStore(activity: Activity): Store? {
        var intent = shadowOf(activity).nextStartedActivity
        // Each nextStartedActivity call removes an intent from the queue, so the loop drops every
        // screen started before the store; it answers null once the queue is empty.
        while (intent != null && intent.component?.className != StoreActivity::class.java.name) {
            intent = shadowOf(activity).nextStartedActivity
        }
        return intent?.getParcelableExtra("store")
    }

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    private fun showsStores(activity: Activity): Boolean {
        val texts = texts(activity.window.decorView)
        // Both store names must be on screen.
        return texts.contains("Burger e Beer Campolim") && texts.contains("Burger e Beer Centro")
    }

    @Test
    fun launchWithoutStoreShowsTheBrandsStores() {
        val activity = launch()
        waitFor("stores") { showsStores(activity) }
        assertEquals("Burger e Beer", activity.findViewById<Toolbar>(R.id.toolbar).title)
        assertTrue(texts(activity.window.decorView).contains("Avenida Antonio Carlos Comitre, 510 - Parque Campolim"))
    }

    @Test
    fun launchWithChosenStoreOpensIt() {
        // A saved id and code make the launcher skip the list: it starts the store with
        // active_store 12 and fb_store_encoded centro, then finishes itself.
        AppPreferences.getInstance().saveLong("store_id", 12L)
        AppPreferences.getInstance().saveString("store_encoded", "centro")
        val activity = launch()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(StoreActivity::class.java.name, next.component!!.className)
        assertEquals(12L, next.getLongExtra("active_store", 0))
        assertEquals("centro", next.getStringExtra("fb_store_encoded"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun launchFromPushReportsTheOpening() {
        // The campaign and order_id extras are sent back to the server as a push opening.
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
                .putExtra("campaign", "summer").putExtra("order_id", "7")
        launch(intent)
        waitFor("push open") { server.pushOpens.isNotEmpty() }
        assertEquals("summer", server.pushOpens[0]["campaign"])
        assertEquals("7", server.pushOpens[0]["order_id"])
    }

    @Test
    fun tapOnStoreOpensIt() {
        val activity = launch()
        waitFor("stores") { showsStores(activity) }
        // Position 2 holds the store with id 12; the first row carries the nearest-store button
        // used below.
        list(activity).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(StoreActivity::class.java.name, next.component!!.className)
        assertEquals(12L, next.getParcelableExtra<Store>("store")!!.id)
    }

    @Test
    fun brandWithOneStoreOpensItDirectly() {
        // Removing the second store leaves one, which the launcher opens without the list.
        server.data.getAsJsonArray("brands")[0].asJsonObject.getAsJsonArray("stores").remove(1)
        val activity = launch()
        waitFor("store opened") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(11L, shadowOf(activity).nextStartedActivity.getParcelableExtra<Store>("store")!!.id)
    }

    @Test
    fun unreachableServerShowsConnectionIssueAndRetryReloads() {
        // With the server stopped the load fails and the try-again button appears; restarting the
        // server and tapping retry loads the list.
        server.stop()
        val activity = launch()
        waitFor("connection issue") { activity.findViewById<android.view.View>(R.id.try_again_button) != null }
        assertTrue(texts(activity.window.decorView).contains("We could not reach the store."))

        startServer()
        activity.findViewById<android.view.View>(R.id.try_again_button).performClick()
        waitFor("stores") { showsStores(activity) }
    }

    private fun findNearest(activity: Activity) {
        waitFor("stores") { showsStores(activity) }
        // The nearest-store button sits in the first row; idling runs the click's posted work so
        // the permission request is made.
        list(activity).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.setMyLocationButton).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun answerPermission(activity: Activity, granted: Boolean) {
        // RxPermissions makes the request through its headless fragment, found by its tag; the
        // result is delivered by calling that fragment directly.
        val fragment = activity.fragmentManager.findFragmentByTag(RxPermissions.TAG) as RxPermissionsFragment
        fragment.onRequestPermissionsResult(42, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
    }

    private val locationManager get() = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private fun fix(latitude: Double, longitude: Double) {
        // Only the coordinates are set on the fix.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
        })
    }

    @Test
    fun nearestStoreOpensAfterPermissionAndFix() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val activity = launch()
        findNearest(activity)
        // The answer goes to RxPermissions, and the shadow application grants the permission too,
        // so the location read that follows passes its check.
        answerPermission(activity, true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // This fix is nearest to store 12, which the started store intent must carry.
        fix(-23.5020, -47.4530)
        var store: Store? = null
        waitFor("store opened") { openedStore(activity)?.also { store = it } != null }
        assertEquals(12L, store!!.id)
    }

    @Test
    fun nearestStoreWithPermissionDeniedOrNoStoreNearSaysSo() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val activity = launch()
        findNearest(activity)
        // Denial shows the message without reading the location.
        answerPermission(activity, false)
        waitFor("denied message") { texts(activity.window.decorView).contains("You denied access to your location.") }

        // The second try has the permission already granted, so no prompt is answered; a fix far
        // from every store gives the no-store message.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        findNearest(activity)
        fix(-22.9068, -43.1729)
        waitFor("no store message") { texts(activity.window.decorView).contains("There is no store near you.") }
    }

    @Test
    fun outdatedAppAsksForUpdate() {
        // Setting minimumVersion to 2 in the brand data brings the update dialog; its positive
        // button opens the market page for the app's package and finishes the launcher.
        server.data.getAsJsonArray("brands")[0].asJsonObject.addProperty("minimumVersion", 2)
        val activity = launch()
        waitFor("update dialog") { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("market://details?id=com.ellenia.burgerEBeerSorocaba", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(activity.isFinishing)
    }
}
