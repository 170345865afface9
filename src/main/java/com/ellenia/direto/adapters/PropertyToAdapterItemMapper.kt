package com.ellenia.direto.adapters

import com.ellenia.direto.model.entity.Property
import rx.Observable
import rx.functions.Func1

/**
 * Turns a property into its rows of the options list: its header, then one row per option.
 */
object PropertyToAdapterItemMapper : Func1<Property, Observable<ItemOptionsAdapter.AdapterItem>> {

    override fun call(property: Property): Observable<ItemOptionsAdapter.AdapterItem> {
        val rows = ArrayList<ItemOptionsAdapter.AdapterItem>()
        rows.add(ItemOptionsAdapter.AdapterItem.PropertyHeader(property))
        // The header is always emitted. With null or empty options it is the only row.
        property.options.orEmpty().forEach { rows.add(ItemOptionsAdapter.AdapterItem.PropertyOption(property, it)) }
        return Observable.from(rows)
    }
}
