package com.ellenia.direto

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.activities.AboutUsActivity
import com.ellenia.direto.activities.MainActivity
import com.ellenia.direto.activities.NotificationsActivity
import com.ellenia.direto.activities.StoreActivity
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.fragments.AboutUsFragment
import com.ellenia.direto.fragments.AuthenticationFragment
import com.ellenia.direto.fragments.LoginFragment
import com.ellenia.direto.fragments.MemberGetMemberCodeFragment
import com.ellenia.direto.fragments.MyOrdersFragment
import com.ellenia.direto.fragments.ProfileFragment
import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.fragments.StoreParentFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountTabsTest : ServerTest() {
    private lateinit var store: StoreActivity

    /**
     * The store screen as the brand list opens it for the Campolim store. With an e-mail, the user
     * logs in through its log-in tab and then opens the app again, which goes straight to the store.
     */
    private fun openStore(email: String? = null, password: String = "") {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("stores") { texts(main.window.decorView).contains("Burger e Beer Campolim") }
        main.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val first = Robolectric.buildActivity(StoreActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        store = first.get()
        waitFor("tabs") { shell().bottomNavigation!!.itemsCount == 4 }
        if (email == null) return
        logIn(email, password)
        first.pause().stop().destroy()
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        store = Robolectric.buildActivity(StoreActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
        waitFor("tabs with the referral code") { shell().bottomNavigation!!.itemsCount == 5 }
    }

    private fun logIn(email: String, password: String) {
        tab(2)
        val auth = page<AuthenticationFragment>(shell())
        auth.mTabs!!.getTabAt(1)!!.select()
        val form = page<LoginFragment>(auth)
        form.mEmail!!.text = email
        form.mPassword!!.text = password
        form.mLoginButton!!.performClick()
        waitFor("logged in") { shell().childFragmentManager.fragments.any { it is ProfileFragment } }
    }

    private fun shell() = store.supportFragmentManager.fragments.first { it is StoreParentFragment } as StoreParentFragment

    private inline fun <reified T : Fragment> page(host: Fragment = shell()): T {
        var found: T? = null
        waitFor(T::class.java.simpleName) { found = host.childFragmentManager.fragments.firstOrNull { it is T && it.view != null } as T?; found != null }
        return found!!
    }

    /** Taps a bottom tab. */
    private fun tab(index: Int) {
        shell().bottomNavigation!!.currentItem = index
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps an item of the toolbar's menu. */
    private fun tapMenu(toolbar: Toolbar, id: Int) {
        idle()
        toolbar.menu.performIdentifierAction(id, 0)
        idle()
    }

    private fun bellIcon(menu: StoreFragment) = menu.mToolbar!!.menu.findItem(R.id.notifications)?.icon?.let { shadowOf(it).createdFromResId }

    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun bold(row: View) = (row.findViewById<TextView>(R.id.title).typeface?.style ?: 0) and Typeface.BOLD != 0

    @Test
    fun myOrdersListsThePastOrderAndRepeatPutsItsItemsInTheCart() {
        openStore("ana.souza@gmail.com", "burger123")
        tab(1)
        val orders = page<MyOrdersFragment>()
        waitFor("orders") { texts(orders.view!!).contains("Repeat order") }
        val shown = texts(orders.view!!)
        assertTrue(shown.contains("Takeout"))
        assertTrue(shown.contains("R$ 56,00"))
        assertTrue(shown.any { it.startsWith("• 2x X-Burger") && it.contains("+ Extras: Bacon") && it.contains("Note: No onions") })

        row(orders.mRecyclerView!!, 0).findViewById<View>(R.id.repeat_order_button).performClick()
        waitFor("delivery method") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor("cart tab") { shell().bottomNavigation!!.currentItem == 4 }
        val cart = page<ReviewOrderFragment>()
        waitFor("cart lines") { texts(cart.view!!).any { it.startsWith("2x X-Burger") } }
        assertTrue(texts(cart.view!!).contains("Takeout"))
    }

    @Test
    fun notificationsShowUnreadInBoldOpenTheWebOneAndClearTheBadge() {
        openStore("ana.souza@gmail.com", "burger123")
        tab(0)
        val menu = page<StoreFragment>()
        waitFor("unread badge") { bellIcon(menu) == R.drawable.ic_notifications_with_unread_badge }

        tapMenu(menu.mToolbar!!, R.id.notifications)
        val opened = shadowOf(store).nextStartedActivityForResult.intent
        val notifications = Robolectric.buildActivity(NotificationsActivity::class.java, opened).setup().get()
        val list = notifications.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("notifications") { list.adapter?.itemCount == 3 && list.findViewHolderForAdapterPosition(2) != null }
        assertEquals("Happy hour", row(list, 0).findViewById<TextView>(R.id.title).text.toString())
        assertEquals(listOf(true, true, false), (0..2).map { bold(row(list, it)) })
        waitFor("marked read") { server.data.getAsJsonArray("notifications").all { it.asJsonObject["read"].asBoolean } }

        row(list, 0).performClick()
        val page = shadowOf(notifications).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://shop.example/burger-e-beer/campolim/happy-hour", page.dataString)
        shadowOf(notifications).clearNextStartedActivities()
        row(list, 1).performClick()
        assertEquals(null, shadowOf(notifications).nextStartedActivity)

        notifications.finish()
        shadowOf(store).receiveResult(opened, Activity.RESULT_CANCELED, null)
        waitFor("badge cleared") { bellIcon(menu) == R.drawable.ic_notifications }
    }

    @Test
    fun referralCodeIsShownCopiedAndShared() {
        openStore("ana.souza@gmail.com", "burger123")
        tab(3)
        val code = page<MemberGetMemberCodeFragment>()
        waitFor("code") { code.mCode!!.text.toString() == "ANA10" }
        assertEquals("Invite friends and they get 10% off", code.mTitle!!.text.toString())
        assertEquals("Friends who order with your code get 10% off.", code.mDescription!!.text.toString())
        assertEquals("You have 2 prizes to redeem", code.mPrizesToRedeem!!.text.toString())

        code.view!!.findViewById<View>(R.id.copy_code_container).performClick()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("ANA10", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast())

        idle()
        code.mSendCodeMessageButton!!.performClick()
        val chooser = shadowOf(store).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Use my code ANA10 and get 10% off", send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Use my code ANA10 at Burger e Beer Campolim and get 10% off on your order."))
        // ButterKnife's click debounce is process-wide: let it re-enable clicks for the next test.
        idle()
    }

    @Test
    fun fixedReferralPrizeIsNamedInTheAppsCurrency() {
        server.data.getAsJsonObject("memberGetMember").getAsJsonObject("voucher").addProperty("isPercentage", false)
        openStore("ana.souza@gmail.com", "burger123")
        tab(3)
        val code = page<MemberGetMemberCodeFragment>()
        waitFor("code") { code.mCode!!.text.toString() == "ANA10" }
        assertEquals("Invite friends and they get R\$10.00 off", code.mTitle!!.text.toString())
    }

    @Test
    fun aboutUsShowsTheStoresPage() {
        openStore()
        val menu = page<StoreFragment>()
        waitFor("about us item") { menu.mToolbar!!.menu.findItem(R.id.about_us)?.isVisible == true }
        tapMenu(menu.mToolbar!!, R.id.about_us)
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, shadowOf(store).nextStartedActivity).setup().get()
        val page = about.supportFragmentManager.fragments.first { it is AboutUsFragment } as AboutUsFragment
        waitFor("page") { shadowOf(page.mWebView).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(page.mWebView).lastLoadDataWithBaseURL.data.contains("<p>Burgers and beers since 2010.</p>"))
        assertEquals("About us", page.mToolbar.title)
        assertEquals(View.GONE, page.mLoading.visibility)
    }

    /** The profile tab's page once loaded, and its URL. */
    private fun openProfile(): Pair<ProfileFragment, String> {
        openStore("ana.souza@gmail.com", "burger123")
        tab(2)
        val profile = page<ProfileFragment>()
        val web = profile.view!!.findViewById<WebView>(R.id.webview)
        waitFor("profile page") { shadowOf(web).lastLoadedUrl != null }
        return profile to shadowOf(web).lastLoadedUrl
    }

    @Test
    fun profileShowsTheSitesPageForTheTokenRefreshesAndLogsOut() {
        val (profile, url) = openProfile()
        val token = AppPreferences.getInstance().getString("token", "")
        assertEquals(server.url().removeSuffix("ws/") + "burger-e-beer/campolim/user?token=$token"
                + "&show_only=personal_info,addresses,cards,change-password,optouts", url)
        assertTrue(URL(url).readText().contains("<h1>Ana Souza</h1>"))

        val web = profile.view!!.findViewById<WebView>(R.id.webview)
        tapMenu(profile.mToolbar!!, R.id.refresh)
        assertEquals(1, shadowOf(web).reloadInvocations)

        tapMenu(profile.mToolbar!!, R.id.logout)
        waitFor("logged out") { shell().childFragmentManager.fragments.any { it is AuthenticationFragment && it.view != null } }
        assertEquals("", AppPreferences.getInstance().getString("token", ""))
        waitFor("server told") { server.logouts.isNotEmpty() }
        assertEquals("101", server.logouts[0]["user_id"])
    }

    private fun request(url: String, forMainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(if (forMainFrame) url else url + "logo.png")
        override fun isForMainFrame() = forMainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun profileLoadErrorShowsRetryThatLoadsThePageAgain() {
        val (profile, url) = openProfile()
        val web = profile.view!!.findViewById<WebView>(R.id.webview)
        val client = shadowOf(web).webViewClient
        val refused = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_CONNECT
            override fun getDescription() = "net::ERR_CONNECTION_REFUSED"
        }
        // An image of the page failing leaves the page shown; the page itself failing doesn't.
        client.onReceivedError(web, request(url, false), refused)
        assertFalse(texts(profile.view!!).contains("Try again"))
        client.onReceivedError(web, request(url, true), refused)
        assertEquals(View.GONE, web.visibility)
        assertTrue(texts(profile.view!!).contains("Try again"))

        profile.view!!.findViewById<View>(R.id.try_again_button).performClick()
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        client.onPageStarted(web, url, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(View.VISIBLE, web.visibility)
        assertFalse(texts(profile.view!!).contains("Try again"))
    }

    @Test
    fun guestGetsTheLogInTabAndNoOrders() {
        openStore()
        assertTrue(page<AuthenticationFragment>() is AuthenticationFragment)
        assertFalse(shell().childFragmentManager.fragments.any { it is MemberGetMemberCodeFragment })
        tab(1)
        val orders = page<MyOrdersFragment>()
        waitFor("empty view") { orders.mEmptyView!!.visibility == View.VISIBLE }
        assertTrue(texts(orders.view!!).contains("You have no orders yet."))
        assertEquals(0, orders.adapter.itemCount)
    }

    @Test
    fun userWithoutNotificationsSeesTheEmptyViewAndNothingIsMarked() {
        openStore("bruno.lima@hotmail.com", "cerveja2020")
        val menu = page<StoreFragment>()
        waitFor("notifications asked") { server.requests.count { it.path.endsWith("/notifications") } >= 1 }
        idle()
        assertEquals(R.drawable.ic_notifications, bellIcon(menu))
        tapMenu(menu.mToolbar!!, R.id.notifications)
        val notifications = Robolectric.buildActivity(NotificationsActivity::class.java, shadowOf(store).nextStartedActivityForResult.intent).setup().get()
        waitFor("empty view") { notifications.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
        assertTrue(texts(notifications.window.decorView).contains("You have no notifications."))
        assertFalse(server.requests.any { it.path.endsWith("/notifications/read") })
    }
}
