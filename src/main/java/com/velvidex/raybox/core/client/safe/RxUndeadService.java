package com.velvidex.raybox.core.client.safe;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Icon;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import com.velvidex.raybox.Lazy;
import com.velvidex.raybox.RayboxCore;
import com.velvidex.raybox.FeatureFlags;
import com.velvidex.raybox.FieldAccessor;
import com.velvidex.raybox.NotificationChannels;

public class RxUndeadService extends Service  {
    public static final int NOTIFICATION_ID = 2781;

    /**
     * 启动前台服务通知
     */
    public void startForegroundNotification() {
        if (!RayboxCore.getInstance().getSettings().isShowNotification()) {
            return;
        }
        Notification.Builder builder = new Notification.Builder(getApplicationContext(),
                NotificationChannels.channelId);
        Lazy<RayboxCore> core = RayboxCore.instanceFactory;
        // The icon setting is Base64 image bytes; a malformed value throws here, and the callers
        // swallow that.
        byte[] decode = Base64.decode(core.getValue().getSettings().getNotificationIcon(), Base64.DEFAULT);
        Icon fileIcon = Icon.createWithData(decode, 0, decode.length);
        builder.setSmallIcon(fileIcon);
        builder.setContentText(core.getValue().getSettings().getNotificationText());
        String notificationTitle = core.getValue().getSettings().getNotificationTitle();
        if (!TextUtils.isEmpty(notificationTitle)) {
            builder.setContentTitle(notificationTitle);
        }
        builder.setSound(null);
        // Only the ext package on platforms that support typed foreground services passes a type;
        // all other paths use the two-argument startForeground.
        if (FeatureFlags.isExtPackage()) {
            // 通过反射传入前台服务类型
            if (FeatureFlags.isTypedForegroundSupported()) {
                // The constant and the three-argument startForeground are reached by reflection,
                // so this compiles against SDKs that lack them.
                Integer dataSync = (Integer) new FieldAccessor(ServiceInfo.class)
                        .getFieldWrapper("FOREGROUND_SERVICE_TYPE_DATA_SYNC").value;
                new FieldAccessor(this).invokeMethodByName("startForeground",
                        NOTIFICATION_ID, builder.build(),
                        dataSync);
            } else {
                startForeground(NOTIFICATION_ID, builder.build());
            }
        } else {
            startForeground(NOTIFICATION_ID, builder.build());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any failure is ignored so that service creation still succeeds without a notification.
        try {
            startForegroundNotification();
        } catch (Throwable ignore) {
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 只为启动前台服务而存在
        try {
            startForegroundNotification();
        } catch (Throwable ignore) {
        }
        return START_STICKY;
    }
}
