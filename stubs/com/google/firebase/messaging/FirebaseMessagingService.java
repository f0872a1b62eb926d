/*
 * Stand-in for Firebase Cloud Messaging's service base (the service needs Google Play services
 * and a Firebase project, and the library is not served here): a plain Service whose push
 * callbacks do nothing until a subclass overrides them. Nothing delivers messages on its own; a
 * test starts the subclass and calls onMessageReceived or onNewToken itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
