/*
 * Runs a store's menu screen: it loads the store from a launch argument or a store deep link,
 * lists the menu in a RecyclerView, and reacts to the presenter by updating the store status, the
 * delivery info, the last order and the notification bell. Work that needs something not yet there
 * waits on BehaviorSubjects: for the options menu, for the business hours, or for the menu list
 * (scrollSubject). Actions that need a delivery address first are saved as a PENDING_ACTION code
 * and run again after the address picker or the takeout choice. Activity results come back through
 * request codes. The toolbar fades in as the header scrolls away.
 */
package com.ellenia.direto.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.MenuAdapter
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.extensions.setBackgroundCompat
import com.ellenia.direto.extensions.setElevationCompat
import com.ellenia.direto.interfaces.BottomNavigationInterface
import com.ellenia.direto.interfaces.OrderSchedulerFragmentInterface
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.model.NotificationsResponse
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Category
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.PurchaseHistory
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.presenters.StorePresenter
import com.ellenia.direto.utils.Analytics
import com.ellenia.direto.utils.DateHelper
import com.ellenia.direto.utils.DeepLinkUtil
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.ScheduleOrderUtil
import com.ellenia.direto.utils.SurveyGoodRatingDetector
import com.ellenia.direto.utils.TextHelper

import icepick.State

import java.util.Calendar
import java.util.Date

import rx.subjects.BehaviorSubject

class StoreFragment : BaseFragment(), OrderSchedulerFragmentInterface {
    @BindView(R.id.recycler_view)
    @JvmField
    var mRecyclerView: RecyclerView? = null
    @BindView(R.id.toolbar)
    @JvmField
    var mToolbar: Toolbar? = null
    @BindView(R.id.appbar)
    @JvmField
    var mAppbar: AppBarLayout? = null
    @BindView(R.id.coordinator_layout)
    @JvmField
    var mCoordinatorLayout: CoordinatorLayout? = null

    /**
     * Saved and restored as instance state; updateStoreStatus keeps it as an ArrayList, and
     * onCreate replays it into businessHoursSubject after recreation.
     */
    @State
    @JvmField
    var mBusinessHours: ArrayList<BusinessHour>? = null

    @State
    @JvmField
    var mIsOpenNow = false

    /**
     * Holds the latest business hours so a waiting PENDING_ACTION_GO_TO_CART runs as soon as the
     * hours are known, or at once if they already are.
     */
    private var businessHoursSubject: BehaviorSubject<ArrayList<BusinessHour>>? = null

    @State
    @JvmField
    var mStoreName: String = ""

    @State
    @JvmField
    var mBackgroundColor: String = ""

    @State
    @JvmField
    var mCategoriesColor: String? = null

    @State
    @JvmField
    var mStoreEncodedName: String = ""

    @State
    @JvmField
    var mFormattedPhone: String = ""

    @State
    @JvmField
    var mShowMoreInfo = false

    @State
    @JvmField
    var mShowAboutUs = false

    @State
    @JvmField
    var mOnlyScheduledOrders = false

    @State
    @JvmField
    var mShowCartWhenIsOpenNow = false

    @State
    @JvmField
    var mCartButtonVisible = false

    @State
    @JvmField
    var mHasStopped = false

    @State
    @JvmField
    var mFreeDeliveryText: String? = null

    @State
    @JvmField
    var mCheapestDeliveryFee: Double? = null

    @State
    @JvmField
    var mReliableCheapestDeliveryFee: Boolean? = null

    @State
    @JvmField
    var mMinWait: Int? = null

    @State
    @JvmField
    var mMaxWait: Int? = null

    /**
     * Not read or written anywhere in this class.
     */
    @State
    @JvmField
    var mMemgerGetMember: String? = null

    @BindView(R.id.last_order_footer)
    @JvmField
    var mLastOrderFooter: View? = null

    @BindView(R.id.last_order_footer_content)
    @JvmField
    var mLastOrderFooterContent: View? = null

    @BindView(R.id.last_order_status)
    @JvmField
    var mLastOrderStatus: TextView? = null

    @BindView(R.id.last_order_payment)
    @JvmField
    var mLastOrderPayment: TextView? = null

    @BindView(R.id.last_order_address)
    @JvmField
    var mLastOrderAddress: TextView? = null

    @BindView(R.id.last_order_time)
    @JvmField
    var mLastOrderTime: TextView? = null

    @BindView(R.id.last_order_total)
    @JvmField
    var mLastOrderTotal: TextView? = null

    @BindView(R.id.last_order_date)
    @JvmField
    var mLastOrderDate: TextView? = null

    @BindView(R.id.last_order_arrow)
    @JvmField
    var mLastOrderArrow: ImageView? = null

    @State
    @JvmField
    var mSelectedItem: Item? = null

    @State
    @JvmField
    var mItemBeforeRequestingItemOption: Item? = null

    /**
     * Replays the newest menu to every whenOptionsMenuIsCreated subscriber, so menu changes asked
     * for before onCreateOptionsMenu are applied once the menu exists.
     */
    private val optionsMenuSubject: BehaviorSubject<Menu> = BehaviorSubject.create()

    /**
     * Only waited on in this class, always through first(), which takes the current or next value
     * once and then unsubscribes.
     */
    val scrollSubject = BehaviorSubject.create<Boolean>()

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    /**
     * Callback for one schedule choice; onScheduleSelected fires it once and then clears it.
     */
    private var scheduleCallback: OnNextSubscriber<Boolean>? = null

    var analytics: Analytics? = null

    // Fades the toolbar in while the store header scrolls out of view
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Below the first row, the header is fully scrolled away and the toolbar is fully opaque.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val manager = mRecyclerView!!.layoutManager as LinearLayoutManager
            if (manager.findFirstVisibleItemPosition() == 0) {
                if (mRecyclerView!!.computeVerticalScrollOffset() > 0) {
                    val offset = mRecyclerView!!.computeVerticalScrollOffset().toFloat()
                    // The header height sets the fade distance. For example, a 400px header
                    // scrolled by 100px gives 0.25, which applyHeaderAlpha turns into background
                    // alpha 63 and a blank title.
                    var alpha = offset / adapter!!.header.height
                    // Clamped to 0..1 because the offset can pass the header height while row 0 is
                    // still partly on screen.
                    if (alpha > 1f) {
                        alpha = 1f
                    } else if (alpha < 0f) {
                        alpha = 0f
                    }
                    applyHeaderAlpha(alpha)
                    return
                }
                // The offset is zero with row 0 on top, so the toolbar goes fully transparent.
                applyHeaderAlpha(0f)
                return
            }
            applyHeaderAlpha(1f)
        }
    }

    override fun getSnackbarAnchor(): View? = mCoordinatorLayout

    /**
     * The presenter from createPresenter is always a StorePresenter, so this cast holds.
     */
    val storePresenter: StorePresenter
        get() = presenter as StorePresenter

    override fun createPresenter() = StorePresenter()

    @State
    @JvmField
    var mStoreId: Long? = null

    /**
     * Counts the loading requests still open; showLoading adds one and hideLoading takes one away.
     */
    @State
    @JvmField
    var mIsLoading = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A store id already held in state is saved to the preferences under "store_id".
        mStoreId?.let {
            AppPreferences.getInstance().saveLong("store_id", it)
        }

        analytics = Analytics.getInstance(activity!!)

        // getLong returns 0 for a missing key, so 0 means no "active_store" id was given. In that
        // case the id of a parcelled "store" is used, and 0 stays if neither is present.
        var storeId: Long? = 0L
        if (arguments != null && arguments!!.getLong("active_store") != 0L) {
            storeId = arguments!!.getLong("active_store")
        } else if (arguments?.getParcelable<Store>("store") != null) {
            val store = arguments?.getParcelable<Store>("store")
            storeId = store!!.id
        }

        val bundle = Bundle()
        // The analytics event carries the store id as text, for example "42", or "0" when no id
        // was found.
        bundle.putString("item_category", storeId.toString())
        analytics!!.firebaseAnalytics.logEvent("view_item_list", bundle)

        businessHoursSubject = BehaviorSubject.create()
        // Replays the saved hours so a pending cart action is not left waiting for a reload after
        // the fragment is recreated.
        if (mBusinessHours != null) {
            businessHoursSubject!!.onNext(mBusinessHours)
        }

        // An encoded store name passed in the arguments takes priority over the activity's launch
        // URI.
        if (arguments != null && !arguments!!.getString("store_encoded", "").isEmpty()) {
            storePresenter.requestStore(arguments!!.getString("store_encoded", ""))
        } else {
            val intent = requireAppCompatActivity().intent
            val uri = intent.data
            uri?.let {
                // A URI that is not a store link ends the activity with a generic error. With no
                // URI at all, no store is requested here.
                if (DeepLinkUtil.isStoreLink(it.toString()))
                    storePresenter.requestStore(DeepLinkUtil.getLastSegment(it.toString()))
                else if (!DeepLinkUtil.isStoreLink(it.toString())) {
                    Toast.makeText(requireAppCompatActivity(), resources.getString(R.string.generic_error), Toast.LENGTH_LONG).show()
                    requireAppCompatActivity().finish()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        enableOptionsMenu()
        val view = inflater.inflate(R.layout.fragment_store, container, false)

        return view
    }

    /**
     * Rebuilt whenever the options menu is recreated; the saved flags put back the item visibility
     * that earlier calls had set.
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.store_menu, menu)
        menu?.let {
            val moreInfo = it.findItem(R.id.more_info)
            moreInfo.isVisible = mShowMoreInfo

            // Multi-store builds show the other-stores entry and move it and more-info into the
            // overflow menu.
            if (resources.getBoolean(R.bool.isMultiStore)) {

                val otherStores = it.findItem(R.id.other_stores)
                otherStores.isVisible = true
                it.findItem(R.id.more_info).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                it.findItem(R.id.other_stores).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            }
        }

        if (mShowAboutUs) {
            showNavigationAboutUs()
        }

        // Pushed after the menu is set up, so every waiting callback works on the finished menu.
        // Older subscriptions stay active and run again on each new menu.
        optionsMenuSubject.onNext(menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Subscriptions are never removed, so function runs on the current menu (if there is one) and
     * again on every recreated menu.
     */
    fun whenOptionsMenuIsCreated(function: (Menu?) -> Unit) {
        optionsMenuSubject.subscribe(object : OnNextSubscriber<Menu>() {
            override fun onNext(menu: Menu?) {
                function.invoke(menu)
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.search -> storePresenter.openMenuChooser()
            R.id.more_info -> showMoreInfoDialog()
            R.id.about_us -> startActivity(IntentsFactory.createAboutUsIntent(activity))
            R.id.delivery_areas -> startActivity(IntentsFactory.createDeliveryFeesMapIntent(activity))
            R.id.other_stores -> startActivity(IntentsFactory.createBrandIntent(activity))
            // Started for a result so the bell icon can be reset when the user comes back.
            R.id.notifications -> startActivityForResult(IntentsFactory.createNotificationsIntent(activity), REQUEST_NOTIFICATIONS)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CHOOSE_MENU_OPTION) { // Menu option chosen
            if (resultCode != Activity.RESULT_OK) return
            // A RESULT_OK from the menu chooser is expected to carry data; a null would throw
            // here.
            data!!
            val category = data.getParcelableExtra<Category?>("category")
            if (category != null) {
                // Waits for the menu list before scrolling. The adapter's categories list maps a
                // category index to that category's adapter position.
                scrollSubject.first().subscribe(object : OnNextSubscriber<Boolean>() {
                    override fun onNext(loaded: Boolean) {
                        val position = adapter!!.getCategoryIndex(category)
                        layoutManager!!.scrollToPositionWithOffset(adapter!!.categories[position], 0)
                        flashCategoryAtPosition(position)
                    }
                })

            } else {
                val item = data.getParcelableExtra<Item?>("item")
                if (item != null) {
                    // After scrolling to the item, its options open, and the result comes back
                    // under REQUEST_OPTIONS.
                    scrollSubject.first().subscribe(object : OnNextSubscriber<Boolean>() {
                        override fun onNext(loaded: Boolean) {
                            layoutManager!!.scrollToPositionWithOffset(adapter!!.getItemPosition(item), 0)
                            openItemOptions(this@StoreFragment, item)
                        }
                    })
                }
            }
        } else if (requestCode == REQUEST_OPTIONS) { // Item options chosen
            if (resultCode == Activity.RESULT_OK) {
                // The item is taken from state rather than from the result, so the name still
                // shows if the fragment was recreated while the options screen was open.
                showMessage(resources.getString(R.string.added_to_cart, mItemBeforeRequestingItemOption?.name))
            }
        } else if (requestCode == REQUEST_ADDRESS) {
            // The result code is not checked; any result that carries data saves the address and
            // resumes the action that was waiting for it.
            if (data != null) {
                storePresenter.saveAddress(data.getParcelableExtra<Address>("resultAddress"))
                runPendingAction(mMethodToCallAfterGotAddress)
            }
        } else if (requestCode == REQUEST_NOTIFICATIONS) {
            // Coming back from notifications always restores the plain bell icon.
            whenOptionsMenuIsCreated { menu ->
                menu?.findItem(R.id.notifications)?.icon = ContextCompat.getDrawable(activity!!, R.drawable.ic_notifications)
            }
        }
    }

    /**
     * Holds a PENDING_ACTION code across the address picker round trip; it is kept in state
     * because the picker is a separate activity.
     */
    @State
    @JvmField
    var mMethodToCallAfterGotAddress = 0

    /**
     * Unknown codes, including the default 0, do nothing.
     */
    private fun runPendingAction(action: Int) {
        when (action) {
            // Waits for the business hours so mIsOpenNow is current. If the store is open and
            // takes immediate orders, the cart opens directly; otherwise a time must be scheduled
            // first.
            PENDING_ACTION_GO_TO_CART -> businessHoursSubject!!.first().subscribe(object : OnNextSubscriber<ArrayList<BusinessHour>>() {
                override fun onNext(businessHours: ArrayList<BusinessHour>) {
                    if (mIsOpenNow && !mOnlyScheduledOrders) {
                        startActivity(IntentsFactory.createCartIntent(activity))
                    } else {
                        scheduleOrder(object : OnNextSubscriber<Boolean>() {
                            override fun onNext(scheduled: Boolean) {
                                startActivity(IntentsFactory.createCartIntent(activity))
                            }
                        })
                    }
                }
            })
            // Uses the item stored by onMenuItemSelected or startDeliveryMethodChooser.
            PENDING_ACTION_OPEN_ITEM_OPTIONS -> mSelectedItem?.let { openItemOptions(this, it) }
            PENDING_ACTION_SHOW_MORE_INFO -> showMoreInfoDialog()
        }
    }

    /**
     * Kept so onClickDeliveryFeeOnMoreInfoDialog can close it, and so a second call replaces the
     * first dialog instead of stacking on it.
     */
    private var moreInfoDialog: Dialog? = null
    @SuppressLint("InflateParams")
    private fun showMoreInfoDialog() {
        val layoutInflater = LayoutInflater.from(requireAppCompatActivity())
        val dialogView = layoutInflater.inflate(R.layout.more_info_dialog, null, false)

        // The calculate button starts hidden and is only shown when the async address check
        // reports that no address is set.
        dialogView.findViewById<View>(R.id.calculate).visibility = View.GONE

        val freeDeliveryInfo = TextHelper.firstNonEmpty(mFreeDeliveryText, "")
        // Free-delivery text takes priority over any fee logic.
        if (freeDeliveryInfo.isNotEmpty()) {
            val text = dialogView.findViewById<TextView>(R.id.delivery_fee)
            text.text = mFreeDeliveryText
        } else if (mReliableCheapestDeliveryFee!!) {
            // With a reliable fee but no fee value, the whole delivery-fee row is hidden.
            if (mCheapestDeliveryFee == null) {
                dialogView.findViewById<View>(R.id.delivery_fee_container).visibility = View.GONE
            } else {
                storePresenter.hasAddress(object : OnNextSubscriber<Boolean>() {
                    override fun onNext(hasAddress: Boolean) {
                        if (!hasAddress) {
                            val calculate = dialogView.findViewById<View>(R.id.calculate)
                            calculate.visibility = View.VISIBLE
                            calculate.setOnClickListener { onClickDeliveryFeeOnMoreInfoDialog() }
                        }
                    }
                })
            }
        } else {
            storePresenter.hasAddress(object : OnNextSubscriber<Boolean>() {
                override fun onNext(hasAddress: Boolean) {
                    if (!hasAddress) {
                        val calculate = dialogView.findViewById<View>(R.id.calculate)
                        calculate.visibility = View.VISIBLE
                        calculate.setOnClickListener { onClickDeliveryFeeOnMoreInfoDialog() }
                    }
                }
            })
        }

        // Scheduled-only stores have no wait time to show, so that row and its text are removed.
        if (mOnlyScheduledOrders) {
            dialogView.findViewById<View>(R.id.waiting_time_icon).visibility = View.GONE
            dialogView.findViewById<View>(R.id.waiting_time_label).visibility = View.GONE
            dialogView.findViewById<View>(R.id.additional_info).visibility = View.GONE
        } else {
            dialogView.findViewById<TextView>(R.id.additional_info).text =
                    getString(R.string.wait_time_interval, mMinWait, mMaxWait)
        }

        val formattedPhone = TextHelper.firstNonEmpty(mFormattedPhone)
        // No phone number means the phone icon, label and value are all hidden.
        if (formattedPhone.isEmpty()) {
            dialogView.findViewById<View>(R.id.phone_icon).visibility = View.GONE
            dialogView.findViewById<View>(R.id.phone_label).visibility = View.GONE
            dialogView.findViewById<View>(R.id.phone).visibility = View.GONE
        } else {
            dialogView.findViewById<TextView>(R.id.phone).text = mFormattedPhone
        }

        if (moreInfoDialog?.isShowing == true) {
            moreInfoDialog?.dismiss()
        }
        moreInfoDialog = AlertDialog.Builder(requireAppCompatActivity())
                .setTitle(R.string.more_info)
                .setView(dialogView)
                .setPositiveButton(R.string.ok) { dialogInterface, _ -> dialogInterface.dismiss() }
                .setCancelable(true)
                .show()
    }

    var dialog: Dialog? = null

    /**
     * Saves the action before the picker launches; onActivityResult reads it back under
     * REQUEST_ADDRESS.
     */
    fun startAddressSelection(method: Int) {
        val intent = IntentsFactory.createAddressIntent(activity, false)
        mMethodToCallAfterGotAddress = method
        startActivityForResult(intent, REQUEST_ADDRESS)
    }

    var adapter: MenuAdapter? = null

    var layoutManager: LinearLayoutManager? = null

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // Each time the fragment becomes visible, its own toolbar becomes the activity's action
        // bar again, deferred through whenInitialized.
        if (visible) {
            whenInitialized {
                requireAppCompatActivity().setSupportActionBar(mToolbar)
            }
        }
    }

    override fun setupViews() {
        // The adapter needs analytics, which onCreate sets up, so this runs after onCreate.
        adapter = MenuAdapter(this, mRecyclerView!!, analytics!!)
        mRecyclerView!!.adapter = adapter
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mRecyclerView!!.layoutManager = layoutManager
        mRecyclerView!!.itemAnimator = null

        val typedValue = TypedValue()
        // A negative top margin the size of the action bar pulls the list up behind the
        // transparent toolbar, so the header starts at the top of the screen.
        if (activity!!.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            val actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
            val layoutParams = mRecyclerView!!.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.topMargin = -actionBarHeight
        }

        mRecyclerView!!.addOnScrollListener(scrollListener)
        // Puts the loading row back when loading was in progress before the views were rebuilt.
        if (mIsLoading > 0) adapter!!.showLoading()

        // Starts with a transparent toolbar and no title, matching a list that has not been
        // scrolled.
        applyHeaderAlpha(0f)

        mLastOrderFooter!!.visibility = View.GONE
        bottomSheetBehavior = BottomSheetBehavior.from(mLastOrderFooter!!)
        bottomSheetBehavior!!.peekHeight = resources.getDimensionPixelSize(R.dimen.last_order_sheet_collapsed)
        // The last-order sheet starts hidden; showLastOrder pins it when an order is still active.
        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN

        val lastOrderFooterClickListener = View.OnClickListener {
            val behavior = bottomSheetBehavior!!
            // Tapping the arrow or the content switches the sheet between expanded and collapsed.
            behavior.state = if (behavior.state == BottomSheetBehavior.STATE_EXPANDED)
                BottomSheetBehavior.STATE_COLLAPSED
            else
                BottomSheetBehavior.STATE_EXPANDED
        }
        mLastOrderArrow!!.setOnClickListener(lastOrderFooterClickListener)
        mLastOrderFooterContent!!.setOnClickListener(lastOrderFooterClickListener)

        if (SurveyGoodRatingDetector.shouldShowReviewDialog()) {
            AlertDialog.Builder(activity!!)
                    .setMessage(R.string.would_you_like_to_review_us)
                    .setPositiveButton(R.string.sure) { _, _ ->
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity!!.packageName)))
                    }
                    .setNegativeButton(R.string.not_now) { dialogInterface, _ -> dialogInterface.dismiss() }
                    .show()
        }
    }

    override fun showLoading() {
        // Counted so that overlapping requests share one loading row.
        mIsLoading++
        adapter!!.showLoading()
    }

    override fun hideLoading() {
        // The row is hidden only when the count reaches zero. For example, two shows and one hide
        // leave it visible; the second hide removes it.
        mIsLoading--
        if (mIsLoading == 0) {
            adapter!!.hideLoading()
        }
    }

    fun showMoreInfoOption() {
        // The flag lets onCreateOptionsMenu show the item again on a rebuilt menu.
        mShowMoreInfo = true
        whenOptionsMenuIsCreated { menu -> menu?.findItem(R.id.more_info)?.isVisible = true }
    }

    fun updateStoreStatus(storeIsOpen: Boolean, scheduled: String, businessHours: List<BusinessHour>) {
        // When alwaysOpen is set, the store counts as open whatever the server reports, and the
        // timetable label becomes "open until 23:00".
        mIsOpenNow = storeIsOpen || alwaysOpen

        // Copied into an ArrayList for the state field. Pushing it to the subject releases any
        // cart action that was waiting for the hours.
        mBusinessHours = ArrayList(businessHours.size)
        mBusinessHours!!.addAll(businessHours)
        businessHoursSubject!!.onNext(mBusinessHours)

        val scheduledUntil = if (alwaysOpen) getString(R.string.open_until, "23:00") else scheduled
        adapter!!.setStoreTimeTable(mIsOpenNow, scheduledUntil, businessHours)

    }

    fun showNavigationAboutUs() {
        // Remembered so onCreateOptionsMenu shows the entry again on a rebuilt menu.
        mShowAboutUs = true
        whenOptionsMenuIsCreated { menu -> menu?.findItem(R.id.about_us)?.isVisible = true }
    }

    fun hideNavigationAboutUs() {
        // Clearing the flag stops onCreateOptionsMenu from showing the entry again. The
        // subscription applies the hide action to the current and later menus.
        mShowAboutUs = false
        whenOptionsMenuIsCreated { menu -> menu?.let(HideNavigationAboutUsAction) }
    }

    /**
     * Offers the more-info dialog once the wait times or the delivery fee it shows are known.
     */
    fun updateDeliveryInfo() {
        // The mShowMoreInfo check means repeated updates add only one menu subscription. A
        // scheduled-only store qualifies even when it has no wait or fee data.
        if (!mShowMoreInfo && (mOnlyScheduledOrders || mMinWait != null || mCheapestDeliveryFee != null)) {
            showMoreInfoOption()
        }
    }

    /**
     * The promotions tab (the loyalty and referral code page) is shown only where the store has a
     * loyalty program and the user is logged in.
     */
    fun setLoyaltyProgramVisible(visible: Boolean) {
        (parentFragment as? BottomNavigationInterface)?.setMemberGetMemberVisible(visible)
    }

    /**
     * The search was asked for before the menu arrived: it opens once the menu has loaded.
     */
    fun waitForResponseThenSimulateClickOnSearch() {
        // Asked for before the menu arrived: the search opens once the menu has loaded.
        scrollSubject.first().subscribe(object : OnNextSubscriber<Boolean>() {
            override fun onNext(loaded: Boolean) {
                storePresenter.openMenuChooser()
            }
        })
    }

    /**
     * Marks the bell with the unread badge while any notification is unread.
     */
    fun showNotifications(notifications: Any?) {
        // A response of another type, or with no list, counts as empty and hides the badge. A read
        // flag that is null counts as unread, so [read=true, read=null] shows the badge.
        val unread = (notifications as? NotificationsResponse)?.notificationsList?.notifications.orEmpty().any { it.read != true }
        val action = if (unread) ShowUnreadNotificationBadgeAction(this) else HideUnreadNotificationBadgeAction(this)
        whenOptionsMenuIsCreated { menu -> menu?.let(action) }
    }

    fun showMenuItemUnavailableDialog(message: String?) {
        AlertDialog.Builder(requireAppCompatActivity())
                .setTitle(R.string.item_unavailable)
                .setMessage(message)
                .setPositiveButton(R.string.ok) { dialogInterface, _ -> dialogInterface.dismiss() }
                .setCancelable(true)
                .show()
    }

    /**
     * Tells the user the store is closed. Where orders can be scheduled, choosing a time goes on
     * with the item; otherwise the user can only come back later.
     */
    fun showClosedStoreAlert(canSchedule: Boolean, proceed: () -> Unit) {
        // An empty next-opening text picks the generic closed message instead of one with a time.
        val nextOpeningText = BusinessHour.getNextOpeningText(mBusinessHours)
        val builder = AlertDialog.Builder(requireAppCompatActivity())
                .setTitle(R.string.store_unavailable_now)
                .setPositiveButton(R.string.come_back_later) { dialogInterface, _ -> dialogInterface.dismiss() }
        if (canSchedule) {
            builder.setMessage(if (nextOpeningText.isEmpty()) getString(R.string.store_closed_with_scheduled_order)
                    else getString(R.string.store_will_open_at_with_scheduled_order, nextOpeningText))
            // proceed only runs after a time is picked in the scheduler, through scheduleCallback
            // and onScheduleSelected.
            builder.setNeutralButton(R.string.schedule_order) { _, _ ->
                scheduleOrder(object : OnNextSubscriber<Boolean>() {
                    override fun onNext(scheduled: Boolean) {
                        proceed()
                    }
                })
            }
        } else {
            builder.setMessage(if (nextOpeningText.isEmpty()) getString(R.string.store_closed)
                    else getString(R.string.store_will_open_at, nextOpeningText))
        }
        builder.show()
    }

    /**
     * No address is chosen yet: delivery or takeout is asked first, then the item's options open.
     */
    fun startDeliveryMethodChooser(item: Item) {
        // Saved so PENDING_ACTION_OPEN_ITEM_OPTIONS can open this item once the method and address
        // are settled.
        mSelectedItem = item
        showDeliveryMethodDialog(PENDING_ACTION_OPEN_ITEM_OPTIONS)
    }

    /**
     * Opens the item's options when an address (or takeout) is already chosen; otherwise the
     * delivery method chooser comes first and opens them afterwards.
     */
    fun onMenuItemSelected(item: Item) {
        // Stored before the async check so a later pending action opens this same item. The
        // options open only when the presenter reports an address.
        mSelectedItem = item
        storePresenter.hasAddress(object : OnNextSubscriber<Boolean>() {
            override fun onNext(hasAddress: Boolean) {
                if (hasAddress) {
                    openItemOptions(this@StoreFragment, item)
                }
            }
        })
    }

    override fun showMessage(message: String) {
        val snackbar = Snackbar.make(
                mCoordinatorLayout!!,
                message,
                Snackbar.LENGTH_SHORT
        )
        snackbar.show()
    }

    /**
     * With no categories color the drawable stays transparent. Elevation scales with alpha, and
     * the store name shows only when the toolbar is fully opaque.
     */
    private fun applyHeaderAlpha(alpha: Float) {
        val background: Drawable =
                if (mCategoriesColor == null)
                    ColorDrawable()
                else
                    ColorDrawable(Color.parseColor(mCategoriesColor))

        // Maps 0..1 onto 0..255, truncating; 0.25 gives 63.
        background.alpha = (alpha * 255).toInt()

        mAppbar?.setBackgroundCompat(background)

        mAppbar?.setElevationCompat(alpha * activity!!.resources
                .getDimensionPixelSize(R.dimen.toolbar_elevation).toFloat())

        if (alpha == 1f) {
            mToolbar?.title = mStoreName
        } else {
            mToolbar?.title = ""
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes quietly only after a real stop, not after a configuration change.
        if (mHasStopped) {
            mHasStopped = false
            storePresenter.quietRefresh()
        }
    }

    override fun onStop() {
        // Rotation and other configuration changes do not count as stopping, so they do not
        // trigger a refresh in onResume.
        if (!activity!!.isChangingConfigurations) {
            mHasStopped = true
        }

        super.onStop()
    }


    /**
     * The sheet must be hideable before it accepts STATE_HIDDEN; showLastOrder turns hiding off
     * while an order is active.
     */
    private fun hideLastOrderFooter() {
        mLastOrderFooter!!.visibility = View.GONE
        bottomSheetBehavior!!.isHideable = true
        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
    }


    override fun onScheduleSelected(calendar: Calendar) {
        // The chosen time is saved even when no callback is waiting.
        storePresenter.setScheduleTime(calendar.timeInMillis)
        if (scheduleCallback != null) {
            // Cleared after firing so a later schedule choice does not repeat the same action.
            scheduleCallback!!.onNext(true)
            scheduleCallback = null
        }
    }

    fun showLastOrder(history: PurchaseHistory?) {
        // No history removes the last-order row from the list and hides the sheet.
        if (history == null) {
            adapter!!.removeLastOrder()
            hideLastOrderFooter()
            return
        }

        // Finished orders, DONE or REJECTED, go into the list. Any other status pins a collapsed
        // sheet that cannot be swiped away.
        if (history.status == "DONE" || history.status == "REJECTED") {
            adapter!!.addLastOrder(history)
            hideLastOrderFooter()
        } else {
            mLastOrderFooter!!.visibility = View.VISIBLE
            bottomSheetBehavior!!.isHideable = false
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            // An active order must have a timestamp, a status and an address, because each is
            // unwrapped with !!.
            mLastOrderDate!!.text = DateHelper.formatDate(activity, Date(history.timestamp!!))
            mLastOrderTotal!!.text = getString(R.string.last_order_total, history.total)
            // Returns a pair of label text and color resource for the status, which depends on
            // whether the order is takeout.
            val statusDisplay = PurchaseHistory.getStatusDisplay(requireAppCompatActivity(), history.status!!, history.address!!.isTakeout)
            mLastOrderStatus!!.text = statusDisplay.first!!.toUpperCase()
            mLastOrderStatus!!.setTextColor(ContextCompat.getColor(requireAppCompatActivity(), statusDisplay.second!!))
            if (history.address!!.isTakeout) {
                mLastOrderAddress!!.setText(R.string.delivery_method_takeout)
            } else {
                mLastOrderAddress!!.text = getString(R.string.address_to_delivery, history.address!!.formattedAddress())
            }

            // The time row shows only when scheduled is exactly true; null counts as not
            // scheduled.
            if (history.scheduled != null && history.scheduled!!) {
                mLastOrderTime!!.text = DateHelper.formatTime(requireAppCompatActivity(), history.timestamp)
                mLastOrderTime!!.visibility = View.VISIBLE
            } else {
                mLastOrderTime!!.visibility = View.GONE
            }
            mLastOrderPayment!!.text = getString(R.string.last_order_payment, history.payment)

            mLastOrderArrow!!.setImageResource(R.drawable.ic_arrow_up)
        }

    }


    /**
     * nextAction is a PENDING_ACTION code, resumed after the address comes back or at once for
     * takeout.
     */
    fun showDeliveryMethodDialog(nextAction: Int) {
        AlertDialog.Builder(requireAppCompatActivity())
                .setTitle(R.string.delivery_method)
                .setMessage(R.string.delivery_method_description)
                .setPositiveButton(R.string.delivery_method_conventional) { dialog, which ->
                    dialog.dismiss()

                    startAddressSelection(nextAction)
                }
                .setNegativeButton(R.string.delivery_method_takeout) { dialog, which ->
                    dialog.dismiss()
                    // Takeout needs no address picker: a takeout Address for the current store,
                    // with id 0, is saved and the action runs at once. The store must already be
                    // loaded.
                    storePresenter.saveAddress(Address(takeout = 1, storeId = storePresenter.store!!.id, id = 0L))
                    runPendingAction(nextAction)
                }
                .setCancelable(true)
                .show()
    }

    /**
     * Launched from the given fragment, so the REQUEST_OPTIONS result reaches that fragment's
     * onActivityResult. The item is remembered so the added-to-cart message can name it.
     */
    fun openItemOptions(fragment: BaseFragment, item: Item) {
        val intent = IntentsFactory.createItemOptionsIntent(fragment.activity, item)
        mItemBeforeRequestingItemOption = item
        fragment.startActivityForResult(intent, REQUEST_OPTIONS)
    }

    /**
     * The parent fragment must implement BottomNavigationInterface; the hard cast throws
     * otherwise.
     */
    fun setBottomNavigationVisible(visible: Boolean) {
        (parentFragment as BottomNavigationInterface).setBottomNavigationVisible(visible)
    }

    private fun flashCategoryAtPosition(position: Int) {
        // The 300ms delay lets the scroll from onActivityResult settle before the visible range is
        // measured.
        mRecyclerView!!.postDelayed(object : Runnable {
            override fun run() {
                // The row after the category header must be on screen for the flash to run; the
                // flash itself targets the header's own position, scrollPosition - 1.
                val scrollPosition = adapter!!.categories[position] + 1
                val lm = layoutManager!!
                val firstVisiblePosition = lm.findFirstVisibleItemPosition()
                val lastVisiblePosition = lm.findLastVisibleItemPosition()

                if (scrollPosition in firstVisiblePosition..lastVisiblePosition) {
                    val range = lastVisiblePosition - firstVisiblePosition
                    var flashPosition = scrollPosition - firstVisiblePosition

                    val isPrevious: Boolean = if (flashPosition < range / 2) {
                        flashPosition += 1
                        true
                    } else {
                        flashPosition -= 1
                        false
                    }

                    FlashCategoryAtPositionRunnable(this@StoreFragment, scrollPosition - 1).run()
                }
            }
        }, 300)
    }

    internal fun onClickDeliveryFeeOnMoreInfoDialog() {
        // Acts only if the store check passes: the dialog closes, the delivery method is asked,
        // and PENDING_ACTION_SHOW_MORE_INFO reopens the dialog once the address is known.
        storePresenter.checkStoreOpen(object : OnNextSubscriber<Boolean>() {
            override fun onNext(result: Boolean) {
                if (result) {
                    moreInfoDialog?.dismiss()
                    showDeliveryMethodDialog(PENDING_ACTION_SHOW_MORE_INFO)
                }
            }
        })
    }

    private fun scheduleOrder(callback: OnNextSubscriber<Boolean>) {
        // Only one callback is kept; a second call before a choice is made replaces the first.
        scheduleCallback = callback
        ScheduleOrderUtil(this).show()
    }

    companion object {
        /**
         * Set only in the companion and read by updateStoreStatus; while false, the open state
         * comes from the server.
         */
        private var alwaysOpen = false

        /**
         * Request codes that onActivityResult uses to tell results apart; they must stay distinct.
         */
        private const val REQUEST_NOTIFICATIONS = 10
        const val REQUEST_CHOOSE_MENU_OPTION = 11
        private const val REQUEST_OPTIONS = 13
        private const val REQUEST_ADDRESS = 15

        /**
         * Codes kept in mMethodToCallAfterGotAddress and handled by runPendingAction; 0 is left
         * for "none".
         */
        private const val PENDING_ACTION_SHOW_MORE_INFO = 1
        private const val PENDING_ACTION_OPEN_ITEM_OPTIONS = 2
        private const val PENDING_ACTION_GO_TO_CART = 3
    }

}
