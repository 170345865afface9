// Stand-in for Firebase Cloud Messaging's service (Firebase only works with Play services on a
// device): a plain Service whose onMessageReceived the push delivery, or a test, calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
