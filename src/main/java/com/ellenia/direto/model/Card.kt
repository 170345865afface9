package com.ellenia.direto.model

import com.ellenia.direto.model.entity.Address

/**
 * A payment card, typed in or saved on the server; a Google Pay card carries only a description
 * and a network.
 */
class Card(
        val number: String? = null,
        val holderName: String? = null,
        val cvv: String? = null,
        val expirationMonth: Int? = null,
        val expirationYear: Int? = null,
        val description: String? = null,
        val network: String? = null,
        val address: Address? = null) {

    /**
     * The text of the card's row in the card picker.
     */
    override fun toString(): String = description?.takeIf { it.isNotEmpty() }
            ?: listOfNotNull(network, number?.takeLast(4)?.let { "•••• $it" }).joinToString(" ")

    /**
     * Starts as a copy of from's fields; each setter replaces one field, and passing null clears
     * it.
     */
    class Builder internal constructor(from: Card?) {
        private var number = from?.number
        private var holderName = from?.holderName
        private var cvv = from?.cvv
        private var expirationMonth = from?.expirationMonth
        private var expirationYear = from?.expirationYear
        private var description = from?.description
        private var network = from?.network
        // Only the reference is copied; Address is mutable, so an edit to it shows in both cards.
        private var address = from?.address

        fun number(number: String?) = apply { this.number = number }
        fun holderName(holderName: String?) = apply { this.holderName = holderName }
        fun cvv(cvv: String?) = apply { this.cvv = cvv }
        fun expirationMonth(expirationMonth: Int?) = apply { this.expirationMonth = expirationMonth }
        fun expirationYear(expirationYear: Int?) = apply { this.expirationYear = expirationYear }
        fun description(description: String?) = apply { this.description = description }
        fun network(network: String?) = apply { this.network = network }
        fun setAddress(address: Address?) = apply { this.address = address }

        // Each call makes a new Card, so the builder can be changed and built again.
        fun build() = Card(number, holderName, cvv, expirationMonth, expirationYear, description, network, address)
    }

    companion object {
        /**
         * A builder that starts empty, or from a copy of the given card.
         */
        @JvmStatic
        @JvmOverloads
        fun builder(from: Card? = null) = Builder(from)
    }
}
