// Stand-in for Google Pay's CardRequirements (a payment service that can't be had here).
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CardRequirements {
    private final List<Integer> allowedCardNetworks = new ArrayList<>();
    private int billingAddressFormat;
    private boolean billingAddressRequired;

    private CardRequirements() {
    }

    public static Builder newBuilder() {
        return new CardRequirements().new Builder();
    }

    public List<Integer> getAllowedCardNetworks() {
        return allowedCardNetworks;
    }

    public int getBillingAddressFormat() {
        return billingAddressFormat;
    }

    public boolean isBillingAddressRequired() {
        return billingAddressRequired;
    }

    public final class Builder {
        private Builder() {
        }

        public Builder addAllowedCardNetworks(Collection<Integer> networks) {
            allowedCardNetworks.addAll(networks);
            return this;
        }

        public Builder setBillingAddressFormat(int format) {
            billingAddressFormat = format;
            return this;
        }

        public Builder setBillingAddressRequired(boolean required) {
            billingAddressRequired = required;
            return this;
        }

        public CardRequirements build() {
            return CardRequirements.this;
        }
    }
}
