// Stand-in for Google Pay's PaymentData (a payment service that can't be had here): what a
// payment hands back, carried in the result Intent.
package com.google.android.gms.wallet;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class PaymentData implements Parcelable {
    private static final String EXTRA = "com.google.android.gms.wallet.PaymentData";
    private final CardInfo cardInfo;
    private final PaymentMethodToken paymentMethodToken;

    PaymentData(CardInfo cardInfo, PaymentMethodToken paymentMethodToken) {
        this.cardInfo = cardInfo;
        this.paymentMethodToken = paymentMethodToken;
    }

    public static PaymentData getFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA);
    }

    public void putIntoIntent(Intent intent) {
        intent.putExtra(EXTRA, this);
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return paymentMethodToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(cardInfo.getCardDescription());
        parcel.writeString(cardInfo.getCardNetwork());
        parcel.writeString(paymentMethodToken.getToken());
    }

    public static final Creator<PaymentData> CREATOR = new Creator<PaymentData>() {
        @Override
        public PaymentData createFromParcel(Parcel parcel) {
            CardInfo cardInfo = new CardInfo(parcel.readString(), parcel.readString());
            return new PaymentData(cardInfo, new PaymentMethodToken(parcel.readString()));
        }

        @Override
        public PaymentData[] newArray(int size) {
            return new PaymentData[size];
        }
    };
}
