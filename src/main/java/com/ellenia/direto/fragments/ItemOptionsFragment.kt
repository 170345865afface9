/*
 * Lets the user pick options for one item and add it to the cart. onCreate takes the item from
 * restored state, from the "item" argument, or from a cart line id that the presenter resolves
 * once the store loads; otherwise it finishes the activity. setupViews subscribes to itemSubject.
 * Each item emitted builds a new adapter, publishes it on adapterSubject and shows the saved
 * total. Both subjects are BehaviorSubjects, so a value emitted before anyone subscribes still
 * reaches the later subscriber.
 */
package com.ellenia.direto.fragments

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.OnClick

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.AdapterItemFilter
import com.ellenia.direto.adapters.ItemOptionsAdapter
import com.ellenia.direto.adapters.PropertyToAdapterItemMapper
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.Property
import com.ellenia.direto.presenters.ItemOptionsPresenter
import com.ellenia.direto.presenters.RetrieveItemFromWebservice
import com.ellenia.direto.utils.Analytics
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.SnappingLinearLayoutManager
import com.ellenia.direto.utils.StatusBarColor
import com.ellenia.direto.widgets.DeliveryItemAnimator

import icepick.State

import java.text.NumberFormat
import java.util.ArrayList
import java.util.Currency
import java.util.Locale

import rx.Observable
import rx.functions.Action1
import rx.observables.BlockingObservable
import rx.subjects.BehaviorSubject

import timber.log.Timber

class ItemOptionsFragment : BaseFragment() {

    var analytics: Analytics? = null
    @BindView(R.id.recyclerView) @JvmField var mRecyclerView: RecyclerView? = null
    @BindView(R.id.toolbar) @JvmField var mToolBar: Toolbar? = null
    @BindView(R.id.total) @JvmField var mTotalTextView: TextView? = null
    @BindView(R.id.container) @JvmField var mContainer: View? = null
    @BindView(R.id.coordinatorLayout) @JvmField var mCoordinator: View? = null
    @BindView(R.id.finish_button) @JvmField var mAddToCartButton: AppCompatButton? = null
    @BindView(R.id.loading) @JvmField var mLoading: View? = null
    /**
     * Replays the latest item, so setItem can run in onCreate, before setupViews subscribes.
     */
    private var itemSubject: BehaviorSubject<Item>? = null
    /**
     * refreshAmount subscribes here. A call made before any adapter exists waits for one. Its
     * subscription is never removed, so it also runs for each adapter published later.
     */
    private var adapterSubject: BehaviorSubject<ItemOptionsAdapter>? = null
    var adapter: ItemOptionsAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    @State @JvmField var mItem: Item? = null
    /**
     * Saved with the item so the price shown can be restored without recomputing it.
     */
    @State @JvmField var mTotalItemPrice: Double? = 0.0
    /**
     * A value of 0 means no cart line is being edited; getLong returns 0 when the key is missing.
     */
    private var cartItemToEdit: Long = 0

    @State @JvmField
    var isLoading: Int = 0

    override fun getSnackbarAnchor(): View? =
        mCoordinator

    @JvmField var toolbarColor: String? = null

    /**
     * Logs and returns a fresh empty Bundle when there are no arguments. The lookups below then
     * yield null and 0, which leads to the "Item was not passed" branch.
     */
    private val argumentsOrEmpty: Bundle
        get() = if (arguments == null) {
            Timber.e(Throwable(), "getArguments() returning null")
            Bundle()
        } else arguments!!

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both subjects must exist before setItem is called below and before setupViews
        // subscribes.
        itemSubject = BehaviorSubject.create()
        adapterSubject = BehaviorSubject.create()
        super.onCreate(savedInstanceState)

        val item: Item? = argumentsOrEmpty.getParcelable("item")
        cartItemToEdit = argumentsOrEmpty.getLong("cart_item_to_edit")

        // Restored state wins over the arguments, so a recreated screen keeps the item it already
        // had.
        if (mItem != null) {
            setItem(mItem!!)
        } else if (item != null) {
            setItem(item)
        } else if (cartItemToEdit != 0L) {
            val itemOptionsPresenter = presenter as ItemOptionsPresenter
            // The id is stored on the presenter before the fetch is queued behind the store load.
            itemOptionsPresenter.cartItemId = cartItemToEdit
            itemOptionsPresenter.whenStoreIsLoaded(RetrieveItemFromWebservice(itemOptionsPresenter, cartItemToEdit))
        } else {
            Timber.e(Throwable(), "Item was not passed")
            activity!!.finish()
            return
        }

        analytics = Analytics.getInstance(activity!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_item_options, container, false)
    }

    override fun createPresenter(): BasePresenter {
        return ItemOptionsPresenter()
    }

    override fun setupViews() {
        mToolBar!!.setBackgroundColor(ColorUtil.parseColor(toolbarColor))

        appCompatActivity.setSupportActionBar(mToolBar)
        val actionBar = appCompatActivity.supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        mToolBar!!.setNavigationOnClickListener { appCompatActivity.onBackPressed() }
        // Stays unclickable until an item arrives in the subscriber below.
        mAddToCartButton!!.isClickable = false
        mAddToCartButton!!.text = resources.getString(R.string.add_to_cart)
        updateLoadingState()
        itemSubject!!.subscribe {
            mItem = it

            mAddToCartButton!!.isClickable = true

            analytics!!.viewItem(it.id.toString(), it.name!!)

            val actionBar = appCompatActivity.supportActionBar!!
            actionBar.setTitle(mItem!!.name)

            // A new adapter is built for every item emitted, replacing the previous one and its
            // rows.
            adapter = ItemOptionsAdapter(this@ItemOptionsFragment, mItem)
            adapterSubject!!.onNext(adapter)

            mRecyclerView!!.adapter = adapter
            layoutManager = SnappingLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false, R.dimen.scroll_offset)
            mRecyclerView!!.layoutManager = layoutManager

            mRecyclerView!!.itemAnimator = DeliveryItemAnimator()

            // Shows the saved total, so a restored screen displays the earlier price right away.
            updateTotal(mTotalItemPrice)
        }
    }

    override fun showLoading() {
        isLoading++
        updateLoadingState()
    }

    override fun hideLoading() {
        isLoading--
        updateLoadingState()
    }

    private fun updateLoadingState() {
        if (isLoading > 0) {
            // Example: two showLoading calls and one hideLoading leave the counter at 1, so the
            // spinner stays.
            mAddToCartButton!!.visibility = View.INVISIBLE

            mLoading!!.visibility = View.VISIBLE
        } else {
            mAddToCartButton!!.visibility = View.VISIBLE
            // Fades the button in every time the counter is 0 or below, including the first call
            // from setupViews.
            mAddToCartButton!!.alpha = 0f
            mAddToCartButton!!.animate().alpha(1f).start()
            mLoading!!.visibility = View.GONE
        }
    }

    override fun showSnackbar(text: String) {
        Snackbar.make(mCoordinator!!, text, Snackbar.LENGTH_LONG)
                .show()
    }

    /**
     * Rebuilds all rows in order: header, amount, mapped property rows, then a trailing Note row.
     */
    fun setProperties(properties: List<Property>) {
        val size = adapter!!.items.size
        adapter!!.items.clear()
        adapter!!.notifyItemRangeRemoved(0, size)
        adapter!!.addHeader()
        adapter!!.addItemAmount()
        // Runs synchronously on the calling thread. Each property maps to zero or more rows, the
        // filter drops some of them, and the result is an empty list when nothing remains.
        val items = BlockingObservable.from(Observable.from(properties)
                .flatMap(PropertyToAdapterItemMapper)
                .filter(AdapterItemFilter)
                .toList())
                .firstOrDefault(ArrayList())
        adapter!!.items.addAll(items)
        // The inserted block starts after the header and amount rows. With 2 such rows and 5
        // mapped rows, the call is (2, 5).
        adapter!!.notifyItemRangeInserted(adapter!!.items.size - items.size, items.size)
        adapter!!.items.add(ItemOptionsAdapter.AdapterItem.Note())
        adapter!!.notifyItemInserted(adapter!!.items.size - 1)
    }

    fun updateTotal(value: Double?) {
        mTotalItemPrice = value

        // Uses the device locale for the number format, with the currency code taken from a string
        // resource. Currency.getInstance throws if that code is not a valid ISO 4217 code.
        val currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        currencyFormatter.currency = Currency.getInstance(getString(R.string.currency))

        mTotalTextView!!.text = currencyFormatter.format(mTotalItemPrice)
    }

    @OnClick fun onClickAddToCart() {
        (presenter as ItemOptionsPresenter).addToCart()
    }

    /**
     * Changes only clickability; the button's visibility and look are left as they are.
     */
    fun setAddToCartEnabled(isEnabled: Boolean) {
        mAddToCartButton!!.isClickable = isEnabled
    }

    /**
     * Does nothing if no adapter exists yet or no header matches the name.
     */
    fun scrollToPropertyHeader(propertyName: String) {

        if (adapter == null) {
            return
        }

        var position = -1
        for (i in 0 until adapter!!.items.size) {
            val item = adapter!!.items[i]
            // Relies on every ITEM_PROPERTY_NAME row being a PropertyHeader; only the first match
            // is used.
            if (item.getViewType() == ItemOptionsAdapter.ITEM_PROPERTY_NAME) {
                val header = item as ItemOptionsAdapter.AdapterItem.PropertyHeader
                if (header.property.name == propertyName) {
                    position = i
                    break
                }
            }
        }

        if (position != -1) {
            mRecyclerView!!.smoothScrollToPosition(position)
        }
    }

    fun refreshAmount(offerAmount: Int) {
        adapterSubject!!.subscribe(Action1<ItemOptionsAdapter> { itemOptionsAdapter ->
            for (i in 0 until itemOptionsAdapter.items.size) {
                val item = itemOptionsAdapter.items[i]

                // Only the first amount row is updated. The layout id passed as payload lets the
                // row be rebound partially instead of fully.
                if (item.getViewType() == ItemOptionsAdapter.ITEM_AMOUNT) {
                    (item as ItemOptionsAdapter.AdapterItem.ItemAmount)
                            .amount = offerAmount
                    itemOptionsAdapter.notifyItemChanged(i, R.layout.itemviewholder_itemamount)
                    break
                }
            }
        })
    }

    fun setItem(item: Item) {
        // The subject is fed before the presenter hears of the item, so the adapter exists first
        // if setupViews has already subscribed.
        itemSubject!!.onNext(item)

        (presenter as ItemOptionsPresenter).onGotItem(item)
    }

    fun showErrorAndFinish(errorMessage: String) {
        Toast.makeText(appCompatActivity, errorMessage, Toast.LENGTH_LONG)
                .show()
        appCompatActivity.finish()
    }

    /**
     * Colours the toolbar and the status bar with the screen's colour, the app's own while the
     * store's is not known yet.
     */
    fun setupColor() {
        setupColor(toolbarColor)
    }

    fun setupColor(color: String?) {
        // Stored so that setupViews and the no-argument overload reuse it.
        toolbarColor = color
        // Falls back to the primary colour when the given one cannot be used.
        val parsed = ColorUtil.colorOrDefault(ColorUtil.parseColor(color), ColorUtil.primaryColor())
        mToolBar!!.setBackgroundColor(parsed)
        StatusBarColor.setColor(activity, parsed, true)
    }

    /**
     * Hides the options while the cart line being edited is looked up.
     */
    fun hideForm(hide: Boolean) {
        mRecyclerView!!.visibility = if (hide) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Scrolls to the last row (the note), so it stays in sight above the keyboard.
     */
    fun pushToBottom() {
        // On an empty adapter the position passed is -1.
        mRecyclerView!!.smoothScrollToPosition(adapter!!.itemCount - 1)
    }

    fun pushToTop() {
        mRecyclerView!!.smoothScrollToPosition(0)
    }

    companion object
}
