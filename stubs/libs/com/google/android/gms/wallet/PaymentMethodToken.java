// Stand-in for Google Pay's PaymentMethodToken (a payment service that can't be had here): the
// token the payment gateway charges.
package com.google.android.gms.wallet;

public final class PaymentMethodToken {
    private final String token;

    PaymentMethodToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
