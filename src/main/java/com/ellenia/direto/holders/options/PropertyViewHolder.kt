/*
 * Shows the header row of one property in the options list: its name and, when present, its
 * description. bind accepts only PropertyHeader items, and create inflates the property layout.
 */
package com.ellenia.direto.holders.options

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.ItemOptionsAdapter
import com.ellenia.direto.holders.BaseViewHolder

class PropertyViewHolder private constructor(view: View) : BaseViewHolder<Any>(view) {
    @BindView(R.id.name)
    lateinit var name: TextView
    @BindView(R.id.description)
    lateinit var description: TextView

    init {
        ButterKnife.bind(this, view)
    }

    override fun bind(data: Any) {
        // Any other item type throws ClassCastException here.
        val header = data as ItemOptionsAdapter.AdapterItem.PropertyHeader
        name.text = header.property.name
        // The description must be non-null. An empty one hides the view, and setting VISIBLE in
        // the other branch undoes that on recycled rows.
        if (header.property.description!!.isEmpty()) {
            description.visibility = View.GONE
        } else {
            description.visibility = View.VISIBLE
            description.text = header.property.description
        }
    }

    companion object {
        fun create(parent: ViewGroup): PropertyViewHolder {
            // The row is inflated with the parent's layout params but not attached; the list
            // attaches it.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.property, parent, false)
            return PropertyViewHolder(view)
        }
    }
}
