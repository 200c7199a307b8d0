/*
 * Stand-in for Firebase's FirebaseMessagingService: an Android service that the push service
 * calls with onMessageReceived() for each message it delivers.
 */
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
