package com.ellenia.direto.interfaces;

import android.text.Spanned;

import com.ellenia.direto.model.Card;
import com.ellenia.direto.model.PaymentMethod;
import com.ellenia.direto.model.wrapper.MissingField;
import com.ellenia.direto.model.wrapper.OnlinePaymentFormData;
import com.ellenia.direto.utils.CheckoutDoneDialogBuilder;

import java.util.List;

/**
 * A payment screen: paying on delivery (PaymentMethodsFragment) or online (OnlinePaymentFragment).
 * What both screens do is abstract; what only one of them has a use for has a default body, which
 * the other screen keeps.
 */
public interface PaymentFragmentInterface {

    // Both screens (the loading, message and retry ones come from BaseFragment).

    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void showError(String message);

    void showError(Throwable throwable, Runnable retry);

    /**
     * Switches to entering a new card.
     */
    void showNewCardForm();

    void showTotal(double total);

    void setVoucherCode(String code);

    void setThemeColor(String color);

    void showPaymentMethods(List<PaymentMethod> paymentMethods, double total);

    void showCards(List<Card> cards);

    /**
     * The server needs these profile fields before it takes the order.
     */
    void showFillAdditionalUserInfoDialog(List<MissingField> missingFields);

    void showCheckoutDone(CheckoutDoneDialogBuilder.ViewInfo viewInfo);

    /**
     * Falls back to the error with retry, for screens that have no retry view of their own.
     */
    default void showRetry(Throwable throwable, Runnable retry) {
        showError(throwable, retry);
    }

    /**
     * Same as hideLoading unless a screen has a separate progress view.
     */
    default void hideProgress() {
        hideLoading();
    }

    /**
     * A plain message unless a screen shows it as a snackbar.
     */
    default void showSnackbarMessage(String message) {
        showMessage(message);
    }

    // Online payment only.

    default void showBillingAddressNeededDialog(OnlinePaymentFormData formData) {
    }

    /**
     * These empty defaults let the pay-on-delivery screen ignore online-only calls.
     */
    default void showDialogError(Spanned message) {
    }

    default void showStoreId(Long storeId) {
    }

    default void setSaveCardAvailable(boolean isSaveCardAvailable) {
    }

    default void setGooglePayConfig(boolean googlePayEnabled, String merchantId) {
    }

    default void onPaymentSuccess() {
    }

    default void onPaymentFailure() {
    }

    default void showEmptyState() {
    }

    default void hideEmptyState() {
    }

    /**
     * This form takes no arguments and differs from showRetry(Throwable, Runnable), which shows an
     * error.
     */
    default void showRetry() {
    }

    default void hideRetry() {
    }

    // Paying on delivery only.

    default void showPaymentMethodsLoading() {
    }

    /**
     * These are empty for the online screen, which has no change field or method list.
     */
    default void hidePaymentMethodsLoading() {
    }

    default void setSelectedPaymentMethodId(Long id) {
    }

    default void showChangeInput() {
    }

    default void hideChangeInput() {
    }

    default void enableChangeInput() {
    }

    default void disableChangeInput() {
    }

    default void setNoChangeChecked(boolean checked) {
    }

    default void showLoadingDialog() {
    }

    default void hideLoadingDialog() {
    }

    default void showOnlinePaymentForm(OnlinePaymentFormData formData) {
    }

    default void showVoucherResult(boolean success, String message) {
    }

    default void finishWithError(Spanned error) {
    }
}
