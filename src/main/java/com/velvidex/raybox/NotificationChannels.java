/*
 * Creates a notification channel when one is missing and builds Notification.Builder instances.
 * The code choice depends on both the device SDK and RayboxCore's target SDK. Channel creation
 * uses API 26 calls. newBuilder adds the channel id only when both levels are O or higher.
 */
package com.velvidex.raybox;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationChannels {
    /**
     * Both constants take their values from ProxyComponentNames suffix constants.
     */
    public static final String channelId = ProxyComponentNames.DAEMON_PROCESS_SUFFIX;
    public static final String channelName = ProxyComponentNames.DEFAULT_PROCESS_SUFFIX;

    @TargetApi(26)
    public static void createChannel(Context context, String channelId, String channelName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A channel that already exists under this id is left as it is. Only an unknown id gets a
        // new channel with high importance, no sound and no badge.
        if (manager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Compatibility of old versions");
            channel.setSound(null, null);
            channel.setShowBadge(false);
            // Any failure is printed and swallowed, so the caller goes on without the channel.
            try {
                manager.createNotificationChannel(channel);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * The constructor is chosen by both RayboxCore's target SDK and the device SDK. Below O the
     * channel id is dropped.
     */
    public static Notification.Builder newBuilder(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && RayboxCore.getInstance().getTargetSdk() >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context, channelId);
        } else {
            return new Notification.Builder(context);
        }
    }

    /**
     * The device level must be strictly above O here. For example, device 26 returns false, while
     * device 28 with target 26 returns true.
     */
    public static boolean isAboveOreo() {
        return
        Build.VERSION.SDK_INT > Build.VERSION_CODES.O
                &&
        RayboxCore.getInstance().getTargetSdk() >= Build.VERSION_CODES.O;
    }
}
