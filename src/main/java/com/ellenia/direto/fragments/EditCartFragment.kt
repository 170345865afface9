/*
 * Shows the cart's lines in a bottom sheet, keeps the list no taller than the screen minus the
 * toolbar, and reports successful item edits back to the parent screen. onCreate injects the
 * repositories and wraps the active store in a CachedLiveData. setupDialog then builds the list
 * and queues a cart refresh through whenStoreLoaded. When the item editor returns OK,
 * onActivityResult asks the parent ReviewOrderFragment's presenter to update the total, shows a
 * snackbar and closes the sheet.
 */
package com.ellenia.direto.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.EditCartAdapter
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.presenters.ReviewOrderPresenter
import com.ellenia.direto.presenters.SafeUpdateTotalCallback
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.utils.CachedLiveData
import com.ellenia.direto.utils.Utils

import javax.inject.Inject

import timber.log.Timber

/**
 * Bottom sheet for editing the cart; the store comes from the repository once the sheet is created,
 * and the cart once the store is there.
 */
class EditCartFragment : BottomSheetDialogFragment() {

    @Inject lateinit var storeRepository: StoreRepository
    @Inject lateinit var cartRepository: CartRepository

    lateinit var adapter: EditCartAdapter
    lateinit var storeLiveData: CachedLiveData<Store>
    lateinit var cartLiveData: CachedLiveData<CartWithItems>
    lateinit var store: Store
    lateinit var cart: CartWithItems

    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first because the storeRepository read two lines below needs the field
        // filled.
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)
        // Created here, before setupDialog, because whenStoreLoaded observes this field.
        storeLiveData = CachedLiveData(storeRepository.getActiveStore())
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // Inflated without a parent; setContentView attaches it to the dialog.
        val contentView = View.inflate(context, R.layout.bottom_sheet_cart, null)
        dialog.setContentView(contentView)

        adapter = EditCartAdapter(this)

        recyclerView = contentView.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter

        // The refresh runs through the store observer, so nothing about the cart is read before a
        // store is emitted.
        whenStoreLoaded(CartRefreshRunnable(this))

        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {

                        // The listener is removed only once the list has a real height, so it
                        // keeps firing while the list is unmeasured. The height check below still
                        // runs on the pass that removes it.
                        if (recyclerView.height > 0) {
                            Utils.removeLayoutListener(recyclerView, this)
                        }

                        // Keep the list from growing past the screen height minus the toolbar
                        val point = Point()
                        val display = requireActivity().windowManager.defaultDisplay
                        display.getSize(point)

                        val maxHeight = point.y
                        val barHeight = resources.getDimensionPixelSize(R.dimen.store_toolbar_height)
                        if (recyclerView.height > maxHeight - barHeight) {
                            // Copies the current RelativeLayout params so their rules and margins
                            // survive the height change. The cast requires the list's parent to be
                            // a RelativeLayout.
                            val layoutParams = RelativeLayout.LayoutParams(recyclerView.layoutParams as RelativeLayout.LayoutParams)

                            // For example, a screen 1920 px tall with a 168 px toolbar caps the
                            // list at 1752 px.
                            layoutParams.height = maxHeight - barHeight
                            recyclerView.layoutParams = layoutParams
                        }

                    }
                })
    }

    /**
     * Each call adds a new observer tied to this fragment's lifecycle, so callbacks stop once the
     * fragment is destroyed.
     */
    fun whenStoreLoaded(runnable: Runnable) {
        storeLiveData.observe(this, StoreLoadedObserver(this, runnable))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 2 is the request code of the item editor
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

            val parentFragment = this.parentFragment
            // Only a ReviewOrderFragment parent is updated; any other parent is just logged.
            if (parentFragment is ReviewOrderFragment) {
                val presenter = parentFragment.presenter as ReviewOrderPresenter
                presenter.whenCartIsLoaded(SafeUpdateTotalCallback(presenter))
                val text = parentFragment.resources.getString(R.string.cart_item_edited)

                parentFragment.showSnackbar(text)
            } else {
                Timber.e(Throwable(), "User tried to delete an item, but parent fragment was not ReviewOrderFragment")
            }
            // This runs for every OK result, whatever the parent. It does not throw if the state
            // was already saved, unlike dismiss().
            dismissAllowingStateLoss()
        }
    }
}
