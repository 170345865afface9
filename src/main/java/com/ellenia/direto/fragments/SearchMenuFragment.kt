/*
 * Shows a searchable list of the store's menu categories and items, read from the application, and
 * returns the chosen category or item to the calling activity as its result. setupViews finds the
 * toolbar, search bar and list in the activity. It fills the adapter with rows built from the
 * categories and copies them into allRows as the source for searching. It also subscribes the
 * presenter to the search bar's text changes, and that subscription is cleared in onDestroyView.
 * loadingRowShown ensures only one loading row is added until resetLoadingRow is called.
 */
package com.ellenia.direto.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.SearchMenuAdapter
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.entity.Category
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.utils.StatusBarColor
import com.ellenia.direto.presenters.SearchMenuPresenter
import com.jakewharton.rxbinding.widget.RxTextView
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

class SearchMenuFragment : BaseFragment() {

    companion object

    var searchBar: EditText? = null
    var adapter: SearchMenuAdapter? = null

    private var toolbar: Toolbar? = null
    private var recyclerView: RecyclerView? = null

    /**
     * True from addLoadingRow until resetLoadingRow; calls made in between do nothing.
     */
    private var loadingRowShown = false
    /**
     * Clearing unsubscribes the search-text subscription but leaves the container reusable if the
     * view is created again.
     */
    private var subscriptions = CompositeSubscription()

    /**
     * The cast holds because createPresenter returns a SearchMenuPresenter.
     */
    val searchMenuPresenter: SearchMenuPresenter
        get() = presenter as SearchMenuPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The presenter is set up before the layout is inflated.
        setupPresenter()
        return inflater.inflate(R.layout.fragment_search_menu, container, false)
    }

    fun addLoadingRow() {
        if (!loadingRowShown) {
            loadingRowShown = true
            adapter?.apply {
                // Clears the adapter's items, then appends one LoadingRow to rows; with rows
                // empty, the insert reports position 0 and count 1.
                clearItems()
                val firstNewItemPosition = rows.size
                rows.add(SearchMenuAdapter.LoadingRow())
                notifyItemRangeInserted(firstNewItemPosition, rows.size)
            }
        }
    }

    fun resetLoadingRow() {
        loadingRowShown = false
    }

    override fun createPresenter(): BasePresenter {
        return SearchMenuPresenter()
    }

    override fun onDestroyView() {
        subscriptions.clear()
        super.onDestroyView()
    }

    override fun setupViews() {
        // These views are looked up in the activity, not in the fragment's own view.
        toolbar = activity?.findViewById(R.id.toolbar)
        searchBar = activity?.findViewById<EditText>(R.id.searchBar)
        recyclerView = activity?.findViewById<RecyclerView>(R.id.recyclerView)
        requireAppCompatActivity().setSupportActionBar(toolbar)
        // The !! holds because the support action bar was set on the line above.
        requireAppCompatActivity().supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Navigation closes the activity without setting a result.
        toolbar?.setNavigationOnClickListener { activity?.finish() }
        toolbar?.setContentInsetStartWithNavigation(0)

        searchMenuPresenter.loadColors()

        val categoryList = DeliveryApplication.getInstance().categories

        if (categoryList == null) {
            // With no categories in the application, the activity finishes without a result.
            activity?.finish()
        } else {
            adapter = SearchMenuAdapter(this)
            adapter?.let { adapter ->
                adapter.clearItems()

                val newRows = adapter.categoriesToAdapterItems(categoryList)

                if (newRows.isEmpty()) {
                    // An empty menu is logged with a stack trace, and the rows stay empty.
                    Timber.e(Throwable(), "Store menu should have at least one category, but it is empty")
                } else {
                    val firstNewItemPosition = adapter.rows.size
                    adapter.rows.addAll(newRows)
                    adapter.notifyItemRangeInserted(firstNewItemPosition, categoryList.size)

                    // all rows are kept in allRows for search
                    adapter.allRows = ArrayList(newRows)
                }
            }
            // Runs the adapter's search with an empty query before the adapter is attached to the
            // list.
            adapter?.search("")

            val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            recyclerView?.layoutManager = layoutManager
            recyclerView?.adapter = adapter
            recyclerView?.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        }

        // Each change to the search bar's text reaches the presenter, and searchBar must have been
        // found in the activity for the !! to hold.
        subscriptions.add(searchMenuPresenter.setSearchTextObservable(RxTextView.textChanges(searchBar!!)))
    }

    override fun showMessage(message: String) {

    }

    /**
     * Hands the chosen category back to the store screen, which scrolls to it.
     */
    fun onCategoryClicked(category: Category) {
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra("category", category))
        activity?.finish()
    }

    /**
     * Hands the chosen item back to the store screen, which opens its options.
     */
    fun onItemClicked(item: Item) {
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra("item", item))
        activity?.finish()
    }

    /**
     * Paints the toolbar and the status bar in the store's colour.
     */
    fun showStoreColor(color: Int) {
        toolbar?.setBackgroundColor(color)
        StatusBarColor.setColor(activity, color, true)
    }
}
