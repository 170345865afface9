package com.ellenia.direto.model.entity

import com.ellenia.direto.model.JsonParcelable

/**
 * What the screens keep of the chosen store; the full [Store] the server sends is one too.
 */
open class BasicStore(
        @JvmField var id: Long = 0,
        var name: String = "",
        @JvmField var encodedName: String = "",
        @JvmField var primaryColor: String = "",
        @JvmField var ageAlert: Boolean? = null) : JsonParcelable(), BasicStoreInterface {

    override fun getId() = id

    override fun getEncodedName() = encodedName

    override fun getPrimaryColor() = primaryColor

    override fun getAgeAlert() = ageAlert
}
