package com.ellenia.direto.adapters

import rx.functions.Func1

/**
 * Keeps the rows of the options list worth showing: a property with no options has nothing to
 * choose, so its header is left out.
 */
object AdapterItemFilter : Func1<ItemOptionsAdapter.AdapterItem, Boolean> {

    /**
     * Option rows always pass. A header passes only when its options are neither null nor empty.
     */
    override fun call(item: ItemOptionsAdapter.AdapterItem): Boolean =
            item !is ItemOptionsAdapter.AdapterItem.PropertyHeader || !item.property.options.isNullOrEmpty()
}
