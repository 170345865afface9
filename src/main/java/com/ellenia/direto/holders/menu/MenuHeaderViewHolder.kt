/*
 * Fills the store header row of the menu: the name, an address that may end with a map link, the
 * opening text styled by whether the store is open, and the background and logo images. bind casts
 * the item to MenuAdapter.AdapterHeader and sets every part from it. Tapping the opening text
 * opens a dialog listing business hours, and taps on the address or logo go to listener classes
 * that receive the context and header. Each Glide load gets a fresh GlideListenerIdlingResource
 * listener, stored in a field that replaces the one from the previous bind.
 */
package com.ellenia.direto.holders.menu

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.adapters.BusinessHoursAdapter
import com.ellenia.direto.adapters.MenuAdapter
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.DeliveryImageUrl
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.utils.GlideListenerIdlingResource
import timber.log.Timber

class MenuHeaderViewHolder(view: View) : BaseViewHolder<Any>(view) {

    @BindView(R.id.container) lateinit var mContainer: View
    @BindView(R.id.storeName) lateinit var mStoreName: TextView
    @BindView(R.id.storeAddress) lateinit var mStoreAddress: TextView
    @BindView(R.id.storeTimeTable) lateinit var mStoreTimeTable: TextView
    @BindView(R.id.backgroundImage) lateinit var mBackgroundImage: ImageView
    @BindView(R.id.logoImage) lateinit var mLogoImage: ImageView
    private lateinit var backgroundImageListener: GlideListenerIdlingResource.Listener<Drawable>
    private lateinit var logoImageListener: GlideListenerIdlingResource.Listener<Drawable>

    init {
        ButterKnife.bind(this, view)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun bind(data: Any) {

        val context = itemView.context
        // Any other item type throws ClassCastException.
        val header = data as MenuAdapter.AdapterHeader

        mStoreName.text = header.storeName

        // The trailing space separates the address from the map text, and startIndex is where that
        // text begins. For example, a 5-character address gives str a length of 6, and a
        // 7-character map string then yields a span from 6 to 13.
        val str = header.address + " "
        val startIndex = str.length
        // The map text is added only when Play Services is available. Otherwise it is empty, and
        // the zero-length span is still set but the spannable is never shown.
        val mapsString = if (DeliveryApplication.getInstance().isPlayServicesAvailable) context.getString(R.string.see_map) else ""
        val stopIndex = mapsString.length
        val spannable = SpannableString.valueOf(str + mapsString)
        spannable.setSpan(com.ellenia.direto.holders.menu.AddressSpan(), startIndex, startIndex + stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without map text the trimmed address is shown. This drops the trailing space and any
        // other leading or trailing characters up to ' '.
        mStoreAddress.text = if (mapsString.isEmpty()) str.trim { it <= ' ' } else spannable
        mStoreAddress.setOnClickListener(AddressClickListener(context, header))

        // LinkMovementMethod lets the TextView route touches to clickable spans in its text. It is
        // set only when no method or a different one is present.
        if (mStoreAddress.movementMethod == null || mStoreAddress.movementMethod !is LinkMovementMethod) {
            mStoreAddress.movementMethod = LinkMovementMethod.getInstance()
        }

        mStoreTimeTable.text = header.openingText
        // The arrow is dropped when hours are missing or the opening text is empty. A null opening
        // text with loaded hours still gets the colour and arrow.
        if (header.businessHours == null || (header.openingText != null && header.openingText!!.isEmpty())) {
            mStoreTimeTable.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            if (header.isOpen) {
                mStoreTimeTable.setTextColor(ContextCompat.getColor(context, R.color.green))
                mStoreTimeTable.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        AppCompatResources.getDrawable(itemView.context, R.drawable.ic_arrow_down_green), null)
            } else {
                mStoreTimeTable.setTextColor(ContextCompat.getColor(context, R.color.red))
                mStoreTimeTable.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        AppCompatResources.getDrawable(itemView.context, R.drawable.ic_arrow_down_red), null)
            }
        }

        mStoreTimeTable.setOnClickListener(object : View.OnClickListener {
            @SuppressLint("InflateParams")
            override fun onClick(view: View) {
                // Hours may still be null when the text is tapped. In that case the Throwable
                // gives the debug log a stack trace and the tap does nothing.
                if (header.businessHours == null) {
                    Timber.d(Throwable(),
                            "Business hours clicked in open until before it even loaded")
                    return
                }
                // The layout is inflated with a null parent because the AlertDialog holds it,
                // which is why InflateParams is suppressed.
                val contentView = LayoutInflater.from(context)
                        .inflate(R.layout.dialog_business_hours, null, false)
                val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
                recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                recyclerView.adapter = BusinessHoursAdapter(header.businessHours!!)
                AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.business_hour_title))
                        .setView(contentView)
                        .setCancelable(true)
                        .setNegativeButton(context.getString(R.string.close), DialogCloseListener)
                        .show()
            }
        })

        backgroundImageListener = GlideListenerIdlingResource.create()
        val options = RequestOptions()
                .centerCrop()
                .placeholder(R.color.image_placeholder)
        // A null or empty path becomes a null model rather than a DeliveryImageUrl wrapping an
        // empty string.
        Glide.with(context)
                .load(header.headerBackgroundImage?.takeIf { it.isNotEmpty() }?.let { DeliveryImageUrl(it) })
                .apply(options).listener(backgroundImageListener)
                .into(mBackgroundImage)

        logoImageListener = GlideListenerIdlingResource.create()
        val logoOptions = RequestOptions()
                .centerCrop()
                .placeholder(R.color.gray)
        Glide.with(context)
                .load(header.logoImage?.takeIf { it.isNotEmpty() }?.let { DeliveryImageUrl(it) })
                .apply(logoOptions).listener(logoImageListener)
                .into(mLogoImage)
        // The logo click listener is attached only when there is a logo path.
        if (header.logoImage!=null && header.logoImage!!.isNotEmpty())
            mLogoImage.setOnClickListener(LogoClickListener(context, header))

        // A new listener is registered on every bind, passing this holder and the current header
        // to LayoutListener.
        mBackgroundImage.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this, header))
    }
}
