/*
 * createChannel registers a channel with the system NotificationManager. buildNotification returns
 * an unbuilt builder on a channel id, and that channel should be created first.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.norrinix.seedvpn.R;

/**
 * Notification channels and builders of the VPN layer.
 */
public final class NotificationHelper {
    public static void createChannel(Context context, String id, String name, int importance, int lightColor, int unused) {
        // A non-positive importance falls back to IMPORTANCE_LOW: 0 gives LOW, while 4 stays 4.
        NotificationChannel channel = new NotificationChannel(id, name, importance > 0 ? importance : NotificationManager.IMPORTANCE_LOW);
        channel.setLightColor(lightColor);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    public static NotificationCompat.Builder buildNotification(Context context, String channelId, String title, String text) {
        // The notification is ongoing, so the user cannot swipe it away. The caller may still add
        // to the builder before building.
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true);
    }
}
