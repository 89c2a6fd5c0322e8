/*
 * Handles Firebase Cloud Messaging pushes for the app. Any message with a data payload makes the
 * service post one fixed local notification whose tap opens MainMenu. The payload contents are
 * only logged and never put into the notification. The notification body, if present, is logged
 * too.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            Log.e(TAG, "From: " + remoteMessage.getFrom());
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                Log.e(TAG, "Message data payload: " + remoteMessage.getData());
                handleNow();
            }
            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleNow() {
        try {
            Log.e(TAG, "Short lived task is done.");
            sendNotification();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the notification from fixed string resources rather than the message. The tap intent
     * opens MainMenu with FLAG_ACTIVITY_CLEAR_TOP, so an existing MainMenu in the task is brought
     * forward and activities above it are cleared.
     */
    private void sendNotification() {

        try {
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.ic_launcher);
            Intent intent = new Intent(this, MainMenu.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent;
            // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
            // added there; FLAG_ONE_SHOT lets the intent be used only once.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE
                                | PendingIntent.FLAG_ONE_SHOT);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_ONE_SHOT);

            }

            // The builder and the channel created below must use this same id, or the notification
            // is not shown on Android 8 and later.
            String channelId = "470470558lovePing";
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.router)
                            .setLargeIcon(icon)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(getResources().getString(R.string.speedtest))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists does nothing, so running this on every
            // message is harmless. The inner try lets notify still run if creation fails.
            try {
                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId,
                            "wifithiefandspeedtesting",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
            } catch (Exception exx) {
                exx.printStackTrace();
            }

            // A fixed notification id, so each new message replaces the previous notification
            // instead of adding another.
            notificationManager.notify(258964021, notificationBuilder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
