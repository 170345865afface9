package com.ellenia.direto.model.entity

import com.ellenia.direto.model.JsonParcelable

/**
 * A store of the brand, as the server describes it.
 */
class Store(
        var id: Long = 0,
        var name: String? = null,
        var encodedName: String = "",
        var logo: String? = null,
        var address: Address? = null,
        var settings: Settings = Settings()) : JsonParcelable() {

    class Settings(var brandColor: String = "")

    companion object {
        @JvmField
        val CREATOR = JsonParcelable.Creator(Store::class.java)
    }
}
