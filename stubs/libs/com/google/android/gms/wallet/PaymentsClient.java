// Stand-in for Google Pay's PaymentsClient (a payment service that can't be had here): not ready
// to pay, unless setReadyToPay (a test's or the start's call) gives the token, card description
// and card network that paying then hands back; a payment asked for while not ready is cancelled.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class PaymentsClient {
    static final int CANCELED = 16;
    private static PaymentData answer;

    PaymentsClient() {
    }

    /** What Google Pay holds for this device; a null token means not ready to pay (the default). */
    public static synchronized void setReadyToPay(String token, String cardDescription, String cardNetwork) {
        answer = token == null ? null
                : new PaymentData(new CardInfo(cardDescription, cardNetwork), new PaymentMethodToken(token));
    }

    /**
     * Ignores the request, unlike Google Pay, which weighs its allowed payment methods.
     */
    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        synchronized (PaymentsClient.class) {
            return new Task<>(answer != null, null);
        }
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        synchronized (PaymentsClient.class) {
            if (answer == null) {
                return new Task<>(null, new ApiException(new Status(CANCELED)));
            }
            return new Task<>(answer, null);
        }
    }
}
