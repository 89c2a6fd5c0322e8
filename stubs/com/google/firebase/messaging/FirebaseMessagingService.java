// Stand-in for Firebase Cloud Messaging (a push service that can't be had here): whoever plays the
// push service hands each message to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with each message that the push service delivers. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
