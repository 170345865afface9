/*
 * Fills the notifications fragment after loading: it adds a padded divider decoration to the
 * fragment's RecyclerView, then either shows the list through a NotificationsAdapter or hides it
 * and shows the empty view. A null notifications list is treated as empty.
 */
package com.ellenia.direto.presenters

import android.view.View

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.NotificationsAdapter
import com.ellenia.direto.model.NotificationsResponse
import com.ellenia.direto.utils.DividerItemDecorationWithPadding

import android.support.v4.content.ContextCompat

class NotificationsLoadedAction(private val presenter: NotificationsPresenter, private val response: NotificationsResponse) : Runnable {

    override fun run() {
        val fragment = presenter.view
        val notifications = response.notificationsList?.notifications ?: emptyList()
        val recyclerView = fragment.recyclerView

        // fragment.activity!! throws if the fragment is no longer attached when this runs.
        val notificationItemDecoration = DividerItemDecorationWithPadding(
                fragment.activity!!)
        notificationItemDecoration.drawable =
                ContextCompat.getDrawable(
                        fragment.activity!!,
                        R.drawable.line_decoration)!!

        // The decoration is added before the empty check, so it is attached even when the list
        // ends up hidden.
        recyclerView.addItemDecoration(notificationItemDecoration)

        if (notifications.isEmpty()) {
            recyclerView.visibility = View.GONE
            fragment.emptyView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            fragment.emptyView.visibility = View.GONE
            // The adapter is set only when there are notifications; an empty result leaves any
            // earlier adapter in place.
            recyclerView.adapter = NotificationsAdapter(notifications)
        }
    }
}
