package com.ellenia.direto.adapters

import android.support.v7.widget.RecyclerView

/**
 * An adapter whose rows have stable ids and whose changes are told to the list only when it can
 * take them: while the list computes its layout, the notification waits for the next frame.
 */
abstract class DeliveryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun getRecyclerView(): RecyclerView

    fun setupAdapter() {
        // Must run before the adapter is attached. getItemId must return an id unique per row.
        setHasStableIds(true)
    }

    fun postUpdate(update: () -> Unit) {
        val recyclerView = getRecyclerView()
        // Notifying while the list computes its layout throws, so the update is posted until after
        // that pass.
        if (recyclerView.isComputingLayout) recyclerView.post { update() } else update()
    }
}
