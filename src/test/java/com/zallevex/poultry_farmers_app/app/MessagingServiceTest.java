/*
 * Drives MessagingService directly with a RemoteMessage made from a Bundle of notification keys
 * and checks what Robolectric's shadow NotificationManager recorded. It expects one notification
 * carrying the message title and body on a channel the manager knows, and no further notification
 * for a message without those keys.
 */
package com.zallevex.poultry_farmers_app.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A push message handed in as the push service would: it becomes a posted notification.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    @Test
    public void messageWithTitleAndBodyPostsANotification() {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Vaccination due");
        data.putString("gcm.n.body", "Flock A needs its Newcastle booster today.");
        // setupService creates the service and runs its onCreate, so whatever onCreate prepares
        // exists before the message arrives.
        MessagingService service = Robolectric.setupService(MessagingService.class);

        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Vaccination due", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Flock A needs its Newcastle booster today.", posted.extras.getString(Notification.EXTRA_TEXT));
        // getNotificationChannel answers null for an unknown id, so this fails unless the posted
        // notification's channel was created.
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));

        // a data-only message has nothing to show
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
