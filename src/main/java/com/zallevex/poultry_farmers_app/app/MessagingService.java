/*
 * Posts a system notification for each incoming Firebase push message that has a notification
 * payload, using that payload's title and body on the "messages" channel.
 */
package com.zallevex.poultry_farmers_app.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import com.zallevex.poultry_farmers_app.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;
import java.util.Random;

public class MessagingService extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "messages";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getNotification() == null) {
            return;
        }
        // The id is between 0 and 59999, and posting with an id already shown replaces that
        // notification, so two messages can occasionally collide.
        int ID_MSG = new Random().nextInt(60000);
        // Channels exist only from Android O; recreating an existing channel keeps the user's
        // settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // On versions before O the channel id is ignored and priority governs behaviour instead.
        NotificationCompat.Builder builderOrder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // A data-only message has no notification payload, so nothing is
        // posted.
        builderOrder
                .setContentTitle(Objects.requireNonNull(remoteMessage.getNotification()).getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setPriority(0).setStyle(new NotificationCompat.BigTextStyle())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Auto-cancel removes the notification when the user taps it.
        notificationManager.notify(ID_MSG, builderOrder.build());
    }
}
