/*
 * Checks the app's push handling, deep links, remote config and log routing, each test against the
 * fresh server that ServerTest starts. A second DeliveryServer, started once for the whole class,
 * receives the bulk logs, and its address goes in the loggly.url system property before any test
 * runs. Push tests build NotificationService, deliver a RemoteMessage, and inspect the
 * notification manager's shadow and the intents its PendingIntents would start.
 */
package com.ellenia.direto

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.crashlytics.android.Crashlytics
import com.ellenia.direto.activities.MainActivity
import com.ellenia.direto.activities.StoreActivity
import com.ellenia.direto.activities.ToolbarWebViewActivity
import com.ellenia.direto.model.entity.ItemsList
import com.ellenia.direto.model.entity.PurchaseHistory
import com.ellenia.direto.model.remote.RemoteConfig
import com.ellenia.direto.repositories.PurchaseHistoryRepository
import com.ellenia.direto.services.NotificationService
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import deliveryserver.DeliveryServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import timber.log.Timber
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ServicesTest : ServerTest() {

    companion object {
        /**
         * Shared by all tests in the class, so the log batches it records build up across them.
         */
        private lateinit var loggly: DeliveryServer

        /** The Loggly endpoint is set before the app starts, as a setting of this machine. */
        @BeforeClass
        @JvmStatic
        fun startLoggly() {
            loggly = DeliveryServer(File("stubs/server/data.json").absolutePath).start()
            System.setProperty("loggly.url", loggly.logglyUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopLoggly() {
            loggly.stop()
            // Clearing the property keeps later test classes from sending logs to a stopped
            // server.
            System.clearProperty("loggly.url")
        }
    }

    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun push(vararg data: Pair<String, String>) {
        // The pairs become the message's data map; idle() then runs any work the service posted to
        // the main thread.
        Robolectric.buildService(NotificationService::class.java).create().get().onMessageReceived(RemoteMessage(mapOf(*data)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun orderStatusPushUpdatesTheOrderAndNotifies() {
        // Order 7 is stored locally with status WAITING, so the push below has an order to update.
        PurchaseHistoryRepository().insert(PurchaseHistory(7L, 11L, 1L, "WAITING", "R$ 25,00", "Cash", false, ItemsList(), null), null)
        push("type" to "order_changed", "order_id" to "7", "order_status" to "IN_TRANSIT", "title" to "Your order", "body" to "On the way!")

        assertEquals("IN_TRANSIT", PurchaseHistoryRepository().retrieve(7L)!!.status)
        // single() fails if the push posted no notification or more than one.
        val notification = notifications().single()
        assertEquals("On the way!", shadowOf(notification).contentText)
        // Robolectric records the activity the PendingIntent starts instead of launching it, which
        // nextStartedActivity reads next.
        notification.contentIntent.send()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertEquals("7", opened.getStringExtra("order_id"))
    }

    @Test
    fun webPagePushOpensThePageOverTheApp() {
        push("type" to "webview", "webview_url" to "http://127.0.0.1/promo", "webview_title" to "Promo", "title" to "News", "body" to "See it")

        // The notification opens a stack of intents: MainActivity first, then the web page above
        // it.
        val intents = shadowOf(notifications().single().contentIntent).savedIntents
        assertEquals(listOf(MainActivity::class.java.name, ToolbarWebViewActivity::class.java.name), intents.map { it.component!!.className })
        assertEquals("http://127.0.0.1/promo", intents[1].getStringExtra("url"))
        assertEquals("Promo", intents[1].getStringExtra("title"))
    }

    /**
     * An ACTION_VIEW intent with the link's URI, as when a link is opened from outside the app.
     */
    private fun link(activity: Class<out android.app.Activity>, link: String) =
            Robolectric.buildActivity(activity, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()

    @Test
    fun linksOpenTheirScreensAndAnotherBrandsCloses() {
        val other = link(MainActivity::class.java, "burgerebeer://brand/other-brand")
        // A link for another brand makes MainActivity finish at once and show a toast.
        assertTrue(other.isFinishing)
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast())

        val brandList = link(MainActivity::class.java, "burgerebeer://brand/burger-e-beer")
        waitFor("stores") { texts(brandList.window.decorView).contains("Burger e Beer Centro") }

        val store = link(StoreActivity::class.java, "burgerebeer://store/burger-e-beer/centro")
        waitFor("store") { texts(store.window.decorView).contains("Burger e Beer Centro") }
    }

    @Test
    fun remoteConfigAppliesDefaultsThenFetchedValues() {
        val config = FirebaseRemoteConfig.getInstance()
        // Defaults are applied first, so the key has a non-empty value before any fetch.
        waitFor("defaults") { config.getString("address_default_tab").isNotEmpty() }
        val default = config.getString("address_default_tab")

        config.setFetchedValues(mapOf("address_default_tab" to "2"))
        // Creating RemoteConfig fetches and applies the values set just before.
        RemoteConfig()
        waitFor("fetched value") { config.getString("address_default_tab") == "2" }
        // The default must differ from "2", or the change would not show.
        assertTrue(default != "2")
    }

    @Test
    fun warningsAndErrorsReachCrashlyticsAndLogsGoToLogglyInBulk() {
        Timber.w("careful")
        val failure = IllegalStateException("boom")
        Timber.e(failure, "failed")

        // The warning reaches Crashlytics as a log line ending with its message; the error is
        // recorded as that one exception.
        assertTrue(Crashlytics.logs.any { it.endsWith("careful") })
        assertEquals(listOf<Throwable>(failure), Crashlytics.exceptions)

        // Advances the main looper's clock by 61 seconds, so delayed work posted for the bulk send
        // comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // Batches are recorded on the server's own thread, so they are read under its lock.
        waitFor("bulk") { synchronized(loggly) { loggly.logglyBatches.isNotEmpty() } }
        val batch = synchronized(loggly) { loggly.logglyBatches.last() }
        // The path carries the tags for platform, app version and brand.
        assertEquals("bulk/YOUR_LOGGLY_TOKEN/tag/android,app-v1.0.0,brand-burger-e-beer/", batch.path)
        assertTrue(batch.body.lines().any { it.contains("careful") })
    }
}
