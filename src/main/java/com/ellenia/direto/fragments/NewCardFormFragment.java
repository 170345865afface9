/*
 * Collects the card an order will be paid with, either typed into a form or picked through Google
 * Pay. setupViews reads the fragment arguments, then asks the PaymentsClient created in onCreate
 * whether Google Pay is ready. That answer decides whether the Google Pay button stays or the
 * typed-card form opens. Typed cards are checked and packed by formDataObservable, which emits
 * nothing when a field fails. Google Pay results come back through onActivityResult and go to the
 * parent OnlinePaymentFragment's presenter. The view fields are assigned and cleared by
 * NewCardFormFragment_ViewBinding.
 */
package com.ellenia.direto.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.BaseFragment;
import com.ellenia.direto.interfaces.presenters.BasePresenter;
import com.ellenia.direto.model.Card;
import com.ellenia.direto.model.wrapper.OnlinePaymentFormData;
import com.ellenia.direto.presenters.NewCardFormPresenter;
import com.ellenia.direto.presenters.OnlinePaymentPresenter;
import com.ellenia.direto.utils.TextHelper;
import com.ellenia.direto.utils.ValidationUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.CardInfo;
import com.google.android.gms.wallet.CardRequirements;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.Wallet;

import icepick.State;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

import rx.Observable;

import timber.log.Timber;

public class NewCardFormFragment extends BaseFragment {
    /**
     * Each TextInputLayout container shows the validation error for the text view inside it, and
     * formDataObservable sets or clears those errors.
     */
    @BindView(R.id.card_owner_name_container)
    public TextInputLayout cardOwnerNameContainer;
    @BindView(R.id.card_number_container)
    public TextInputLayout cardNumberContainer;
    @BindView(R.id.card_cvv_container)
    public TextInputLayout cardCvvContainer;
    @BindView(R.id.card_expire_container)
    public TextInputLayout cardExpireContainer;

    @BindView(R.id.card_owner_name)
    public TextView cardOwnerName;
    @BindView(R.id.card_number)
    public TextView cardNumberTextView;
    @BindView(R.id.card_cvv)
    public TextView cardCvv;
    @BindView(R.id.card_expire)
    public TextView cardExpire;

    /**
     * The checkbox is read at submit time on both paths, typed card and Google Pay, so hiding it
     * does not change what is sent.
     */
    @BindView(R.id.save_card_checkbox)
    public CheckBox saveCardCheckbox;

    /**
     * The button receives the Google Pay click, while its container is the view that setupViews
     * shows or hides.
     */
    @BindView(R.id.google_pay_button)
    View mGooglePayButton;
    @BindView(R.id.google_pay_button_container)
    View mGooglePayButtonContainer;
    @BindView(R.id.new_card_loading)
    View mLoading;
    @BindView(R.id.insert_card_details_button)
    Button mInsertCardDetailsButton;
    @BindView(R.id.card_details_form_container)
    View mCardDetailsFormContainer;

    @State
    double mTotalPrice;

    @State
    boolean mGooglePayEnabled;

    /**
     * An empty merchant ID makes getPaymentDataRequest return null, so tapping Google Pay then
     * only logs.
     */
    @State
    String mMerchantId = "";

    /**
     * The client is created in onCreate, which runs before the view exists, and it is used later
     * by setupViews and onClickGooglePay.
     */
    private PaymentsClient paymentsClient;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_card_form, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentsClient =
                Wallet.getPaymentsClient(getActivity(), new Wallet.WalletOptions.Builder()
                        .setEnvironment(1)
                        .build());
    }

    @Override
    protected BasePresenter createPresenter() {
        return new NewCardFormPresenter();
    }

    @Override
    protected void setupViews() {
        // Without arguments, the checkbox keeps its layout visibility and the @State fields keep
        // their current or restored values.
        Bundle args = getArguments();
        if (args != null) {
            // The default of true keeps the checkbox shown. INVISIBLE still reserves its space in
            // the layout.
            boolean saveCardAvailable = args.getBoolean("save_card_available", true);
            saveCardCheckbox.setVisibility(saveCardAvailable ? View.VISIBLE : View.INVISIBLE);
            mGooglePayEnabled = args.getBoolean("gpay_enabled", false);
            mMerchantId = args.getString("gpay_mechant", "");
            mTotalPrice = args.getDouble("total_price", 0D);
        }

        // The container is hidden before the ready check so the button never appears while the
        // check runs. The check still runs, because its result also decides whether the form
        // opens.
        if (!mGooglePayEnabled) {
            mGooglePayButtonContainer.setVisibility(View.GONE);
        }

        // The allowed payment method constants match those in getPaymentDataRequest, so the ready
        // check asks about the same methods the payment request will use.
        IsReadyToPayRequest request = IsReadyToPayRequest.newBuilder()
                .addAllowedPaymentMethod(1)
                .addAllowedPaymentMethod(2)
                .build();

        // The loading view stays up until the listener's finally block runs.
        showLoading();
        Task<Boolean> task = paymentsClient.isReadyToPay(request);
        task.addOnCompleteListener(completedTask -> {
            // The task can finish after the fragment is detached, and touching views then would
            // fail, so the callback exits early.
            if (!isAdded()) return;
            try {
                // getResult rethrows a task failure as ApiException, which sends it to the catch
                // below.
                boolean result = completedTask.getResult(ApiException.class);
                // If ready is true and "gpay_enabled" is true, the button shows and the form stays
                // closed until the user taps insert-card. If ready is true but the flag is false,
                // the button is hidden and the form opens at once.
                if (result && mGooglePayEnabled) {
                    mGooglePayButtonContainer.setVisibility(View.VISIBLE);
                } else {
                    mGooglePayButtonContainer.setVisibility(View.GONE);
                    showCardDetailsForm();
                }
            } catch (ApiException exception) {
                // A failed check is handled the same way as "not ready", so the user can still
                // type a card.
                mGooglePayButtonContainer.setVisibility(View.GONE);
                showCardDetailsForm();
            } finally {
                hideLoading();
            }
        });
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mLoading.setVisibility(View.GONE);
    }


    /**
     * The binding class wires this handler to the insert_card_details_button view.
     */
    @OnClick
    public void onInsertCardDetailsButtonClick() {
        showCardDetailsForm();
    }

    /**
     * This only opens the form, and nothing in this class shows the insert button again
     * afterwards.
     */
    private void showCardDetailsForm(){
        mInsertCardDetailsButton.setVisibility(View.GONE);
        mCardDetailsFormContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The binding class wires this handler to the google_pay_button view.
     */
    @OnClick
    public void onClickGooglePay() {
        final PaymentDataRequest paymentDataRequest = getPaymentDataRequest();
        if (paymentDataRequest != null) {
            Task<PaymentData> task = paymentsClient.loadPaymentData(paymentDataRequest);
            // Request code 10 must match the check in onActivityResult, or the Google Pay result
            // is ignored.
            AutoResolveHelper.resolveTask(task, getActivity(), 10);
        }
    }

    /**
     * The request is built from mMerchantId and mTotalPrice. It returns null when TextHelper.join
     * of the one-element merchant array is empty, and logs the call site in that case.
     */
    private PaymentDataRequest getPaymentDataRequest() {
        final String[] merchantIds = {mMerchantId};

        if (TextHelper.join(merchantIds).isEmpty()) {
            Timber.e(new Throwable(), "Trying to create paymentDataRequest without merchant ID");
            return null;
        }

        // The total is sent with two decimals and a dot, so 25.5 is sent as "25.50", and the
        // currency is fixed to BRL.
        return PaymentDataRequest.newBuilder()
                .setTransactionInfo(TransactionInfo.newBuilder().setTotalPriceStatus(3)
                        .setTotalPrice(String.format(Locale.US, "%.2f", mTotalPrice))
                        .setCurrencyCode("BRL")
                        .build())
                .addAllowedPaymentMethod(1)
                .addAllowedPaymentMethod(2)
                .setCardRequirements(CardRequirements.newBuilder()
                        .addAllowedCardNetworks(Arrays.asList(2, 5, 4))
                        .setBillingAddressFormat(1)
                        .setBillingAddressRequired(true)
                        .build())
                .setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters.newBuilder()
                        .setPaymentMethodTokenizationType(3)
                        .addParameter("publicKey", "BJ6gI685AYPHupfWiJhwVHQBIQ6O9jGwwnLZ/uu8nbHM7m4Rsbvl3xBpDZ+p5PqcPoIVUqaw3DJfK7mfhEAFIfU=")
                        .addParameter("merchantId", mMerchantId)
                        .build()).build();
    }

    /**
     * Fields are checked in a fixed order: holder name, number, CVV, then expiry. At the first
     * failure the method sets that field's error and returns Observable.empty(), so subscribers
     * only see completion. Each field that passes has its error cleared before the next one is
     * checked.
     */
    public Observable<OnlinePaymentFormData> formDataObservable() {
        String expire = cardExpire.getText().toString();
        String cardOwner = cardOwnerName.getText().toString();
        String cvv = cardCvv.getText().toString();
        String cardNumber = cardNumberTextView.getText().toString();

        // An early return leaves errors on later fields as they were. For example, if the number
        // fails, an old CVV error is still shown.
        if(!ValidationUtil.isValidHolderName(cardOwner)) {
            cardOwnerNameContainer.setError(getString(R.string.invalid_holder_name));
            return Observable.empty();
        } else {
            cardOwnerNameContainer.setError("");
        }

        if(!ValidationUtil.isValidCardNumber(cardNumber)) {
            cardNumberContainer.setError(getString(R.string.invalid_card_number));
            return Observable.empty();
        } else {
            cardNumberContainer.setError("");
        }

        if(!ValidationUtil.isValidCvv(cvv)) {
            cardCvvContainer.setError(getString(R.string.invalid_cvv));
            return Observable.empty();
        } else {
            cardCvvContainer.setError("");
        }

        if(!ValidationUtil.isValidCardExpire(expire)) {
            cardExpireContainer.setError(getString(R.string.invalid_card_expire));
            return Observable.empty();
        } else {
            cardExpireContainer.setError("");
        }

        // Pattern.quote makes "/" literal. "07/25" gives month 7 and year 25, and "07/2025" gives
        // year 2025, because the year is kept as typed. This parse relies on isValidCardExpire
        // having accepted the string.
        String[] split = expire.split(Pattern.quote("/"));
        Integer expireMonth = Integer.valueOf(split[0]);
        Integer expireYear = Integer.valueOf(split[1]);

        // The number and CVV are passed on as the raw typed strings.
        Card card = Card.builder().expirationMonth(expireMonth).expirationYear(expireYear).holderName(cardOwner).cvv(cvv).number(cardNumber).build();

        return Observable.just(OnlinePaymentFormData.builder().card(card).saveCard(saveCardCheckbox.isChecked()).build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 ties this result to onClickGooglePay. The result is judged only by whether data
        // and a payment token are present, so a missing intent or token does nothing.
        if(requestCode == 10) {
            if (data != null) {
                PaymentData paymentData = PaymentData.getFromIntent(data);
                if (paymentData != null && paymentData.getPaymentMethodToken() != null) {
                    CardInfo cardInfo = paymentData.getCardInfo();
                    String token = paymentData.getPaymentMethodToken().getToken();
                    // The card carries no typed details: the holder is empty and month and year
                    // are 0. Only the description and network come from Google Pay, and the token
                    // carries the payment.
                    OnlinePaymentFormData form = OnlinePaymentFormData.builder()
                            .card(Card.builder().holderName("").expirationMonth(0).expirationYear(0).description(cardInfo.getCardDescription()).network(cardInfo.getCardNetwork()).build())
                            .token(token)
                            .saveCard(saveCardCheckbox.isChecked())
                            .build();
                    // The cast requires this fragment to be nested in an OnlinePaymentFragment.
                    // When it has no parent, the result is dropped.
                    OnlinePaymentFragment target = (OnlinePaymentFragment) getParentFragment();
                    if (target == null) return;
                    ((OnlinePaymentPresenter) target.getPresenter()).onFormDataReady(form);
                }
            }
        }
    }


}
