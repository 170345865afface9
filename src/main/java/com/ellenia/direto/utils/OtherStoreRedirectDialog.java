/*
 * Shows a non-cancelable dialog offering to open another store that can deliver; the positive
 * button starts that store's screen from the encoded URL.
 */
package com.ellenia.direto.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.IntentsFactory;

public final class OtherStoreRedirectDialog {
    private final Context context;
    private final String redirectUrl;

    public OtherStoreRedirectDialog(Context context, String redirectUrl) {
        this.context = context;
        this.redirectUrl = redirectUrl;
    }

    public final void show() {
        AlertDialog dialog = new AlertDialog.Builder(context)
            .setMessage(R.string.other_store_can_deliver)
            .setPositiveButton(context.getResources().getString(R.string.yes_redirect), (dialogInterface, i) -> {
                // The redirect URL is passed to the intent factory to open the store.
                this.context.startActivity(IntentsFactory.createStoreByEncodedIntent(context, redirectUrl));
            })
            .setNegativeButton(context.getResources().getString(R.string.cancel), (dialogInterface, i) -> {
                // Cancel only closes the dialog; nothing is opened.
                dialogInterface.dismiss();
            })
            .setCancelable(false)
            .create();

        dialog.show();
    }
}
