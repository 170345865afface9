package com.ellenia.direto

import android.app.Activity
import android.app.Instrumentation
import android.os.Looper
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.internal.DebouncingOnClickListener
import com.crashlytics.android.Crashlytics
import com.ellenia.direto.activities.StoreActivity
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DeliveryApplication
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import deliveryserver.DeliveryServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import timber.log.Timber
import java.io.File

/**
 * Runs the app against a fresh server stand-in.
 */
abstract class ServerTest {
    lateinit var server: DeliveryServer

    @Before
    fun startServer() {
        // Each test is a new start of the app: the preferences singleton of the last one goes.
        AppPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // ButterKnife's click debounce is process-wide, lifted by a message the last test may have left unrun.
        DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
        // A device always has its id.
        Settings.Secure.putString(DeliveryApplication.getInstance().contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        // A new server per test, started before the app's URLs are pointed at it.
        server = DeliveryServer(File("stubs/server/data.json").absolutePath).start()
        DeliveryApplication.getInstance().setBaseUrl(server.url())
        DeliveryApplication.getInstance().setSiteUrl(server.url().removeSuffix("ws/"))
    }

    @After
    fun stopServer() {
        server.stop()
        // The next test is a new start of the app: the process-wide stand-ins start afresh too.
        for (singleton in listOf(FirebaseRemoteConfig::class.java, FirebaseAnalytics::class.java)) {
            singleton.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // A log-in keeps its credential in Smart Lock, which outlives the test.
        CredentialsClient.setStoredCredential(null)
        Crashlytics.logs.clear()
        Crashlytics.exceptions.clear()
        Timber.uprootAll()
    }

    /** Runs the main thread's work until the condition holds. */
    fun waitFor(what: String = "condition", condition: () -> Boolean) {
        // The condition has 10000 ms (10 s) to hold and is tried about every 10 ms.
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            // Posted main-thread work runs before each check, so the condition sees its effects.
            // The sleep gives background threads time to post theirs.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        // Reached only if the condition never held within the 10 s.
        fail("Timed out waiting for $what")
    }

    /** The user leaves the app and comes back to the activity, which is paused and resumed. */
    fun leaveAndComeBack(activity: Activity) {
        // Instrumentation drives the pause and resume. The idle then runs what onResume posts.
        Instrumentation().apply { callActivityOnPause(activity); callActivityOnResume(activity) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The store screen opened again, once it shows the text: it saves its store anew. */
    fun openAgain(store: StoreActivity, text: String): StoreActivity {
        // Built from the old screen's intent, so the new screen opens the same store.
        val again = Robolectric.buildActivity(StoreActivity::class.java, store.intent).setup().get()
        waitFor(text) { texts(again.window.decorView).any { it.contains(text) } }
        return again
    }

    /** Scrolls a list to the first row that shows a text starting so (or to the last row), and returns that row. */
    fun row(list: RecyclerView, text: String? = null): View {
        var found: View? = null
        waitFor("row $text") {
            val count = list.adapter?.itemCount ?: 0
            (0 until count).any { position ->
                list.scrollToPosition(position)
                // Measuring and laying out after scrollToPosition binds the row at that position.
                // Without it, findViewHolderForAdapterPosition returns null for rows that were off
                // screen.
                list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
                list.layout(list.left, list.top, list.right, list.bottom)
                found = list.findViewHolderForAdapterPosition(position)
                        ?.itemView?.takeIf { if (text == null) position == count - 1 else texts(it).any { t -> t.startsWith(text) } }
                found != null
            }
        }
        // Never null here, because waitFor fails the test unless some position set found.
        return found!!
    }

    /** The texts of the visible TextViews under a view, in order. */
    fun texts(view: View): List<String> = when {
        // A hidden view and everything under it count as having no text.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
