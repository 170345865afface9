/*
 * Handles incoming push messages by their "type" data entry: "order_changed" updates the saved
 * order's status and may post an order notification, and "webview" posts a notification that opens
 * a web view above the main screen. After that, and even if handling throws, the raw message is
 * broadcast locally under "message_received" so open screens can react. createNotificationChannels
 * registers the "order_status" and "other" channel ids that the two notification builders use; on
 * Android O and later it must run before those notifications can appear. The purchase history
 * repository is injected at the start of every message before any handler uses it.
 */
package com.ellenia.direto.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.activities.MainActivity;
import com.ellenia.direto.base.DeliveryApplication;
import com.ellenia.direto.base.IntentsFactory;
import com.ellenia.direto.model.entity.PurchaseHistory;
import com.ellenia.direto.repositories.PurchaseHistoryRepository;
import com.ellenia.direto.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

public class NotificationService extends FirebaseMessagingService {
    LiveData<PurchaseHistory> purchaseHistoryLiveData;
    Observer<PurchaseHistory> purchaseHistoryObserver;

    @Inject
    PurchaseHistoryRepository purchaseHistoryRepository;

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        // Injection runs on each message so the repository is set before the order update uses it.
        DeliveryApplication.getInstance().appComponent.inject(this);

        Map<String, String> data = null;
        try {
            data = message.getData();

            if (data != null) {
                String type = data.get("type");
                if (type == null) {
                    // A missing type becomes "" so the switch does not throw on null and simply
                    // matches no case.
                    type = "";
                }

                switch (type) {
                    case "order_changed": {
                        final String orderId = data.get("order_id");
                        final String orderStatus = data.get("order_status");
                        String title = data.get("title");
                        String body = data.get("body");

                        // The stored order is updated only when both id and status are present;
                        // the notification below is decided separately.
                        if (!Utils.isNullOrEmpty(orderId) && !Utils.isNullOrEmpty(orderStatus)) {
                            // The update is posted to the main thread through the main looper
                            // instead of running on the message thread.
                            Handler mHandler = new Handler(getMainLooper());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // This runs later on the main thread, outside the outer try,
                                    // so a bad id such as "abc" failing Long.parseLong is logged
                                    // here.
                                    try {
                                        if (orderId != null && orderStatus != null) {
                                            PurchaseHistory purchaseHistory = purchaseHistoryRepository.retrieve(Long.parseLong(orderId));
                                            // An unknown order id is ignored.
                                            if (purchaseHistory != null) {
                                                purchaseHistory.setStatus(orderStatus);
                                                purchaseHistoryRepository.update(purchaseHistory, null);
                                            }
                                        }
                                    }
                                    catch (Exception e) {
                                        Timber.e(e, "Error running order_update on Handler on NotificationService");
                                    }
                                }
                            });
                        }

                        if (!Utils.isNullOrEmpty(title) && !Utils.isNullOrEmpty(body)) {
                            Intent intent = new Intent(this, MainActivity.class);
                            // All message data entries are copied as string extras so MainActivity
                            // receives the full payload.
                            intent.putExtras(toBundle(data));
                            // The same order id hash serves as request code and notification id,
                            // so a later update for one order replaces its notification and, with
                            // FLAG_UPDATE_CURRENT, its extras; a null id becomes "null", so all
                            // such messages share one slot.
                            PendingIntent pendingIntent = PendingIntent.getActivity(this, String.valueOf(orderId).hashCode(), intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "order_status")
                                    .setSmallIcon(R.drawable.ic_push_notification)
                                    .setContentTitle(title)
                                    .setContentText(body)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body));
                            builder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
                            builder.setContentIntent(pendingIntent);
                            builder.setAutoCancel(true);

                            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
                            notificationManagerCompat.notify(String.valueOf(orderId).hashCode(), builder.build());
                        }
                        break;
                    }
                    case "webview": {
                        String webviewUrl = data.get("webview_url");
                        String webviewTitle = data.get("webview_title");
                        String title = data.get("title");
                        String body = data.get("body");

                        // The web view intent is stacked on MainActivity so leaving the web view
                        // returns to the main screen.
                        Intent webviewIntent = IntentsFactory.INSTANCE.createToolbarWebViewIntent(this, webviewUrl, webviewTitle);
                        Intent mainIntent = new Intent(this, MainActivity.class);

                        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);

                        taskStackBuilder.addParentStack(new ComponentName(this, MainActivity.class));
                        taskStackBuilder.addNextIntent(mainIntent);
                        taskStackBuilder.addNextIntent(webviewIntent);

                        // The root intent starts a new, cleared task on top of home
                        PendingIntent resultPending = taskStackBuilder.getPendingIntent(webviewUrl.hashCode(),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "other")
                                .setSmallIcon(R.drawable.ic_push_notification)
                                .setContentTitle(title)
                                .setContentText(body)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(body));
                        builder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
                        builder.setContentIntent(resultPending);
                        builder.setAutoCancel(true);

                        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
                        // Keyed by the URL hash, so a second message for the same URL replaces the
                        // earlier notification.
                        notificationManagerCompat.notify(webviewUrl.hashCode(), builder.build());
                        break;
                    }
                }
            }
        }
        catch (Exception e) {
            // Any failure is logged and the local broadcast below still goes out.
            Timber.e(e, "Exception on NotificationHandlerService");
        }

        Intent intent = new Intent("message_received");

        // RemoteMessage is Parcelable, so the whole message travels as one extra.
        intent.putExtra("message", message);

        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(intent);
    }

    /**
     * Copies each entry as a string extra; an empty map gives an empty bundle.
     */
    private static Bundle toBundle(Map<String, String> data) {
        Bundle bundle = new Bundle();

        for (String key : data.keySet()) {
            bundle.putString(key, data.get(key));
        }

        return bundle;
    }

    public static void createNotificationChannels(Context context) {
        // Notification channels exist only from Android O, so earlier versions need nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            return;
        }

        String name = context.getString(R.string.channel_order_status_name);
        String description = context.getString(R.string.channel_order_status_description);
        // Order status updates use high importance while the "other" channel uses default
        // importance; the ids must match those passed to the notification builders.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel orderStatusChannel = new NotificationChannel("order_status", name, importance);
        orderStatusChannel.setDescription(description);
        mNotificationManager.createNotificationChannel(orderStatusChannel);

        name = context.getString(R.string.channel_other_name);
        description = context.getString(R.string.channel_other_description);
        importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel otherChannel = new NotificationChannel("other", name, importance);
        otherChannel.setDescription(description);
        mNotificationManager.createNotificationChannel(otherChannel);
    }
}
