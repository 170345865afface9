/*
 * Shows a dialog asking the user to update the app, with one button for the store intent and one
 * for the brand or store website intent from IntentsFactory. Closing the dialog by any route
 * finishes the host activity.
 */
package com.ellenia.direto.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.IntentsFactory;

public final class UpdateAppDialog {

    public static void showUpdateDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_your_app_title)
                .setMessage(R.string.update_your_app)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialog) {
                    // Also runs after the dismiss() calls in both button handlers, and after a
                    // back press or an outside tap. Either way the activity finishes once the
                    // dialog closes, even right after it has started the chosen intent.
                    activity.finish();
                }
            })
            .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int id) {
                    activity.startActivity(IntentsFactory.createMarketIntent(activity));
                    dialog.dismiss();
                }
            })
            .setNegativeButton(R.string.order_from_website, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int id) {
                    activity.startActivity(IntentsFactory.createBrandOrStoreLinkIntent(activity));
                    dialog.dismiss();
                }
            })
            .create().show();
    }
}
