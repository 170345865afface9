/*
 * Lets DiffUtil match rows between an old and a new search list by id alone.
 */
package com.ellenia.direto.adapters

import android.support.v7.util.DiffUtil

/**
 * Compares two lists of search rows by their ids.
 */
class DiffCallback(private val oldRows: List<SearchMenuAdapter.Row>,
                   private val newRows: List<SearchMenuAdapter.Row>) : DiffUtil.Callback() {

    override fun getOldListSize() = oldRows.size

    override fun getNewListSize() = newRows.size

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = oldRows[oldPosition].id == newRows[newPosition].id

    /**
     * A row with the same id and class counts as unchanged; its other fields are not compared, so
     * new text alone does not rebind it.
     */
    override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
            oldRows[oldPosition].javaClass == newRows[newPosition].javaClass && areItemsTheSame(oldPosition, newPosition)
}
