// Stand-in for Google Pay's PaymentDataRequest (a payment service that can't be had here).
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

public final class PaymentDataRequest {
    private final List<Integer> allowedPaymentMethods = new ArrayList<>();
    private TransactionInfo transactionInfo;
    private CardRequirements cardRequirements;
    private PaymentMethodTokenizationParameters paymentMethodTokenizationParameters;

    private PaymentDataRequest() {
    }

    public static Builder newBuilder() {
        return new PaymentDataRequest().new Builder();
    }

    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }

    public List<Integer> getAllowedPaymentMethods() {
        return allowedPaymentMethods;
    }

    public CardRequirements getCardRequirements() {
        return cardRequirements;
    }

    public PaymentMethodTokenizationParameters getPaymentMethodTokenizationParameters() {
        return paymentMethodTokenizationParameters;
    }

    public final class Builder {
        private Builder() {
        }

        public Builder setTransactionInfo(TransactionInfo info) {
            transactionInfo = info;
            return this;
        }

        public Builder addAllowedPaymentMethod(int paymentMethod) {
            allowedPaymentMethods.add(paymentMethod);
            return this;
        }

        public Builder setCardRequirements(CardRequirements requirements) {
            cardRequirements = requirements;
            return this;
        }

        public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters parameters) {
            paymentMethodTokenizationParameters = parameters;
            return this;
        }

        public PaymentDataRequest build() {
            return PaymentDataRequest.this;
        }
    }
}
