package com.ellenia.direto.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * Parcels a model as its JSON form, the same form the server sends; [Creator] reads it back.
 */
abstract class JsonParcelable : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Subclasses need no parcel code, but each field must go through Gson; transient fields
        // are lost.
        parcel.writeString(gson.toJson(this))
    }

    class Creator<T>(private val type: Class<T>) : Parcelable.Creator<T> {
        /**
         * Each subclass needs its own CREATOR = Creator(ItsClass::class.java) to be unparcelled.
         */
        override fun createFromParcel(parcel: Parcel): T = gson.fromJson(parcel.readString(), type)

        @Suppress("UNCHECKED_CAST")
        override fun newArray(size: Int): Array<T?> = java.lang.reflect.Array.newInstance(type, size) as Array<T?>
    }

    companion object {
        private val gson = Gson()
    }
}
