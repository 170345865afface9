/*
 * Turns a store's menu into one flat list of rows for a RecyclerView: a header, an optional
 * last-order row, an optional loading row, then an optional featured-items row and each category's
 * row followed by its items. Every row implements ItemRow, whose viewType picks the holder built
 * in onCreateViewHolder and whose stableId feeds getItemId. Each change edits rows at once and
 * hands the matching notify call to postUpdate, so each notification follows the list change it
 * describes. The header, last-order and loading rows are single reused instances, and the header
 * setters all redraw position 0, which relies on the header staying first.
 */
package com.ellenia.direto.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.holders.menu.FeaturedItemsHolder
import com.ellenia.direto.holders.menu.MenuCategoryHolder
import com.ellenia.direto.holders.menu.MenuHeaderViewHolder
import com.ellenia.direto.holders.menu.MenuItemViewHolder
import com.ellenia.direto.holders.menu.MenuLastOrderViewHolder
import com.ellenia.direto.holders.menu.MenuLoadingHolder
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.model.entity.Category
import com.ellenia.direto.model.entity.FeaturedItems
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.PurchaseHistory
import com.ellenia.direto.model.entity.wrapper.CategoriesList
import com.ellenia.direto.utils.Analytics
import com.ellenia.direto.utils.LogError
import rx.Observable
import rx.functions.Func1
import rx.observables.BlockingObservable
import timber.log.Timber

class MenuAdapter(private val mFragment: StoreFragment,
                  private val recyclerView: RecyclerView,
                  private val mAnalytics: Analytics
) : DeliveryAdapter() {
    /**
     * One header instance lives as long as the adapter; clear and the setters change its fields in
     * place rather than replacing it.
     */
    val header = AdapterHeader()
    /**
     * The last-order and loading rows are reused instances; whether they show depends only on
     * whether rows currently holds them.
     */
    private val lastOrder = AdapterLastOrder()
    private val loading = AdapterLoading()
    val rows = ArrayList<ItemRow>()

    /**
     * The row the store screen last asked to flash.
     */
    var flashPosition = -1

    /**
     * The adapter position of each category's row, in menu order.
     */
    val categories: List<Int>
        get() = rows.indices.filter { rows[it].viewType == VIEW_TYPE_CATEGORY }

    init {
        setupAdapter()
        // The header is always the first row; the presenter fills it.
        rows.add(header)
    }

    /**
     * The category's place among the menu's categories, or -1.
     */
    fun getCategoryIndex(category: Category): Int = rows
            .mapNotNull { (it as? AdapterItem)?.category }
            .indexOfFirst { it.id == category.id }

    /**
     * The adapter position of the item's row, or -1.
     */
    fun getItemPosition(item: Item): Int = rows.indexOfFirst { it is AdapterItem && it.item?.id == item.id }

    /**
     * Forgets the store shown in the header before the header is filled again, and puts the
     * header first. The menu rows stay until setCategories replaces them.
     */
    fun clear() {
        header.storeName = null
        header.address = null
        header.headerBackgroundImage = null
        header.logoImage = null
        addHeader()
        postUpdate { notifyItemChanged(0) }
    }

    /**
     * Any viewType without a case, such as the -4 an AdapterItem reports when none of its fields
     * is set, falls back to a category holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER ->
                MenuHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.menu_header, parent, false))

            VIEW_TYPE_CATEGORY -> MenuCategoryHolder.create(parent)

            VIEW_TYPE_ITEM -> MenuItemViewHolder.create(parent, mFragment, mAnalytics)

            VIEW_TYPE_LOADING ->
                MenuLoadingHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false))

            VIEW_TYPE_LAST_ORDER ->
                MenuLastOrderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_last_order, parent, false), mFragment)

            VIEW_TYPE_MLM ->
                FeaturedItemsHolder.create(parent)

            else -> MenuCategoryHolder.create(parent)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The cast relies on every holder built above being a BaseViewHolder; any other holder
        // throws ClassCastException here. The holder gets onRecycled before the base adapter
        // handles the recycle.
        val baseHolder = holder as BaseViewHolder<ItemRow>
        baseHolder.onRecycled()
        super.onViewRecycled(baseHolder)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = rows[position]
        (holder as BaseViewHolder<ItemRow>).bind(item)
    }

    override fun getRecyclerView(): RecyclerView {
        return recyclerView
    }

    /**
     * Header, loading and last-order rows return fixed negative ids (-3, -2, -5); other rows
     * return a hash of an id string, as AdapterItem.stableId shows.
     */
    override fun getItemId(position: Int): Long {
        return rows[position].stableId
    }

    fun setCategories(categoriesList: CategoriesList) {
        // The loading row goes first, so the menu rows appended below follow the header and last
        // order directly.
        hideLoading()
        val itemRows = rows
        // Drop the category and item rows of the previous menu
        val iterator = itemRows.iterator()
        while (iterator.hasNext()) {
            val row = iterator.next()
            if (row.viewType == VIEW_TYPE_CATEGORY || row.viewType == VIEW_TYPE_ITEM) {
                // The position is read before the removal, so each posted notifyItemRemoved names
                // where the row sat at that moment: for header, category, item, removing the
                // category posts 1, then the item, which has moved up, posts 1 again.
                val index = itemRows.indexOf(row)
                iterator.remove()
                postUpdate { this@MenuAdapter.notifyItemRemoved(index) }
            }
        }
        // Emits a single featured-items row when the list has one, and nothing when it is null.
        val featuredObservable = Observable.just(categoriesList.featuredItemsList)
            .filter(Func1<FeaturedItems?, Boolean> { featuredItems -> featuredItems != null })
            .map(Func1<FeaturedItems?, ItemRow> { featuredItems -> AdapterItem(featuredItems!!) })

        // Each category's row is followed by the rows of its items.
        val adapterItemsObservable = Observable.from(categoriesList.categories!!)
            .filter(Func1<Category?, Boolean> { category -> category != null })
            .concatMap(Func1<Category?, Observable<ItemRow>> { category ->
                Observable.just<ItemRow>(AdapterItem(category!!))
                    .concatWith(Observable.from(category.items.orEmpty()).map { item -> AdapterItem(item) })
            })

        // The rows are collected synchronously on the calling thread; on success toList emits
        // exactly one list, and an error is logged by doOnError and then rethrown by the blocking
        // call.
        val newRows = BlockingObservable.from(
            featuredObservable
                .concatWith(adapterItemsObservable)
                .doOnError(LogError.errorAction())
                .toList())
            .singleOrDefault(ArrayList<ItemRow>())
        // Returning here leaves the previous menu removed and the loading row hidden, so only the
        // rows above the menu remain.
        if (newRows.isEmpty()) {
            Timber.e(Throwable(), "Store menu should have at least one category, but it is empty")
            return
        }
        // New rows are appended after whatever remains: with header and last order left (size 2)
        // and ten new rows, the insert is reported at position 2 with count 10.
        val itemCount = itemRows.size
        itemRows.addAll(newRows)
        postUpdate { notifyItemRangeInserted(itemCount, newRows.size) }
    }

    fun addHeader() {
        // Inserts only when the list is empty or position 0 holds some other row; otherwise the
        // header already in place is kept.
        if (rows.size <= 0 || rows[0] !is AdapterHeader) {
            rows.add(0, header)
            postUpdate { notifyItemInserted(0) }
        }
    }

    fun addLastOrder(purchaseHistory: PurchaseHistory) {
        // The !! reads throw NullPointerException when the history has no timestamp, scheduled
        // flag or address, leaving lastOrder partly updated and the list unchanged.
        lastOrder.purchaseHistory = purchaseHistory
        lastOrder.timestamp = purchaseHistory.timestamp!!
        lastOrder.scheduled = purchaseHistory.scheduled!!
        lastOrder.address = purchaseHistory.address!!.formattedAddress()
        lastOrder.takeout = purchaseHistory.address!!.isTakeout
        lastOrder.status = purchaseHistory.status
        lastOrder.payment = purchaseHistory.payment
        lastOrder.total = purchaseHistory.total
        // A first call inserts the row right after the header, or at 0 when the header is absent;
        // later calls only redraw it. The posted lambdas look up the position when they run, not
        // when posted.
        val index = rows.indexOf(lastOrder)
        if (index < 0) {
            rows.add(rows.indexOf(header) + 1, lastOrder)
            postUpdate { notifyItemInserted(rows.indexOf(lastOrder)) }
        } else {
            postUpdate { notifyItemChanged(rows.indexOf(lastOrder)) }
        }
    }

    fun removeLastOrder() {
        // Unlike addLastOrder, the position is captured now, before the removal shifts the rows
        // below.
        val index = rows.indexOf(lastOrder)
        if (index >= 0) {
            rows.removeAt(index)
            postUpdate { notifyItemRemoved(index) }
        }
    }

    fun showLoading() {
        // Keeps at most one loading row, placed after the header, or after the last-order row when
        // that is shown: header at 0 with a last order gives 0 + 1 + 1 = 2.
        if (findLoadingIndex() == -1) {
            val addAfterLastOrder = if (rows.indexOf(lastOrder) >= 0) 1 else 0
            val i = rows.indexOf(header) + addAfterLastOrder + 1
            rows.add(i, loading)
            postUpdate { notifyItemInserted(rows.indexOf(loading)) }
        }
    }

    fun hideLoading() {
        val i = findLoadingIndex()
        if (i != -1) {
            rows.removeAt(i)
            postUpdate { notifyItemRemoved(i) }
        }
    }

    /**
     * Matches by type rather than by the loading instance, so any AdapterLoading row is found.
     */
    private fun findLoadingIndex(): Int {
        for (i in rows.indices) {
            if (rows[i] is AdapterLoading) {
                return i
            }
        }

        return -1
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    override fun getItemViewType(position: Int): Int {
        return rows[position].viewType
    }

    /**
     * Like the other header setters, this redraws position 0 because the header is kept first.
     */
    fun setStoreName(storeName: String) {
        header.storeName = storeName
        postUpdate { notifyItemChanged(0) }
    }

    fun setStoreAddress(address: String, isDeliveryAvailable: Boolean?) {
        header.address = address
        header.deliveryAvailable = isDeliveryAvailable
        postUpdate { notifyItemChanged(0) }
    }

    fun setStoreTimeTable(isOpen: Boolean, openingText: String, businessHours: List<BusinessHour>) {
        header.openingText = openingText
        header.isOpen = isOpen
        header.businessHours = businessHours
        postUpdate { notifyItemChanged(0) }
    }

    /**
     * The same value is stored as both the header's and the loading row's background color.
     */
    fun setBackgroundColor(backgroundColor: Int) {
        header.backgroundColor = backgroundColor
        loading.backgroundColor = backgroundColor
        postUpdate { notifyItemChanged(0) }
    }

    fun setHeaderBackgroundImage(backgroundImageUrl: String?) {
        header.headerBackgroundImage = backgroundImageUrl
        postUpdate { notifyItemChanged(0) }
    }

    fun setLogoImage(logoUrl: String?) {
        header.logoImage = logoUrl
        postUpdate { notifyItemChanged(0) }
    }

    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_CATEGORY = 1
        const val VIEW_TYPE_ITEM = 2
        const val VIEW_TYPE_LOADING = 3
        const val VIEW_TYPE_LAST_ORDER = 4
        const val VIEW_TYPE_MLM = 5
    }

    /**
     * viewType chooses the holder in onCreateViewHolder; stableId is what getItemId returns for
     * the row.
     */
    interface ItemRow {
        val viewType: Int

        val stableId: Long
    }

    /**
     * Holds everything the header holder draws; its stableId is fixed at -3.
     */
    class AdapterHeader : ItemRow {

        var storeName: String? = null
        var address: String? = null
        var openingText: String? = null
        var headerBackgroundImage: String? = null
        var logoImage: String? = null
        var backgroundColor: Int = 0
        var isOpen: Boolean = false
        var badgeCount: Int = 0
        var businessHours: List<BusinessHour>? = null
        var deliveryAvailable: Boolean? = null

        /**
         * The height of the header's image, once laid out; the toolbar fades in over it.
         */
        var height: Int = 0

        override val viewType: Int
            get() = VIEW_TYPE_HEADER

        override val stableId: Long
            get() = -3
    }

    class AdapterLastOrder : ItemRow {
        override val viewType = VIEW_TYPE_LAST_ORDER

        var timestamp: Long = 0
        var scheduled: Boolean = false
        var address: String? = ""
        var takeout: Boolean = false
        var status: String? = null
        var payment: String? = null
        var total: String? = null
        var purchaseHistory: PurchaseHistory? = null

        override val stableId: Long
            get() = -5
    }

    class AdapterLoading : ItemRow {
        override val viewType = VIEW_TYPE_LOADING
        override val stableId: Long = -2
        @JvmField
        var backgroundColor: Int = 0
    }

    /**
     * Each constructor sets exactly one of the three fields; viewType checks featuredItems, then
     * category, then item, and reports -4 when all are null.
     */
    class AdapterItem : ItemRow {
        @JvmField
        var featuredItems: FeaturedItems? = null
        @JvmField
        var category: Category? = null
        @JvmField
        var item: Item? = null

        constructor(category: Category) {
            this.category = category
        }

        constructor(item: Item) {
            this.item = item
        }

        constructor(featuredItems: FeaturedItems) {
            this.featuredItems = featuredItems
        }

        override val viewType: Int
            get() = if (null != featuredItems) VIEW_TYPE_MLM else if (null != category) VIEW_TYPE_CATEGORY else if (null != item) VIEW_TYPE_ITEM else -4

        /**
         * Item and category ids become the hash of their string form, so an id of 7 gives
         * "7".hashCode(), which is 55; a featured row always hashes the same literal, and with no
         * field set the category!! read throws.
         */
        override val stableId: Long
            get() = if (null != featuredItems) "featuredItems".hashCode().toLong() else if (null != item) item!!.id.toString().hashCode().toLong() else category!!.id.toString().hashCode().toLong()
    }
}
