/*
 * A web-view fragment whose layout adds a toolbar. onCreateView inflates the layout and reads the
 * title argument. initUI tints the status bar and toolbar with the store's primary color, then
 * installs the toolbar as the activity's action bar unless the fragment is nested in a
 * StoreParentFragment. A BehaviorSubject marks the end of initUI, so setupToolbar calls made
 * earlier wait until then. The options menu adds a refresh item that reloads the page.
 */
package com.ellenia.direto.fragments

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import butterknife.BindView

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.entity.BasicStore
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.StatusBarColor

import icepick.State

import javax.inject.Inject

import rx.Subscriber
import rx.subjects.BehaviorSubject

open class ToolBarWebViewFragment : GenericWebViewFragment() {

    @BindView(R.id.toolbar) @JvmField var mToolbar: Toolbar? = null
    @State @JvmField var mToolbarTitle: String = ""

    /**
     * Set by the Dagger component in onCreate; initUI dereferences it with !!, so injection must
     * come first.
     */
    @Inject
    @JvmField
    var storeRepository: StoreRepository? = null

    // Emits once the UI has been set up
    private val initUISubject: BehaviorSubject<Unit> by lazy { BehaviorSubject.create<Unit>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injecting before super.onCreate means storeRepository is filled before any base-class
        // onCreate logic runs.
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)
        // The refresh item (and a subclass's items) sit in the toolbar.
        setHasOptionsMenu(true)
    }

    /**
     * Marked final so every subclass gets this layout; it sets the rootView, mWebView and
     * errorView fields used by the base class.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_toolbar_web_view, container, false)
        mWebView = rootView.findViewById<WebView>(R.id.webview)
        errorView = rootView.findViewById(R.id.connection_issue)
        showError(mHasError)
        if (arguments != null) {
            // When the title key is missing, the two-argument getString returns the empty default.
            mToolbarTitle = arguments!!.getString("title", "")
        }
        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater!!.inflate(R.menu.webview_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The superclass handles the item first. A refresh tap it ignores reloads mWebView and
        // returns true, and any other unhandled id returns false.
        if (super.onOptionsItemSelected(item)) {
            return true
        }
        val id = item!!.itemId
        if (id == R.id.refresh) {
            mWebView!!.reload()
            return true
        }
        return false
    }

    final override fun initUI() {
        super.initUI()
        // This overwrites any ButterKnife-bound value with the toolbar found in the current
        // rootView.
        mToolbar = rootView.findViewById(R.id.toolbar)

        // The observer is bound to this fragment's lifecycle. Each non-null store paints the
        // status bar and toolbar with its parsed primaryColor, and a null store is skipped.
        storeRepository!!.observeStore().observe(this, Observer<BasicStore> { store ->
            if (store != null) {
                StatusBarColor.setColor(activity, ColorUtil.parseColor(store.primaryColor), true)
                mToolbar?.setBackgroundColor(ColorUtil.parseColor(store.primaryColor))
            }
        })

        // Only a fragment not nested in a StoreParentFragment installs its toolbar here.
        if (parentFragment !is StoreParentFragment) {
            setupToolbar()
        }
        // This is emitted last, so deferred actions see the toolbar found above. The
        // BehaviorSubject replays it to later subscribers, which therefore run their actions
        // immediately.
        initUISubject.onNext(null)
    }

    /**
     * This may be called before initUI, because the action waits for the signal. The subscription
     * is never dropped, so every later initUI sets the action bar again.
     */
    fun setupToolbar() {
        whenInitialized {
            mToolbar?.title = mToolbarTitle
            // The toolbar holds this page's menu.
            (activity as? AppCompatActivity)?.setSupportActionBar(mToolbar)
        }
    }

    // Runs the action each time the UI initialization is signalled
    private fun whenInitialized(action: () -> Unit) {
        // The returned Subscription is discarded, and errors and completion are ignored.
        initUISubject.subscribe(object : Subscriber<Unit>() {
            override fun onCompleted() {}

            override fun onError(e: Throwable?) {}

            override fun onNext(value: Unit?) {
                action()
            }
        })
    }

    companion object
}
