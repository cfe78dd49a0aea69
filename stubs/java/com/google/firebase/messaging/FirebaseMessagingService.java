// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging);
// library not served by any registry here. A plain Service: nothing receives pushes, a push is
// delivered by calling onMessageReceived / onNewToken on the service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
