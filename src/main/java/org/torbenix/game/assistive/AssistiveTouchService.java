/*
 * A foreground service that hosts the floating assistive-touch menu and drives screen capture
 * through the ScreenTranslator singleton. onCreate starts the foreground, stops capture, registers
 * TouchReceiver for the org.torbenix.game.assistive.touch action, binds the projection and
 * initialises AssistiveTouchManager with handlers for unplug and translate taps. Each broadcast
 * carries an int "action" that TouchReceiver maps to a capture call or a menu call. menuVisible
 * keeps showMenu and hideMenu from repeating themselves. onStartCommand binds the projection when
 * an intent_data extra is present and pauses capture otherwise.
 */
package org.torbenix.game.assistive;

import app.floatwindow.Translator;

import app.teldafen.RomUtils;

import app.cyrarex.ScreenTranslator;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class AssistiveTouchService extends Service {

    /**
     * Set in onCreate from ScreenTranslator.getInstance() and then used by every other callback.
     */
    public ScreenTranslator touchController;
    public AssistiveTouchManager touchMenu;
    public TouchReceiver touchReceiver = new TouchReceiver();
    /**
     * Tracks whether touchMenu is shown, so showMenu and hideMenu act only when the state changes.
     */
    public boolean menuVisible = false;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; returning null refuses binding.
        return null;
    }

    public final void startForegroundSafely() {
        // Android 14+ targets start in the foreground with type mediaProjection, which a screen
        // capture needs before the projection is obtained (AppState.onProjectionResult).
        boolean adapter14 = RomUtils.targetsAndroid14OrLater(getApplicationContext());
        // Below API 26 there are no notification channels and nothing runs here, so the service is
        // not moved to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "AssistiveTouch_Id";
            String CHANNEL_ONE_NAME = "AssistiveTouch_Name";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                    .build();
            // Older targets start in the foreground without a type.
            if (!adapter14) {
                // 1000 is the notification id used by every startForeground call in this method.
                startForeground(1000, notification);
                return;
            }

            // 通过反射以 mediaProjection 类型启动前台服务
            try {
                // 32 为 FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION 的值
                int defaultValue = 32;
                // Reads the constant's value from ServiceInfo when that field exists, and keeps 32
                // otherwise.
                Field[] declaredFields = ServiceInfo.class.getDeclaredFields();
                for (int i = 0, length = declaredFields.length; i < length; i++) {
                    if (declaredFields[i].getName().equals("FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION")) {
                        declaredFields[i].setAccessible(true);
                        try {
                            // The field is static, so the String passed to getInt as the object is
                            // ignored.
                            defaultValue = declaredFields[i].getInt("FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION");
                            break;
                        } catch (Exception e) {
                        }
                    }
                }
                Class startF = Service.class;
                // The three-argument startForeground exists from API 29; where it is absent,
                // getDeclaredMethod throws and the catch falls back to the untyped start.
                Method startForegroundMethod = startF.getDeclaredMethod("startForeground", int.class, Notification.class, int.class);
                startForegroundMethod.setAccessible(true);
                startForegroundMethod.invoke(this, 1000, notification, defaultValue);
            } catch (Throwable ignored) {
                // Fall back to the untyped start when the typed overload is missing or refused.
                try {
                    startForeground(1000, notification);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Senders must broadcast this exact action for TouchReceiver to receive their
            // messages.
            IntentFilter intentFilter = new IntentFilter("org.torbenix.game.assistive.touch");
            startForegroundSafely();
            touchController = ScreenTranslator.getInstance();
            touchController.attachContext(getApplicationContext());
            touchController.stopCapture();
            try {
                // RECEIVER_NOT_EXPORTED exists from API 33; on older platforms getField throws and
                // the two-argument registerReceiver is used instead.
                Field filed = Context.class.getField("RECEIVER_NOT_EXPORTED");
                filed.setAccessible(true);
                int notExported = filed.getInt(null);
                registerReceiver(touchReceiver, intentFilter, notExported);
            } catch (Exception exception) {
                registerReceiver(touchReceiver, intentFilter);
            }

            // Bound after startForegroundSafely, in the order the mediaProjection foreground type
            // needs.
            touchController.bindProjection();
            touchMenu = AssistiveTouchManager.getInstance();
            touchMenu.init(getApplicationContext(), new AssistiveTouchManager.Callback() {
                @Override
                public void onUnplugClick(View view) {
                    Translator.getInstance().close();
                }

                @Override
                public void onTranslateClick(View view) {
                    touchController.onBallTapped();
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        touchController.stopCapture();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Only whether intent_data is present matters here; its contents are not read.
            Intent data = intent.getParcelableExtra("intent_data");
            if (data != null) {
                touchController.bindProjection();
            } else {
                touchController.pauseCapture();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public final class TouchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which matches no branch, so such broadcasts are ignored.
            int action = intent.getIntExtra("action", -1);
            if (action == 0) {
                // Capture is paused before the menu opens.
                touchController.pauseCapture();
                showMenu();
            } else if (action == 1) {
                hideMenu();
            } else if (action == 2) {
                // countResult is passed straight to handleCommand, or -1 when it is absent.
                int resultCode = intent.getIntExtra("countResult", -1);
                touchController.handleCommand(resultCode);
            } else if (action == 3) {
                String[] features = intent.getStringArrayExtra("tools");
                touchMenu.setFeatures(features);
            } else if (action == 4) {
                // The articles list is read as a serializable ArrayList and handed to the menu as
                // it is.
                ArrayList articles = (ArrayList) intent.getSerializableExtra("articles");
                touchMenu.setArticles(articles);
            } else if (action == 5) {
                touchMenu.clearArticles();
            }
        }
    }

    public void showMenu() {
        // A second show request while the menu is visible returns early, so touchMenu.show runs
        // once per hide cycle.
        if (menuVisible) return;
        menuVisible = true;
        touchMenu.show();
    }

    public void hideMenu() {
        if (!menuVisible) return;
        menuVisible = false;
        touchMenu.hideAll();
    }
}
