/*
 * Binds one search-menu row as a category entry. It casts the bound object to
 * SearchMenuAdapter.Row, and only for a CategoryRow it shows the category name with the category
 * icon. A tap on that row is sent to fragment.onCategoryClicked. Any other row type leaves the
 * view as it was.
 */
package com.ellenia.direto.adapters

import android.support.v7.content.res.AppCompatResources
import android.view.View
import android.widget.TextView

import com.ellenia.direto.extensions.setDrawable
import com.ellenia.direto.fragments.SearchMenuFragment
import com.ellenia.direto.holders.BaseViewHolder
import com.facebook.login.R

class CategoryHolder(itemView: View?, private val fragment: SearchMenuFragment) : BaseViewHolder<Any>(itemView) {

    /**
     * This is null when itemView is null or has no view with this id; the safe calls in bind then
     * skip the label.
     */
    private var label: TextView? = itemView?.findViewById(R.id.text)

    override fun bind(`object`: Any) {
        val row = `object` as SearchMenuAdapter.Row
        if (row is SearchMenuAdapter.CategoryRow) {
            label?.text = row.category.name
            label?.setDrawable(AppCompatResources.getDrawable(itemView.context, com.ellenia.burgerEBeerSorocaba.R.drawable.ic_category))
            itemView.setOnClickListener { fragment.onCategoryClicked(row.category) }
        }
    }
}
