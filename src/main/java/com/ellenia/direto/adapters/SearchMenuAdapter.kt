/*
 * Shows a searchable menu of category rows and item rows. allRows holds the full list and rows
 * holds what is on screen. search filters allRows on an io scheduler by comparing accent-stripped
 * names without regard to case. Back on the main thread it diffs the old rows against the result,
 * swaps in the new list, dispatches the changes and shows or hides the activity's empty view.
 * While allRows is null, every search yields an empty list.
 */
package com.ellenia.direto.adapters

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.fragments.SearchMenuFragment
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.model.entity.Category
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.utils.Utils
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class SearchMenuAdapter(private val fragment: SearchMenuFragment) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reassigned by search only together with a diff dispatch, so the RecyclerView's view of the
     * list stays in step.
     */
    var rows = arrayListOf<Row>()
    /**
     * Must be assigned before a search can match anything.
     */
    var allRows: ArrayList<Row>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            TYPE_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.search_item, parent, false)
                ItemHolder(view, fragment)
            }

            TYPE_CATEGORY -> {
                // Categories use the same layout as items and differ only in their holder.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.search_item, parent, false)
                CategoryHolder(view, fragment)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
                LoadingHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder<Row>).bind(rows[position])
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    override fun getItemViewType(position: Int): Int {
        // An unknown Row subclass gets -99, which onCreateViewHolder sends to the loading holder
        // through its else branch.
        return when(val row = rows[position]) {
            is ItemRow -> {
                TYPE_ITEM
            }
            is CategoryRow -> {
                TYPE_CATEGORY
            }
            is LoadingRow -> {
                TYPE_LOADING
            }
            else -> {
                -99
            }
        }
    }

    /**
     * Kept so the next search can cancel this one.
     */
    private var searchSubscription: Subscription? = null

    fun search(query: String) {
        // The same Utils.stripAccents is applied to the query and to each name, so both sides are
        // compared in one form.
        val text = Utils.stripAccents(query)

        // An earlier search still running would answer after this one and show stale rows.
        searchSubscription?.unsubscribe()
        // Observable.just(true) only starts the chain, so the filtering below runs on
        // DefaultSchedulers.io().
        searchSubscription = Observable.just(true)
                .subscribeOn(DefaultSchedulers.io())
                .map {
                    // An empty query shows only the categories
                    if (text.isEmpty()) allRows?.filter {
                        it is CategoryRow
                    } ?: arrayListOf()
                    else allRows?.filter {
                        when(it) {
                            is CategoryRow -> {
                                // Matching ignores case, and a null name never matches.
                                Utils.stripAccents(it.category.name)
                                        ?.contains(text, true) == true
                            }
                            is ItemRow -> {
                                Utils.stripAccents(it.item.name)
                                        ?.contains(text, true) == true
                            }
                            else -> false
                        }
                    } ?: arrayListOf()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // The diff is computed against the old rows before they are replaced, so it
                    // describes the change from what is currently displayed.
                    val diffCallback = DiffCallback(this.rows, it)
                    val diffResult = DiffUtil.calculateDiff(diffCallback)

                    // The cast holds because filter returns an ArrayList, which the Kotlin standard
                    // library does, and the fallback is one too.
                    rows = it as ArrayList<Row>
                    // Dispatched after the swap so the notifications agree with the new contents
                    // of rows.
                    diffResult.dispatchUpdatesTo(this)

                    if (rows.size == 0)
                        // Nothing happens if the fragment has no activity or the view is not
                        // found.
                        fragment.activity?.findViewById<View>(R.id.empty_view)?.visibility = View.VISIBLE
                    else
                        fragment.activity?.findViewById<View>(R.id.empty_view)?.visibility = View.GONE
                }
                .subscribe()
    }

    /**
     * A row for each category, each followed by the rows of its items.
     */
    fun categoriesToAdapterItems(categories: List<Category>): List<Row> =
            categories.flatMap { category -> listOf<Row>(CategoryRow(category)) + category.items.orEmpty().map { ItemRow(it) } }

    /**
     * Removes category and item rows one by one and leaves loading rows. Each index is looked up
     * before removal, so every notification gives the row's current position: in [Loading, Cat,
     * Item], Cat is removed at 1, and then Item, now at 1, is removed there.
     */
    fun clearItems() {
        val iterator = rows.iterator()

        while (iterator.hasNext()) {
            val currentRow = iterator.next()

            if (currentRow is ItemRow || currentRow is CategoryRow) {
                val index = rows.indexOf(currentRow)
                iterator.remove()
                notifyItemRemoved(index)
            }
        }
    }

    abstract class Row {
        abstract val id: Long
    }

    class ItemRow(val item: Item) : Row() {
        /**
         * Built from String.hashCode of the id's text, so two different ids can give the same
         * value.
         */
        override val id: Long
            get() = item.id.toString().hashCode().toLong()
    }

    class CategoryRow(val category: Category) : Row() {
        override val id: Long
            get() = category.id.toString().hashCode().toLong()
    }

    class LoadingRow : Row() {
        /**
         * Every loading row reports the same fixed id.
         */
        override val id: Long
            get() = -2

        internal var value: Int = 0
    }

    companion object {
        /**
         * View types returned by getItemViewType; any value other than TYPE_ITEM or TYPE_CATEGORY
         * creates a loading holder.
         */
        const val TYPE_LOADING = -2
        const val TYPE_CATEGORY = -1
        const val TYPE_ITEM = 0
    }
}
