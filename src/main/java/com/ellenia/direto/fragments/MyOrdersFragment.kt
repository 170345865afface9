/*
 * Lists past orders in a vertical RecyclerView fed by MyOrdersAdapter and driven by
 * MyOrdersPresenter, and handles repeating an order. After a repeat,
 * showDeliveryMethodChooserDialog either stores a takeout address directly or launches the address
 * picker with request code 4. The picker's result is handed to the presenter, which is then
 * refreshed. Both paths end by casting parentFragment to StoreParentFragment to switch to the cart
 * tab, so this fragment must be hosted inside one. Views are bound by ButterKnife, and the
 * non-null assertions in setupViews and in the loading methods assume binding already happened.
 */
package com.ellenia.direto.fragments

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import butterknife.BindView

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.MyOrdersAdapter
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.Order
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.presenters.MyOrdersPresenter

class MyOrdersFragment : BaseFragment() {


    @BindView(R.id.loading)
    @JvmField
    var mLoading: View? = null
    @BindView(R.id.recyclerView)
    @JvmField
    var mRecyclerView: RecyclerView? = null
    @BindView(R.id.empty_view)
    @JvmField
    var mEmptyView: View? = null
    @BindView(R.id.toolbar)
    @JvmField
    var mToolbar: Toolbar? = null
    @BindView(R.id.coordinatorLayout)
    @JvmField
    var mCoordinatorLayout: CoordinatorLayout? = null

    /**
     * lateinit, so reading it before setupViews assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: MyOrdersAdapter

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_orders, container, false)
    }

    override fun createPresenter(): BasePresenter? {
        return MyOrdersPresenter()
    }

    override fun setupViews() {
        // Throws NullPointerException if the recycler view was not bound. The adapter is given
        // this fragment, which is how a view holder can reach repeatOrder.
        mRecyclerView!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = MyOrdersAdapter(this)
        mRecyclerView!!.adapter = adapter
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)

        if (visible) {
            // The cast below requires the host activity to be an AppCompatActivity.
            whenInitialized {
                mToolbar?.title = getString(R.string.side_menu_my_orders)
                (activity as AppCompatActivity).setSupportActionBar(mToolbar)
            }
        }

    }

    override fun showLoading() {
        // The non-null assertion makes this throw NullPointerException if the loading view is not
        // bound.
        mLoading!!.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        mLoading!!.visibility = View.GONE
    }

    override fun showMessage(message: String) {
        Toast.makeText(requireAppCompatActivity(), message, Toast.LENGTH_LONG).show()
    }

    override fun getSnackbarAnchor(): View? {
        return mCoordinatorLayout
    }

    fun selectCartTab() {
        (parentFragment as StoreParentFragment).selectCartTab()
    }

    /**
     * Puts the order's items in the cart again (MyOrderViewHolder's repeat button).
     */
    fun repeatOrder(order: Order) {
        (presenter as MyOrdersPresenter).repeatOrder(order)
    }

    /**
     * Asked when the store has no address yet for the repeated order: delivery opens the address
     * picker, takeout keeps a takeout address and goes to the cart.
     */
    fun showDeliveryMethodChooserDialog() {
        // The dialog is cancelable; cancelling it runs neither branch, so no address is set and
        // the cart tab is not selected.
        AlertDialog.Builder(requireAppCompatActivity())
                .setTitle(R.string.delivery_method)
                .setMessage(R.string.delivery_method_description)
                .setPositiveButton(R.string.delivery_method_conventional) { dialog, _ ->
                    dialog.dismiss()
                    // Dismiss first, then open the picker; the chosen address comes back through
                    // onActivityResult with request code 4.
                    openAddressPicker()
                }
                .setNegativeButton(R.string.delivery_method_takeout) { dialog, _ ->
                    dialog.dismiss()
                    (presenter as MyOrdersPresenter).setAddress(Address(takeout = 1, id = 0L))
                    // On the takeout path the presenter already holds an Address with takeout = 1
                    // and id 0, and unlike the picker path no refresh is requested before
                    // switching to the cart.
                    selectCartTab()
                }
                .setCancelable(true)
                .show()
    }

    fun openAddressPicker() {
        // Request code 4 must match the check in onActivityResult. Starting from the fragment
        // delivers the result to this fragment rather than only to the activity.
        startActivityForResult(IntentsFactory.createAddressIntent(requireAppCompatActivity(), false), 4)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // resultCode is not checked, so any result for request code 4 that carries data is
        // accepted; only null data skips the branch.
        if (requestCode == 4 && data != null) {
            val presenter = presenter as MyOrdersPresenter

            // getParcelableExtra returns a platform type, so a missing "resultAddress" extra fails
            // at this non-null assignment instead of later.
            val address: Address = data.getParcelableExtra("resultAddress")
            // The address is stored before refresh is requested, and only then is the cart tab
            // selected.
            presenter.setAddress(address)
            presenter.refresh()
            selectCartTab()
        }
    }
}
