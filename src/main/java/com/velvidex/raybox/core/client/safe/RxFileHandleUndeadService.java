package com.velvidex.raybox.core.client.safe;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import com.velvidex.raybox.Lazy;
import com.velvidex.raybox.RayboxCore;
import com.velvidex.raybox.NotificationChannels;

/**
 * Service that runs in the foreground with its own notification ID, separate from
 * RxUndeadService's 2781.
 */
public class RxFileHandleUndeadService extends Service {

	public static final int NOTIFICATION_ID = 2783;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Notification.Builder builder = NotificationChannels.newBuilder(getApplicationContext(),
				NotificationChannels.channelId);
		// The icon setting is Base64 image data; decoding malformed input throws
		// IllegalArgumentException.
		byte[] decode = Base64.decode(RayboxCore.getInstance().getSettings().getNotificationIcon(), Base64.DEFAULT);
		Icon fileIcon = Icon.createWithData(decode,  0, decode.length);
		builder.setSmallIcon(fileIcon);
		Lazy<RayboxCore> core = RayboxCore.instanceFactory;
		builder.setContentText(core.getValue().getSettings().getNotificationText());
		String notificationTitle = core.getValue().getSettings().getNotificationTitle();
		// The title is set only when non-empty, so an empty setting leaves the builder's default.
		if (!TextUtils.isEmpty(notificationTitle)) {
			builder.setContentTitle(notificationTitle);
		}
		builder.setSound(null);
		startForeground(NOTIFICATION_ID, builder.build());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

}
