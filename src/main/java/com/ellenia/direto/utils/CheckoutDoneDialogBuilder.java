/*
 * Builds the non-cancelable dialog shown after checkout from a ViewInfo snapshot of the store,
 * delivery address and cart. build chooses one text: a scheduled-order message (plus the pickup
 * address for takeout), a takeout pickup message with address and estimate, or the store's min–max
 * waiting time. It hides the contact button when the store has no phone, and its done button
 * dismisses the dialog and then calls the listener, so setButtonClickListener must be called
 * before the button can be pressed. DialogHolder hands back the dialog for showing.
 */
package com.ellenia.direto.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.DeliveryApplication;
import com.ellenia.direto.model.entity.Address;
import com.ellenia.direto.model.entity.Store;
import com.ellenia.direto.model.entity.wrapper.CartWithItems;

import timber.log.Timber;

public class CheckoutDoneDialogBuilder {
    private final Context context;
    private final ViewInfo viewInfo;

    /**
     * Called without a null check on click, so it must be set before the dialog is used.
     */
    DialogButtonClickListener dialogClickListener;

    public CheckoutDoneDialogBuilder(Context context, ViewInfo viewInfo) {
        this.context = context;
        this.viewInfo = viewInfo;
    }

    public final CheckoutDoneDialogBuilder setButtonClickListener(DialogButtonClickListener listener) {
        this.dialogClickListener = listener;

        return this;
    }

    public final DialogHolder build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_checkout_done, null, false);
        TextView textViewAdditionalInfo = view.findViewById(R.id.additional_info);
        TextView textViewTitleText = view.findViewById(R.id.big_title);

        View checkoutDoneButton = view.findViewById(R.id.checkout_done_button);
        Button contactPhoneButton = view.findViewById(R.id.contact_phone);

        // A scheduled order wins over takeout; for a scheduled takeout the address is added
        // without a time, since enoughTime is false.
        if (!Utils.isNullOrEmpty(viewInfo.additionalInfo)) {
            if (viewInfo.takeout != null && viewInfo.takeout) {
                String takeoutAddress = buildAdditionalInfo(false);
                textViewAdditionalInfo.setText(viewInfo.additionalInfo + "\n" + takeoutAddress);
            } else {
                textViewAdditionalInfo.setText(viewInfo.additionalInfo);
            }

            textViewTitleText.setText(R.string.scheduled_order_exclamation);
        }
        else if (viewInfo.takeout != null && viewInfo.takeout) {
            textViewAdditionalInfo.setText(buildAdditionalInfo(true));
        }
        else {
            // Neither scheduled nor takeout: the text is the waiting-time range built from the
            // store's min and max delivery times.
            textViewAdditionalInfo.setText(
                context.getResources()
                    .getString(R.string.checkout_done_waiting_time, viewInfo.minTime, viewInfo.maxTime));
        }

        // An empty phone hides the contact button entirely.
        if (viewInfo.phone.isEmpty()) {
            contactPhoneButton.setVisibility(View.GONE);
        }
        else {
            contactPhoneButton.setText(context.getString(R.string.checkout_contact_phone, viewInfo.phone));
        }

        AlertDialog dialog = new AlertDialog.Builder(context)
            .setView(view)
            .setCancelable(false)
            .create();

        // The dialog is dismissed before the listener runs, so the listener sees it already
        // closed.
        checkoutDoneButton.setOnClickListener((clickedView) -> {
            dialog.dismiss();

            dialogClickListener.onClick(dialog);
        });

        return new DialogHolder(dialog, view);
    }

    private String buildAdditionalInfo(boolean enoughTime) {
        String builtTakeoutMessage;
        // The estimate minutes go through Utils.toStringOrEmpty before being formatted with the
        // max time.
        String formattedTime = TextHelper.formatEstimateTime(Utils.toStringOrEmpty(viewInfo.estimateMinutes), viewInfo.maxTime);
        String formattedAddress = TextHelper.firstNonEmpty(viewInfo.address);

        // Time is included only when asked and when both parts are non-empty; an address alone
        // gives the shorter message.
        if (enoughTime && !formattedTime.isEmpty() && !formattedAddress.isEmpty()) {
            builtTakeoutMessage = context.getResources().getString(R.string.takeout_address_with_time, formattedAddress, formattedTime);
        }
        else if (!formattedAddress.isEmpty()) {
            builtTakeoutMessage = context.getResources().getString(R.string.takeout_address, formattedAddress);
        }
        else {
            builtTakeoutMessage = "";

            // A Throwable is logged to capture where an empty takeout message came from; the
            // dialog still shows the empty text.
            Timber.e(new Throwable(), "User has ordered to takeout but we did not have address or estimate takeout time to show.");
        }

        return builtTakeoutMessage;
    }

    /**
     * Snapshot of what build and buildAdditionalInfo need, so the dialog does not read the store
     * or cart again.
     */
    public static class ViewInfo {
        private String additionalInfo;
        private String minTime;
        private String maxTime;
        private Integer estimateMinutes;
        private Boolean takeout;
        private String address;
        private String phone;

        public ViewInfo(Store store, Address cartAddress, CartWithItems cartWithItems) {
            // The address is filled only for takeout, so buildAdditionalInfo sees an empty address
            // otherwise.
            String takeoutAddress = cartAddress.isTakeout() ? store.getAddress().formattedAddress() : "";
            String additionalInfo = "";

            // scheduledTime none, 0 or less means not scheduled, so additionalInfo stays "".
            if (cartWithItems.cart.scheduledTime != null && cartWithItems.cart.scheduledTime > 0) {
                // The scheduled date is formatted with the application context, not a caller
                // context.
                DeliveryApplication application = DeliveryApplication.getInstance();
                String formattedDate = DateHelper.formatDateTime(application.getApplicationContext(), cartWithItems.cart.scheduledTime);
                additionalInfo = application.getString(R.string.schedule_order_additional_info, formattedDate);
            }

            this.additionalInfo = additionalInfo;
            this.minTime = store.minDeliveryTime.toString();
            this.maxTime = store.maxDeliveryTime.toString();
            this.estimateMinutes = store.takeoutEstimate;
            this.takeout = cartAddress.isTakeout();
            this.address = takeoutAddress;
            this.phone = store.formattedPhone;
        }
    }

    /**
     * Keeps the dialog and its inflated view together; show delegates to the dialog.
     */
    public static class DialogHolder {
        private Dialog dialog;
        private View view;

        public DialogHolder(Dialog dialog, View view) {
            this.dialog = dialog;
            this.view = view;
        }

        public final void show() {
            dialog.show();
        }

        public final Dialog getDialog() {
            return dialog;
        }
    }

    /**
     * Receives the dialog after it has been dismissed by the done button.
     */
    public interface DialogButtonClickListener {
        void onClick(Dialog dialog);
    }
}
