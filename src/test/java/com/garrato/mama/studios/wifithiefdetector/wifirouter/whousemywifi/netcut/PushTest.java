/*
 * Checks the push service that the manifest registers. A message with empty data posts nothing.
 * Data with kind=speed posts one notification, titled with the app name and showing the speedtest
 * text, whose tap opens MainMenu.
 */
package com.garrato.mama.studios.wifithiefdetector.wifirouter.whousemywifi.netcut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    @SuppressWarnings("unchecked")
    public void dataMessagePostsNotificationThatOpensMainMenu() throws Exception {
        // The service that the manifest registers for push messages.
        final ServiceInfo declared = Fake.app().getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(Fake.app().getPackageName()), 0)
                .get(0).serviceInfo;
        // The class is loaded by the name found in the manifest, so the test follows the declared
        // service.
        final FirebaseMessagingService service = Robolectric.setupService(
                (Class<? extends FirebaseMessagingService>) Class.forName(declared.name));
        final NotificationManager manager = Fake.app().getSystemService(NotificationManager.class);

        // With an empty data map, the service must not post anything.
        service.onMessageReceived(new RemoteMessage("sender", Collections.emptyMap(), "no data"));
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("kind", "speed"), null));
        assertEquals(1, shadowOf(manager).size());
        final Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(Fake.app().getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Fake.app().getString(R.string.speedtest), posted.extras.getString(Notification.EXTRA_TEXT));
        // The notification's PendingIntent wraps an intent for MainMenu, which is read back
        // through the shadow.
        assertEquals(MainMenu.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
