/*
 * Function object that, when invoked, titles the fragment's toolbar and sets it as the activity's
 * support action bar.
 */
package com.ellenia.direto.fragments

import com.ellenia.burgerEBeerSorocaba.R

internal class ReviewOrderToolbarSetup(private val fragment: ReviewOrderFragment) : () -> Unit {
    override fun invoke() {
        fragment.mToolBar?.title = fragment.resources.getString(R.string.review_order_fragment_title)
        fragment.requireAppCompatActivity().setSupportActionBar(fragment.mToolBar)
    }
}
