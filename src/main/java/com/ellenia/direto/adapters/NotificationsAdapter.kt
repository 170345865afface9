/*
 * Shows a fixed list of notifications, one row layout per entry. Each bind fills the title, body
 * and creation text, makes all three bold when the notification is unread, and makes the row open
 * its URL only for "webview" notifications that carry one. Because holders are reused, bind resets
 * the style and the click handling every time rather than only setting them in the special cases.
 */
package com.ellenia.direto.adapters

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.model.entity.Notification

class NotificationsAdapter(private val notifications: List<Notification>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NotificationViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_notification, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val notification = notifications[position]
        (holder as BaseViewHolder<Notification>).bind(notification)
    }

    override fun getItemCount(): Int {
        return notifications.size
    }

    class NotificationViewHolder(val view: View) : BaseViewHolder<Any>(view) {

        private val titleView : TextView
        private val bodyView : TextView
        private val createdView : TextView

        /**
         * The three text views are looked up once, when the holder is created, and reused on every
         * bind.
         */
        init{
            titleView = view.findViewById<TextView>(R.id.title)
            bodyView = view.findViewById<TextView>(R.id.body)
            createdView = view.findViewById<TextView>(R.id.created)
        }

        override fun bind(item: Any) {
            val notification = item as Notification

            titleView.text = notification.title
            bodyView.text = notification.body
            createdView.text = notification.created

            // Only an explicit false counts as unread; a null read flag is shown as read.
            if(notification.read == false) {
                bodyView.setTypeface(bodyView.getTypeface(), Typeface.BOLD)
                titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD)
                createdView.setTypeface(titleView.getTypeface(), Typeface.BOLD)
            }else {
                // Typeface.create derives a non-bold face from the current one, so a holder that
                // last showed an unread row loses its bold.
                bodyView.setTypeface(Typeface.create(bodyView.getTypeface(), Typeface.NORMAL))
                titleView.setTypeface(Typeface.create(titleView.getTypeface(), Typeface.NORMAL))
                createdView.setTypeface(Typeface.create(titleView.getTypeface(), Typeface.NORMAL))
            }

            // Clears any listener a reused holder carries from an earlier notification before
            // deciding whether this one is clickable.
            view.setOnClickListener(null)
            view.isClickable = false
            if ("webview" == notification.type) {
                if (!notification.url.isNullOrEmpty()) {
                    view.setOnClickListener {
                        // The URL is handed to ACTION_VIEW, so whichever app on the device handles
                        // it opens it.
                        view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(notification.url)))
                    }
                    view.isClickable = true
                }
            }
        }
    }
}
