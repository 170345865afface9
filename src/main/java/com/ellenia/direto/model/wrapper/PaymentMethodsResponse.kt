package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.PaymentMethod

/**
 * The payment methods a store takes.
 */
class PaymentMethodsResponse(val paymentMethodsList: PaymentMethodsList? = null) {

    /**
     * A mutable list, so holders can change the methods in place.
     */
    class PaymentMethodsList(val paymentMethods: MutableList<PaymentMethod>? = null)
}
