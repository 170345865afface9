package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.Card
import com.ellenia.direto.model.JsonParcelable

/**
 * What the online payment form hands over: the card, whether to save it, and a Google Pay token.
 */
class OnlinePaymentFormData(
        val card: Card? = null,
        val saveCard: Boolean = false,
        val token: String? = null) : JsonParcelable() {

    /**
     * Copies the given form data field by field; a null source starts with no card, saveCard false
     * and no token.
     */
    class Builder internal constructor(from: OnlinePaymentFormData?) {
        private var card = from?.card
        private var saveCard = from?.saveCard ?: false
        private var token = from?.token

        fun card(card: Card?) = apply { this.card = card }
        /**
         * The set-prefixed forms are aliases; each returns the same builder, so calls chain.
         */
        fun setCard(card: Card?) = card(card)
        fun saveCard(saveCard: Boolean) = apply { this.saveCard = saveCard }
        fun setSaveCard(saveCard: Boolean) = saveCard(saveCard)
        fun token(token: String?) = apply { this.token = token }

        fun build() = OnlinePaymentFormData(card, saveCard, token)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR = JsonParcelable.Creator(OnlinePaymentFormData::class.java)

        /**
         * A builder that starts empty, or from a copy of the given form data.
         */
        @JvmStatic
        @JvmOverloads
        fun builder(from: OnlinePaymentFormData? = null) = Builder(from)
    }
}
