/*
 * Holds one past order as read from JSON through Gson field names, and moves it between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must stay in step. Each
 * nullable Long, the Boolean and the address is preceded by an int presence flag, the strings are
 * written directly, and items is written without a flag. The companion also builds a copy with a
 * new status and maps a status code to display text and a color resource.
 */
package com.ellenia.direto.model.entity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.util.Pair
import com.ellenia.burgerEBeerSorocaba.R
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class PurchaseHistory(
    @SerializedName("id")
    var purchaseId: Long?,
    @SerializedName("store_id")
    var storeId: Long?,
    @SerializedName("timestamp")
    var timestamp: Long?,
    @SerializedName("status")
    var status: String?,
    @SerializedName("status_string")
    var statusString: String?,
    @SerializedName("total")
    var total: String?,
    @SerializedName("payment")
    var payment: String?,
    @SerializedName("is_scheduled")
    var scheduled: Boolean?,
    @SerializedName("items")
    var items: ItemsList,
    @SerializedName("address")
    var address: Address?) : Parcelable {

    /**
     * Builds an order without a status label. statusString stays null and is parcelled as a null
     * string.
     */
    constructor(purchaseId: Long?, storeId: Long?, timestamp: Long?, status: String?, total: String?,
                payment: String?, scheduled: Boolean?, items: ItemsList, address: Address?) :
            this(purchaseId, storeId, timestamp, status, null, total, payment, scheduled, items, address)

    /**
     * Uses the JSON key names instead of the property names, so purchaseId 5 prints as id=5.
     */
    override fun toString(): String {
        return "PurchaseHistory(id=$purchaseId, store_id=$storeId, timestamp=$timestamp, status=$status, " +
                "status_string=$statusString, total=$total, payment=$payment, is_scheduled=$scheduled, " +
                "items=$items, address=$address)"
    }

    override fun describeContents() = 0
    /**
     * Each nullable number is written as flag 1 and then the value, or as flag 0 alone. For a null
     * storeId the parcel gets only 0, and the reader then skips readLong.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (purchaseId != null) {
            parcel.writeInt(1)
            parcel.writeLong(purchaseId!!)
        } else {
            parcel.writeInt(0)
        }

        if (storeId != null) {
            parcel.writeInt(1)
            parcel.writeLong(storeId!!)
        } else {
            parcel.writeInt(0)
        }

        if (timestamp != null) {
            parcel.writeInt(1)
            parcel.writeLong(timestamp!!)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(status)
        parcel.writeString(statusString)
        parcel.writeString(total)
        parcel.writeString(payment)

        // The Boolean takes two ints: flag 1, then 1 for true or 0 for false. A null value is a
        // single 0.
        if (scheduled != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (scheduled!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

        // items has no presence flag, so the reader always expects an ItemsList here. Moving a
        // field or changing this order breaks createFromParcel.
        items.writeToParcel(parcel, 0)

        if (address != null) {
            parcel.writeInt(1)
            address!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        /**
         * Returns a new instance with only status replaced. Every other field, including the same
         * items and address objects, comes from history.
         */
        fun withStatus(history: PurchaseHistory, status: String): PurchaseHistory {
            return PurchaseHistory(history.purchaseId, history.storeId, history.timestamp, status,
                history.statusString, history.total, history.payment, history.scheduled, history.items,
                history.address)
        }

        /**
         * A null or unknown code keeps empty text and button_blue, and IN_TRANSIT and DONE also
         * stay blue. For example, IN_TRANSIT with takeout true gives the ready-for-takeout text in
         * blue.
         */
        fun getStatusDisplay(context: Context, status: String?, takeout: Boolean): Pair<String, Int> {
            var text = ""
            var color = R.color.button_blue
            when (status) {
                "WAITING" -> {
                    text = context.getString(R.string.status_waiting)
                    color = R.color.red_warning
                }
                "IN_TRANSIT" -> {
                    text = if (takeout) context.getString(R.string.status_ready_for_takeout)
                    else context.getString(R.string.status_on_the_way)
                }
                "DONE" -> {
                    text = context.getString(R.string.status_finished)
                }
                "APPROVED" -> {
                    text = context.getString(R.string.status_approved)
                    color = R.color.green
                }
                "REJECTED" -> {
                    text = context.getString(R.string.status_rejected)
                    color = R.color.gray
                }
                "SCHEDULED" -> {
                    text = context.getString(R.string.status_scheduled)
                    color = R.color.red_warning
                }
            }

            return Pair(text, color)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PurchaseHistory> = object : Parcelable.Creator<PurchaseHistory> {
            // Reads in exactly the write order: three flagged Longs, four strings, the flagged
            // Boolean, the items, then the flagged address. A flag of 0 yields null without
            // reading a value.
            override fun createFromParcel(parcel: Parcel): PurchaseHistory {
                return PurchaseHistory(
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    ItemsList.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() != 0) Address.CREATOR.createFromParcel(parcel) else null)
            }

            override fun newArray(size: Int): Array<PurchaseHistory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
