/*
 * Shows a web page in a WebView and swaps in an error view with a retry button when the main page
 * fails. The URL comes from the "url" argument or from loadUrl, and initUI loads it only once the
 * fragment is both resumed and user-visible, so pager pages load when shown. DeliveryWebViewClient
 * tracks whether a page is loading and sends links tapped after load to a separate screen. It also
 * clears the error view 300 ms after each page start, unless an error arrives first. The error
 * flag and retry URL survive recreation through Icepick.
 */
package com.ellenia.direto.fragments

import android.annotation.TargetApi
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.DeliveryFragment
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.utils.SurveyGoodRatingDetector
import icepick.Icepick
import icepick.State
import timber.log.Timber

open class GenericWebViewFragment : DeliveryFragment() {

    protected var mWebView: WebView? = null
    var url: String? = null
    var errorView: View? = null
    private var retryButton: View? = null

    /**
     * Saved by Icepick; createView reapplies it, so a recreated fragment shows the error view
     * again.
     */
    @State @JvmField var mHasError: Boolean = false
    private var webViewClient: WebViewClient = DeliveryWebViewClient()

    @State
    @JvmField
    var mUrlBeforeRetry = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Icepick.restoreInstanceState(this, savedInstanceState)
        if (arguments != null) {
            if (arguments!!.containsKey("url")) {
                url = arguments!!.getString("url")
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.generic_webview_fragment, container, false)
        mWebView = rootView.findViewById(R.id.webview)
        errorView = rootView.findViewById(R.id.connection_issue)
        showError(mHasError)
        return rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Icepick.saveInstanceState(this, outState)
    }

    protected fun showError(hasError: Boolean) {
        mHasError = hasError
        if (mHasError) {
            // The stub is inflated only the first time; errorView then points at the inflated
            // layout, and the retry button is found once from it.
            if (errorView is ViewStub) {
                errorView = (errorView as ViewStub).inflate()
                retryButton = errorView?.findViewById(R.id.try_again_button)
            }
            errorView!!.visibility = View.VISIBLE
            mWebView!!.visibility = View.GONE

            /* retryButton is only found when errorView was inflated from a ViewStub */
            retryButton?.setOnClickListener {
                // Loading about:blank and then the saved URL forces a fresh load. If an earlier
                // retry left the WebView on about:blank, the URL saved by that earlier tap is
                // reused.
                if (mWebView?.url != "about:blank") {
                    mUrlBeforeRetry = mWebView!!.url
                }
                mWebView!!.loadUrl("about:blank")
                mWebView!!.loadUrl(mUrlBeforeRetry)
            }
        } else {
            if (errorView!!.visibility == View.VISIBLE) {
                errorView!!.visibility = View.GONE
            }

            mWebView!!.visibility = View.VISIBLE
        }
    }

    /**
     * isAdded stops this from touching views after the fragment is detached.
     */
    private val hideErrorRunnable = Runnable {
        if (isAdded) {
            showError(false)
        }
    }

    override fun onVisible() {
        super.onVisible()
        // Skips pages that aren't the one on screen, such as off-screen pager pages.
        if (!userVisibleHint)
            return
        initUI()
    }

    /**
     * A page on its own (not in a pager) is visible from the start, so it loads here.
     */
    override fun onResume() {
        super.onResume()
        onVisible()
    }

    /**
     * Shows another page: now if this page is on screen, else once it is.
     */
    fun loadUrl(url: String) {
        this.url = url
        if (isResumed) {
            onVisible()
        }
    }

    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        // The pager calls this when a page becomes current; loading still waits until the fragment
        // is resumed.
        if (visible && isResumed) {
            onVisible()
        }
    }

    protected open fun initUI() {
        // Loads only when url differs from the WebView's current URL, so repeated onVisible calls
        // from onResume and visibility changes don't reload the page.
        if (!url.equals(mWebView?.url)) {
            mWebView?.loadUrl(url)
            Timber.d("Webview URL - %s", url)
        }
        mWebView!!.settings.javaScriptEnabled = true
        mWebView!!.settings.setSupportZoom(false)
        mWebView!!.settings.setGeolocationEnabled(true)
        mWebView!!.settings.domStorageEnabled = true
        mWebView!!.webChromeClient = object : WebChromeClient() {
            // Returning true means the app answers the confirm. The dialog is not cancelable, so
            // it closes through a button that calls confirm or cancel on result.
            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                AlertDialog.Builder(view.context)
                        .setMessage(message)
                        .setPositiveButton(activity!!.resources.getString(R.string.ok), DialogInterface.OnClickListener { _, _ -> result.confirm() })
                        .setNegativeButton(activity!!.resources.getString(R.string.cancel), DialogInterface.OnClickListener { _, _ -> result.cancel() })
                        .setCancelable(false)
                        .create()
                        .show()
                return true
            }
        }
        mWebView!!.webViewClient = webViewClient
    }

    protected inner class DeliveryWebViewClient : WebViewClient() {

        /**
         * True from onPageStarted until onPageFinished; tells a tapped link apart from navigation
         * inside the current load.
         */
        private var loading: Boolean = false

        /**
         * After a page finishes, a new navigation opens in a separate screen and the WebView stays
         * put (true); during a load, such as a redirect, the WebView follows it (false).
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            if (!loading) {
                activity!!.startActivity(IntentsFactory.createWebViewIntent(context!!, url))
                return true
            }
            return false
        }

        override fun onPageStarted(view: WebView?, url: String?, bitmap: Bitmap?) {
            super.onPageStarted(view, url, bitmap)

            loading = true

            SurveyGoodRatingDetector.detect(url ?: "")

            // A page start clears an earlier error after 300 ms, unless handleErrorCode cancels
            // this runnable first.
            mWebView!!.postDelayed(hideErrorRunnable, 300)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            loading = false
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Any SSL error closes the whole screen with a generic message, unless the activity is
            // already finishing.
            if (activity != null && !activity!!.isFinishing) {
                Timber.e(Throwable(), "Webview received a SSL error")
                Toast.makeText(activity, activity!!.getString(R.string.generic_error), Toast.LENGTH_LONG).show()
                activity!!.finish()
            }
        }

        /**
         * The version checks split the work between overloads so an error isn't handled twice:
         * from API 23 this one takes main-frame errors, and below that the deprecated one does.
         */
        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError) {
            // Only the page itself failing replaces it; a failed image or script doesn't.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request?.isForMainFrame == true) {
                handleErrorCode(error.errorCode)
            }
        }

        @Suppress("OverridingDeprecatedMember")
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                handleErrorCode(errorCode)
            }
        }

        private fun handleErrorCode(errorCode: Int) {
            // Too-many-requests is only logged and the page stays. Any other code cancels the
            // pending hide, so the error view isn't cleared 300 ms later.
            if (errorCode == WebViewClient.ERROR_TOO_MANY_REQUESTS) {
                Timber.w(Throwable(), "Too many requests")
            } else {
                mWebView!!.removeCallbacks(hideErrorRunnable)
                showError(true)
            }
        }
    }

}
