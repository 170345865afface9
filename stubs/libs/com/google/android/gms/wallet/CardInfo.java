// Stand-in for Google Pay's CardInfo (a payment service that can't be had here): the card Google
// Pay paid with, as described to the user.
package com.google.android.gms.wallet;

public final class CardInfo {
    private final String cardDescription;
    private final String cardNetwork;

    CardInfo(String cardDescription, String cardNetwork) {
        this.cardDescription = cardDescription;
        this.cardNetwork = cardNetwork;
    }

    public String getCardDescription() {
        return cardDescription;
    }

    public String getCardNetwork() {
        return cardNetwork;
    }
}
