package com.ellenia.direto.extensions

/**
 * The same elements in the same order.
 */
fun <T> List<T>.isSameList(other: List<T>): Boolean = this == other

/**
 * This is a new list with the same elements, so adding or removing on one leaves the other
 * unchanged.
 */
fun <T> List<T>.toArrayList(): ArrayList<T> = ArrayList(this)
