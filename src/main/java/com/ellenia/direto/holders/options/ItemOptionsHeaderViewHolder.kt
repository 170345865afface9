/*
 * A header row that shows an item's image and description. bind casts the adapter item to Header.
 * If the image URL is non-empty, it loads the image with Glide, makes it clickable and leaves the
 * container transparent. If the URL is empty, it hides the image and curtain and paints the
 * container with the header color. The description view is hidden whenever the description is
 * empty. onClick reads the header stored by bind, so bind must run before any click.
 */
package com.ellenia.direto.holders.options

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.ItemOptionsAdapter
import com.ellenia.direto.base.BaseFragment
import com.ellenia.direto.base.DeliveryImageUrl
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.GlideListenerIdlingResource

class ItemOptionsHeaderViewHolder internal constructor(
    itemView: View,
    private val fragment: BaseFragment
) :
    BaseViewHolder<ItemOptionsAdapter.AdapterItem>(itemView), View.OnClickListener {

    @BindView(R.id.imageView) internal lateinit var imageView: ImageView
    @BindView(R.id.curtain) internal lateinit var mCurtain: View
    @BindView(R.id.descriptionView) internal lateinit var descriptionView: TextView
    @BindView(R.id.container) internal lateinit var mContainer: View

    /**
     * Holds the listener for the current image load; a new one is made on each bind that loads an
     * image.
     */
    private var imageListener: GlideListenerIdlingResource.Listener<Drawable>? = null
    private lateinit var header: ItemOptionsAdapter.AdapterItem.Header

    init {
        ButterKnife.bind(this, itemView)
    }

    override fun bind(data: ItemOptionsAdapter.AdapterItem) {
        this.header = data as ItemOptionsAdapter.AdapterItem.Header

        // Drops the previous load's listener, so it stays null when this bind has no image.
        if (imageListener != null) {
            imageListener = null
        }
        // Both !! throw NullPointerException if the header has no item or the item has no
        // imageUrl.
        val item = header.item!!
        val url = item.imageUrl!!
        val description = item.description
        if (url.isNotEmpty()) {
            imageView.visibility = View.VISIBLE
            imageListener = GlideListenerIdlingResource.create()
            val options = RequestOptions()
                .centerCrop()
                .placeholder(ColorDrawable(ColorUtil.colorOrDefault(header.color, Color.WHITE)))
            Glide.with(fragment)
                .load(DeliveryImageUrl(url))
                .apply(options)
                .listener(imageListener!!)
                .into(imageView)
            imageView.setOnClickListener(this)
            // This listener only removes itself on the first layout pass and does nothing else.
            mContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    mContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
            // Throws NullPointerException if the description is null. The curtain is shown only
            // when there is text to sit over the image.
            if (description!!.isNotEmpty()) {
                mCurtain.visibility = View.VISIBLE
            } else {
                mCurtain.visibility = View.GONE
            }
            // Transparent so the loaded image fills the header instead of a solid color.
            mContainer.setBackgroundColor(Color.TRANSPARENT)
        } else {
            imageView.visibility = View.GONE
            mCurtain.visibility = View.GONE
            // With no image, the container is painted with the header color, or white by default.
            mContainer.setBackgroundColor(ColorUtil.colorOrDefault(header.color, Color.WHITE))
        }
        // The description is shown or hidden the same way in both branches above.
        if (description!!.isEmpty()) {
            descriptionView.visibility = View.GONE
        } else {
            descriptionView.visibility = View.VISIBLE
            descriptionView.text = header.item!!.description
        }
    }

    /**
     * Opens the photo screen with the raw image URL taken from the stored header.
     */
    override fun onClick(v: View) {
        val context = fragment.getAppCompatActivity()
        val url = header.item!!.imageUrl!!
        fragment.startActivity(IntentsFactory.createPhotoIntent(context, url))
    }

    companion object {
        fun create(parent: ViewGroup, fragment: BaseFragment): BaseViewHolder<ItemOptionsAdapter.AdapterItem> =
            ItemOptionsHeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_options_header, parent, false),
                fragment
            )
    }
}
