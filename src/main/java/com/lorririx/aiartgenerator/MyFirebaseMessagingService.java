/*
 * Turns each incoming push message that carries a notification part into a system notification
 * that opens the main screen when tapped. Messages without that part are dropped. On Android 8 and
 * later the channel is created before every post, because notifications there need a channel;
 * creating it again with the same id is allowed. A new token is only logged.
 */
package com.lorririx.aiartgenerator;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorririx.aiartgenerator.activities.MainActivity;

/**
 * Shows each incoming message's title and body as a notification on the default channel.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // getNotification is null for data-only messages, which end here.
        RemoteMessage.Notification message = remoteMessage.getNotification();
        if (message == null) {
            return;
        }
        String channelId = getString(R.string.default_notification_channel_id);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Android 12 and later require a mutability flag on pending intents; request code 0 makes
        // each message reuse the same one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another.
        manager.notify(0, new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getBody())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // The token itself is not written to the log
        Log.d("11TAG", "FCM registration token refreshed");
    }
}
