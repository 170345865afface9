package com.ellenia.direto.model.entity

import com.ellenia.direto.model.JsonParcelable

/**
 * The logged-in user. identifier is the sign-in identity a second sign-up step completes.
 */
class User(
        var id: Long? = null,
        var name: String? = null,
        var lastName: String? = null,
        @JvmField var identifier: String? = null,
        @JvmField var email: String? = null,
        @JvmField var telephone: String? = null,
        @JvmField var document: String? = null,
        @JvmField var birthday: String? = null) : JsonParcelable() {

    companion object {
        /**
         * Parcelled as JSON, so every field, identifier included, comes back after a parcel round
         * trip.
         */
        @JvmField
        val CREATOR = JsonParcelable.Creator(User::class.java)
    }
}
