/*
 * Shows the store's notifications screen, finding its views with findViewById in onCreateView and
 * keeping them in lateinit fields. setupViews installs the toolbar as the support action bar, with
 * an up arrow that finishes the host activity. It then asks NotificationsPresenter to set up its
 * color observer and load the store. showLoading and hideLoading swap visibility between the
 * spinner and the list, so only one of the two shows at a time.
 */
package com.ellenia.direto.fragments

import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.presenters.NotificationsPresenter

class NotificationsFragment : BaseFragment() {

    lateinit private var toolbar: Toolbar

    lateinit private var loading: View
    lateinit var recyclerView: RecyclerView
    lateinit var emptyView: View
    lateinit private var coordinatorLayout: CoordinatorLayout

    /**
     * Reading this before onCreateView assigns the lateinit field throws
     * UninitializedPropertyAccessException.
     */
    override fun getSnackbarAnchor() = coordinatorLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_notifications, container, false)
        // Each id must exist in fragment_notifications for its field to hold a view; the later
        // methods use these fields without null checks.
        recyclerView = view.findViewById(R.id.recyclerView)
        loading = view.findViewById(R.id.loading)
        toolbar = view.findViewById(R.id.toolbar)
        emptyView = view.findViewById(R.id.emptyView)
        coordinatorLayout = view.findViewById(R.id.coordinator_layout)
        return view
    }

    override fun createPresenter() = NotificationsPresenter()

    override fun setupViews() {
        // The toolbar has to become the support action bar before supportActionBar is read, so
        // that the bar configured below is this toolbar.
        requireAppCompatActivity().setSupportActionBar(toolbar)
        val supportActionBar = requireAppCompatActivity().supportActionBar

        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.show()
        }

        // The up arrow finishes the whole activity instead of popping a back stack; the safe call
        // makes it a no-op once the fragment is detached.
        toolbar.setNavigationOnClickListener { activity?.finish() }

        (presenter as NotificationsPresenter).setupColorObserver()

        (presenter as NotificationsPresenter).loadStore()
    }

    override fun showLoading() {
        loading.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    override fun hideLoading() {
        loading.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    override fun showMessage(message: String) {
        // Uses the nullable context rather than requireAppCompatActivity, as the other fragments'
        // showMessage does.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
