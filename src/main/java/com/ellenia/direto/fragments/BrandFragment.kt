/*
 * Shows a vertical list of a brand's stores, with a loading view, a connection-issue view that has
 * a retry button, and a toolbar and status bar tinted in the brand colour. If the activity was
 * opened from a link that DeepLinkUtil does not accept as a brand link, it shows a generic error
 * and finishes. BrandPresenter loads the stores and finds the nearest one. When location must be
 * turned on, showGpsDialog starts the system prompt, and request 3 in onActivityResult either
 * continues the search or hides the loading view with a message. The loading and connection-issue
 * flags are saved by Icepick, and initUI re-applies them and the brand colour.
 */
package com.ellenia.direto.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Toast

import butterknife.BindView

import com.google.android.gms.common.api.Status

import com.ellenia.direto.adapters.StoreAdapter
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.presenters.BrandPresenter
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.DeepLinkUtil
import com.ellenia.direto.utils.StatusBarColor

import icepick.State

import com.ellenia.burgerEBeerSorocaba.R

class BrandFragment : BaseFragment() {

    /**
     * Created in initUI, so it can't be used before the view exists; the adapter gets this
     * fragment.
     */
    lateinit var adapter: StoreAdapter

    @BindView(R.id.toolbar) @JvmField var mToolBar: Toolbar? = null

    @BindView(R.id.recyclerView) @JvmField var mRecyclerView: RecyclerView? = null

    @BindView(R.id.loading) @JvmField var mLoading: View? = null

    @BindView(R.id.container_brands) @JvmField var mContainer: View? = null

    @BindView(R.id.connectionIssue) @JvmField var mConnectionIssueView: View? = null

    @State @JvmField var mIsShowingConnectionIssue: Boolean = false

    @State @JvmField var isLoading: Boolean = false

    private var brandColor: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val link = appCompatActivity.intent.data
        // Without a link the screen opens normally; a link of any other kind closes the activity.
        if (link != null && !DeepLinkUtil.isBrandLink(link.toString())) {
            Toast.makeText(appCompatActivity, resources.getString(R.string.generic_error), Toast.LENGTH_LONG).show()
            appCompatActivity.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_brand, container, false)
    }

    override fun createPresenter(): BasePresenter {
        return BrandPresenter()
    }

    override fun initUI() {
        appCompatActivity.setSupportActionBar(mToolBar)

        adapter = StoreAdapter(this)
        mRecyclerView!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mRecyclerView!!.adapter = adapter

        mLoading!!.visibility = if (isLoading) View.VISIBLE else View.GONE

        if (mIsShowingConnectionIssue) {
            // The restored issue view retries by loading the stores again.
            showConnectionIssue {
                (presenter as BrandPresenter).loadStores()
            }
        } else {
            hideConnectionIssue()
        }

        // A null or empty colour is skipped and the layout's default colours stay.
        if (brandColor != null && brandColor!!.isNotEmpty()) {
            StatusBarColor.setColor(appCompatActivity, Color.parseColor(brandColor), true)
            mToolBar!!.setBackgroundColor(Color.parseColor(brandColor))
        }
    }

    /**
     * The loading view and the list are never shown together, and the flag lets initUI restore
     * whichever was shown.
     */
    override fun showLoading() {
        isLoading = true
        mLoading!!.visibility = View.VISIBLE
        mRecyclerView!!.visibility = View.GONE
    }

    override fun hideLoading() {
        isLoading = false
        mLoading!!.visibility = View.GONE
        mRecyclerView!!.visibility = View.VISIBLE
    }

    fun showConnectionIssue(function: () -> Unit) {
        mIsShowingConnectionIssue = true
        // The issue view starts as a stub and is inflated on first use
        if (mConnectionIssueView is ViewStub) {
            // The field now holds the inflated view, so later calls skip inflation and reuse it.
            mConnectionIssueView = (mConnectionIssueView as ViewStub).inflate()
        }
        // The listener is set again on each call, so the last function passed is the one Try Again
        // runs.
        mConnectionIssueView?.findViewById<View>(R.id.try_again_button)?.setOnClickListener { function() }
        mConnectionIssueView?.visibility = View.VISIBLE
        mRecyclerView!!.visibility = View.GONE

        // Going through setBrandColor also stores gray in brandColor, so a rebuilt view shows the
        // issue screen in gray, not in the brand colour.
        setBrandColor(ColorUtil.intToString(ContextCompat.getColor(activity!!, R.color.gray)))
        mToolBar!!.title = getString(R.string.app_name)
    }

    fun hideConnectionIssue() {
        mIsShowingConnectionIssue = false
        mConnectionIssueView?.visibility = View.GONE
        mRecyclerView!!.visibility = View.VISIBLE
    }

    override fun showMessage(message: String) {
        Snackbar.make(mContainer!!, message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Needs the toolbar bound, because it is dereferenced with !!; parseColor throws on a string
     * it can't read.
     */
    fun setBrandColor(color: String) {
        brandColor = color
        StatusBarColor.setColor(appCompatActivity, Color.parseColor(color), true)
        mToolBar!!.setBackgroundColor(Color.parseColor(color))
    }

    fun openStore(item: Store) {
        val intent = IntentsFactory.createStoreIntent(appCompatActivity, item)
        // NEW_TASK together with CLEAR_TOP removes activities stacked above an existing store
        // activity before it is shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    /**
     * Asks the user to turn the location on; the answer comes back as request 3.
     */
    fun showGpsDialog(status: Status) {
        // Started from the fragment, so the answer returns to this fragment's onActivityResult
        // with request code 3.
        startIntentSenderForResult(status.resolution.intentSender, 3, null, 0, 0, 0, null)
    }

    fun onLocationEnabled() {
        (presenter as BrandPresenter).findNearestStore()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            3 -> {
                // Only RESULT_OK goes on to the nearest-store search; any other answer ends
                // loading and says that GPS is needed.
                if (resultCode == Activity.RESULT_OK) {
                    onLocationEnabled()
                } else {
                    hideLoading()
                    showMessage(getString(R.string.you_need_to_enable_your_gps))
                }
            }
        }
    }

}
