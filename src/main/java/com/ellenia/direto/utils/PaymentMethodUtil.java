/*
 * Maps a payment method key to its icon resource; unknown keys give 0, which is not a valid
 * resource id, so callers can test for it.
 */
package com.ellenia.direto.utils;

import com.ellenia.burgerEBeerSorocaba.R;

public class PaymentMethodUtil {
    public static int getPaymentMethodIcon(String paymentMethod) {
        // The keys are lower-case and compared exactly, so "Visa" returns 0; a null key throws
        // NullPointerException from the switch.
        switch (paymentMethod) {
            case "discover":
                return R.drawable.pay_discover;
            case "amex":
                return R.drawable.pay_amex;
            case "alelo":
                return R.drawable.pay_alelo;
            case "hipercard":
                return R.drawable.pay_hipercard;
            case "mastercard":
                return R.drawable.pay_mastercard;
            case "visa":
                return R.drawable.pay_visa;
            case "elo":
                return R.drawable.pay_elo;
            case "visa-electron":
                return R.drawable.pay_visa_electron;
            case "vr":
                return R.drawable.pay_vr;
            case "sodexo":
                return R.drawable.pay_sodexo;
            case "greencard_refeicao":
                return R.drawable.pay_greencard_refeicao;
            case "banrisul":
                return R.drawable.pay_banrisul;
            case "ticket":
                return R.drawable.pay_ticket;
            case "diners":
                return R.drawable.pay_diners;
            case "money":
                return R.drawable.pay_money;
            case "maestro":
                return R.drawable.pay_maestro;
            case "rede":
                return R.drawable.pay_rede;
            default:
                return 0;
        }
    }
}
