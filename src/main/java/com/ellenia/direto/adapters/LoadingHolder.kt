/*
 * Binds the loading row of the search menu. For a LoadingRow it sets the label's text color to
 * white, with its alpha taken from row.value through ColorUtil.withAlpha. Rows of other types
 * leave the label unchanged.
 */
package com.ellenia.direto.adapters

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.utils.ColorUtil

class LoadingHolder(itemView: View) : BaseViewHolder<Any>(itemView) {

    private var label: TextView? = itemView.findViewById(R.id.loading_label)

    override fun bind(`object`: Any) {
        val row = `object` as SearchMenuAdapter.Row
        if (row is SearchMenuAdapter.LoadingRow) {
            // The !! operator throws if the layout has no loading_label view.
            label!!.setTextColor(ColorUtil.withAlpha(ContextCompat.getColor(itemView.context, R.color.white),
                    row.value))
        }
    }
}
