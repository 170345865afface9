/*
 * Hosts the store's main screen: a ViewPager of pages and an AHBottomNavigation bar whose tabs are
 * kept in step with each other. A fixed table of tab entries, keyed by name, holds for each tab
 * its bar item, a factory for its page, a visible flag and a position; showNavigationItems
 * rewrites those flags and positions and then rebuilds both the pager adapter's view of them and
 * the bar. The adapter is created once and reads the table through lambdas, so later changes to
 * the table reach it through notifyDataSetChanged. Every tab switch, from the bar, the pager or
 * code, goes through notifyTabChanged, which records the selected position and a most-recent-last
 * history of tab names. setupViews must run before the other public methods, because it calls
 * initNavigationItems, which builds the first set of tabs.
 */
package com.ellenia.direto.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.extensions.isSameList
import com.ellenia.direto.interfaces.BottomNavigationInterface
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.presenters.StoreParentPresenter
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.KeyboardUtilsCompat
import com.rw.keyboardlistener.KeyboardUtils
import icepick.State
import java.util.LinkedList
import timber.log.Timber

/**
 * Implements BottomNavigationInterface so that other screens can show or hide the bar and the
 * promotions tab; the loading and message callbacks do nothing here.
 */
class StoreParentFragment : BaseFragment(), BottomNavigationInterface {

    /**
     * Position of the selected tab within the visible tabs, not within the full table; it is
     * marked for Icepick state saving, as are the next two fields.
     */
    @JvmField
    @State
    var currentTabSelected = 0

    /**
     * Whether the promotions tab is included; showDefaultNavigationItems reads it.
     */
    @JvmField
    @State
    var mMemberGetMemberVisible = false

    /**
     * Last count given to updateCartBadge, reused when the badge is redrawn after a rebuild.
     */
    @JvmField
    @State
    var mNumberOfItemsInCart: Int = 0

    @JvmField
    @BindView(R.id.bottom_navigation)
    var bottomNavigation: AHBottomNavigation? = null

    @JvmField
    @BindView(R.id.view_pager)
    var viewPager: ViewPager? = null

    /**
     * Three states: null before the first build, true after it, and false to make the next
     * initNavigationItems reset the tab and the history before it rebuilds.
     */
    @JvmField
    var initialized: Boolean? = null

    @JvmField
    var alertDialog: AlertDialog? = null

    /**
     * Created on the first showNavigationItems call and reused after that.
     */
    private var pagerAdapter: PagerAdapter? = null

    override fun createPresenter(): BasePresenter {
        return StoreParentPresenter()
    }

    /**
     * Both listeners funnel into notifyTabChanged, so the history is updated whether the user taps
     * a tab or swipes a page.
     */
    override fun setupViews() {
        bottomNavigation!!.let { bottomNavigation ->
            bottomNavigation.defaultBackgroundColor = ContextCompat.getColor(activity!!, R.color.white)
            bottomNavigation.isBehaviorTranslationEnabled = false
            bottomNavigation.setNotificationAnimationDuration(600)
            bottomNavigation.inactiveColor = ContextCompat.getColor(activity!!, R.color.text_light_gray)
            bottomNavigation.accentColor = bottomNavigation.inactiveColor
            bottomNavigation.isForceTint = true
            bottomNavigation.titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW
            bottomNavigation.setOnTabSelectedListener(object : AHBottomNavigation.OnTabSelectedListener {
                override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
                    // The second argument is false, so the pager jumps to the page without a
                    // smooth scroll.
                    viewPager?.setCurrentItem(position, false)
                    notifyTabChanged(position)
                    return true
                }
            })

            viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    bottomNavigation.currentItem = position
                    notifyTabChanged(position)
                }
            })
        }
        // Registered here and removed in onDestroyView, so each view creation adds exactly one
        // listener.
        activity!!.let { KeyboardUtilsCompat.addKeyboardToggleListener(it, keyboardToggleListener) }
        initNavigationItems()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_store_parent, container, false)
    }

    private val keyboardToggleListener = object : KeyboardUtils.SoftKeyboardToggleListener {
        override fun onToggleSoftKeyboard(isVisible: Boolean) {
            Timber.d("keyboard", "keyboard visible: " + isVisible)
            // Hides the bar while the soft keyboard is open and shows it again when the keyboard
            // closes.
            bottomNavigation?.visibility = if (isVisible) View.GONE else View.VISIBLE
        }
    }

    override fun onDestroyView() {
        KeyboardUtilsCompat.removeKeyboardToggleListener(keyboardToggleListener)
        super.onDestroyView()
        clearCachedViews()
    }

    /**
     * Looks up the name of the visible tab at the position, falling back to "menu" when none
     * matches, then moves that name to the end of tabHistory. For example, [menu, cart] with menu
     * selected becomes [cart, menu].
     */
    private fun notifyTabChanged(position: Int) {
        currentTabSelected = position
        (getNavigationItems().entries.firstOrNull {
            it.value.visible && it.value.index == position
        }?.value?.name ?: "menu").let {
            tabHistory.indexOf(it).takeIf { it != -1 }?.let { tabHistory.removeAt(it) }
            tabHistory.add(it)
        }
    }

    /**
     * Reads the index last assigned to the cart entry, even when that entry is now hidden; it is 0
     * only if there is no cart entry at all.
     */
    private val cartTabIndex: Int
        get() = getNavigationItems()["cart"]?.index ?: 0

    /**
     * Each name appears at most once, and the most recently selected tab is last.
     */
    @JvmField
    val tabHistory = LinkedList<String>()

    /**
     * Runs the build only once: it returns at once when initialized is true.
     */
    fun initNavigationItems() {
        when (initialized) {
            true -> return
            false -> {
                currentTabSelected = 0
                tabHistory.clear()
            }
            null -> {
            }
        }
        showDefaultNavigationItems()
        initialized = true
    }

    fun selectCartTab() {
        bottomNavigation?.currentItem = cartTabIndex
        notifyTabChanged(cartTabIndex)
    }

    /**
     * Before the first build, only the flag is stored, and the first build then picks it up.
     */
    override fun setMemberGetMemberVisible(isVisible: Boolean) {
        mMemberGetMemberVisible = isVisible
        if (initialized == true) showDefaultNavigationItems()
    }

    /**
     * Rebuilds the tabs after a log-in or log-out, so the profile tab or the log-in tab shows.
     */
    fun refreshNavigationItems() {
        // Needed because showDefaultNavigationItems reads the user token each time it runs.
        if (initialized == true) showDefaultNavigationItems()
    }

    override fun setBottomNavigationVisible(visible: Boolean) {
        bottomNavigation?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showDefaultNavigationItems() {
        // The order of the adds sets the tab order. With an empty token and promotions off, the
        // tabs are menu, my_orders, authentication and cart at indices 0 to 3; with promotions on,
        // cart moves to index 4.
        showNavigationItems(ArrayList<String>().apply {
            add("menu")
            add("my_orders")
            add(if (UserRepository.getUserToken().isEmpty()) "authentication" else "my_profile")
            if (mMemberGetMemberVisible)
                add("promotions")
            add("cart")
        })
    }

    //returns true if no match was found
    fun selectTabByName(name: String?): Boolean {
        // Returns true when no visible tab has that name, including when name is null, and leaves
        // the selection unchanged in that case.
        val index = getNavigationItems().entries.firstOrNull {
            it.value.visible && it.value.name == name
        }?.value?.index ?: return true

        bottomNavigation?.currentItem = index
        notifyTabChanged(index)

        return false
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showMessage(message: String?) {

    }

    /**
     * linkedMapOf keeps insertion order. Every entry starts hidden at index 0, and each factory
     * lambda makes a new fragment on each call.
     */
    private val navigationItems: Map<String, NavigationItemInfo> by lazy {
        linkedMapOf(
                "menu" to NavigationItemInfo("menu",
                        AHBottomNavigationItem(R.string.menu, R.drawable.ic_menu, R.color.white),
                        { getStoreFragment() }),
                "my_orders" to NavigationItemInfo("my_orders",
                        AHBottomNavigationItem(R.string.my_orders, R.drawable.ic_my_orders, R.color.white),
                        { getMyOrdersFragment() }),
                "my_profile" to NavigationItemInfo("my_profile",
                        AHBottomNavigationItem(R.string.my_profile, R.drawable.ic_my_profile, R.color.white),
                        { getProfileFragment() }),
                "authentication" to NavigationItemInfo("authentication",
                        AHBottomNavigationItem(R.string.my_profile, R.drawable.ic_my_profile, R.color.white),
                        { getAuthenticationFragment() }),
                "promotions" to NavigationItemInfo("promotions",
                        AHBottomNavigationItem(R.string.promotions, R.drawable.ic_promotions, R.color.white),
                        { getMemberGetMemberCodeFragment() }),
                "cart" to NavigationItemInfo("cart",
                        AHBottomNavigationItem(R.string.cart, R.drawable.ic_cart, R.color.white),
                        { getReviewOrderFragment() })
        )
    }

    fun showNavigationItems(names: List<String>) {

        // The visible names ordered by index, compared with the requested list so that an
        // unchanged set of tabs causes no rebuild.
        val oldNamesOfVisibleItems = getNavigationItems().entries
                .filter { it.value.visible }
                .sortedWith(Comparator { a, b ->
                    a.value.index - b.value.index
                })
                .map { it.key }

        if (oldNamesOfVisibleItems.isSameList(names)) return


        //plan to show new group of NavigationItems

        try {
            // cartTabIndex still holds the old layout's value here; the catch covers the case
            // where that index is outside the bar's current items.
            bottomNavigation!!.setNotification("", cartTabIndex)
        } catch (e: IndexOutOfBoundsException) {
        }

        getNavigationItems().entries.forEach { (_, itemInfo) ->
            itemInfo.visible = false
        }

        // Indices are given in list order and only to known names, so unknown names leave no gap.
        // For example, [menu, x, cart] gives menu 0 and cart 1.
        var currentIndex = 0
        for (name in names) {
            val itemInfo = getNavigationItems()[name] ?: continue
            itemInfo.index = currentIndex
            itemInfo.visible = true
            currentIndex++
        }

        // The adapter is told of the change and pending fragment transactions run at once; an
        // IllegalStateException from that is only logged, and the second notify still runs.
        pagerAdapter?.let { adapter ->
            try {
                adapter.notifyDataSetChanged()
                fragmentManager?.executePendingTransactions()
                childFragmentManager.executePendingTransactions()
            } catch (e: IllegalStateException) {
                Timber.e(e, "")
            }
            adapter.notifyDataSetChanged()
        }
        if (pagerAdapter == null) {
            // The lambdas give, in order: the count of visible tabs, a new page for a position, a
            // page's current position (POSITION_NONE once its tab is hidden), and an item id built
            // from the tab name's hash. Because they read the table on each call, they follow
            // later rebuilds.
            pagerAdapter = StorePagerAdapter(childFragmentManager,
                    { getNavigationItems().filterValues { it.visible }.size },
                    { index ->
                        getNavigationItems().entries.find { it.value.visible && it.value.index == index as Int }?.value?.getFragment?.invoke() ?: throw Exception("")
                    },
                    { item ->
                        when (item) {
                            is ProfileFragment -> getNavigationItems()["my_profile"]
                            is AuthenticationFragment -> getNavigationItems()["authentication"]
                            is StoreFragment -> getNavigationItems()["menu"]
                            is MyOrdersFragment -> getNavigationItems()["my_orders"]
                            is MemberGetMemberCodeFragment -> getNavigationItems()["promotions"]
                            is ReviewOrderFragment -> getNavigationItems()["cart"]
                            else -> null
                        }?.takeIf { it.visible }?.index ?: PagerAdapter.POSITION_NONE
                    },
                    { position ->
                        getNavigationItems().entries.find { it.value.visible && it.value.index == position as Int }?.key?.hashCode()?.toLong() ?: 0L
                    }

            )

            // With at most five tabs from showDefaultNavigationItems, every page stays within this
            // limit of whichever page is selected.
            viewPager?.offscreenPageLimit = 5
            viewPager?.adapter = pagerAdapter
        }

        // The bar is refilled from the visible entries in index order, so bar position and pager
        // position match.
        bottomNavigation!!.removeAllItems()
        getNavigationItems().entries
                .filter { it.value.visible }
                .sortedWith(Comparator { a, b -> a.value.index - b.value.index })
                .forEach { (_, itemInfo) ->
                    bottomNavigation!!.addItem(itemInfo.navigationItem)
                }

        // The saved tab index is reapplied to the new set of items. If the rebuilt bar is shorter,
        // the same number may now point at a different tab, and past its end at the last one.
        currentTabSelected = currentTabSelected.coerceAtMost(bottomNavigation!!.itemsCount - 1)
        bottomNavigation!!.currentItem = currentTabSelected
        viewPager?.setCurrentItem(currentTabSelected, false)

        // Run after the rebuild so that the history and the cart badge use the new indices.
        notifyTabChanged(currentTabSelected)
        updateCartBadge()
    }

    // Named apart on the JVM from the lazy property's own getter, which has the same name.
    @JvmName("navigationItemsMap")
    private fun getNavigationItems() = navigationItems

    /**
     * Called with no argument, it redraws the badge from the stored count after a rebuild.
     */
    fun updateCartBadge(count: Int = mNumberOfItemsInCart) {
        mNumberOfItemsInCart = count
        getNavigationItems()["cart"]?.let { cartTabInfo ->
            if (!cartTabInfo.visible)
                return

            // Skips the update when the bar has too few items to hold the cart index; for example,
            // cart at index 4 needs at least 5 items.
            if ((bottomNavigation?.getItemsCount() ?: 0) < cartTabIndex + 1)
                return
            if (mNumberOfItemsInCart == 0) {
                bottomNavigation?.setNotification("", cartTabIndex)
            } else {
                bottomNavigation?.setNotification(mNumberOfItemsInCart.toString(), cartTabIndex)
            }
        }
    }

    /**
     * Only ever cleared here, by clearCachedViews, which onDestroyView calls after super.
     */
    private var viewCache: HashMap<Any, Any?>? = null

    override fun clearCachedViews() {
        viewCache?.clear()
    }

    /**
     * Holds one tab's fixed data plus the mutable visible flag and index that showNavigationItems
     * rewrites on each rebuild.
     */
    class NavigationItemInfo(val name: String,
                             val navigationItem: AHBottomNavigationItem,
                             val getFragment: () -> Fragment = { Fragment() },
                             var visible: Boolean = false) {

        // Only meaningful while visible is true; hidden entries keep their last index.
        var index: Int = 0

        /**
         * The form of NavigationItemsProvider's table: an id, the tab, the action that makes its
         * page, and whether it is shown from the start.
         */
        internal constructor(id: String,
                             navigationItem: AHBottomNavigationItem,
                             navigationAction: NavigationAction,
                             enabledByDefault: Boolean) :
                this(name = id, navigationItem = navigationItem, getFragment = navigationAction, visible = enabledByDefault)

        // Compares all five fields, with getFragment compared as a function object rather than by
        // the fragment it makes, so two entries built from different lambdas are never equal.
        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other is NavigationItemInfo -> {
                    other.let {
                        this.name == it.name &&
                                this.index == it.index &&
                                this.navigationItem == it.navigationItem &&
                                this.getFragment == it.getFragment &&
                                this.visible == it.visible
                    }
                }
                else -> false
            }
        }

        // Combines the same fields as equals, so that entries which are equal also share a hash.
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + index
            result = 31 * result + navigationItem.hashCode()
            result = 31 * result + getFragment.hashCode()
            result = 31 * result + (if (visible) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "NavigationItemInfo(name=$name" +
                    ", index=$index" +
                    ", navigationItem=$navigationItem" +
                    ", getFragment=$getFragment" +
                    ", visible=$visible" +
                    ")"
        }


    }

    /**
     * Each call makes a new instance through Fragment.instantiate, passes this fragment's own
     * arguments, and casts the result to the concrete type.
     */
    private fun getStoreFragment() = Fragment.instantiate(activity, StoreFragment::class.java.name, arguments) as StoreFragment
    private fun getMyOrdersFragment() = Fragment.instantiate(activity, MyOrdersFragment::class.java.name, arguments) as MyOrdersFragment
    private fun getProfileFragment() = Fragment.instantiate(activity, ProfileFragment::class.java.name, arguments) as ProfileFragment
    private fun getMemberGetMemberCodeFragment() = Fragment.instantiate(activity, MemberGetMemberCodeFragment::class.java.name, arguments) as MemberGetMemberCodeFragment
    private fun getReviewOrderFragment() = Fragment.instantiate(activity, ReviewOrderFragment::class.java.name, arguments) as ReviewOrderFragment
    private fun getAuthenticationFragment() = Fragment.instantiate(activity, AuthenticationFragment::class.java.name, arguments) as AuthenticationFragment

    companion object
}
