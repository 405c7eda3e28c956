/*
 * Runs a VPN service whose tunnel work is done by a core plugin, loaded by name when a bound
 * client calls startAccelerator over AIDL. Clients binding with the VpnService interface action
 * get the system binder instead. Package targets sent before a core exists are queued and replayed
 * on the next start. Start commands not flagged isExamineApk post a foreground notification built
 * from an optional NotificationInfo extra. The AIDL stop, destroy and revoke paths all go through
 * requestStop, which runs one stop worker on a background thread and then stops the service.
 */
package com.velvidex.rx_accelerator.service;

import app.network.DebugLog;
import app.network.RxNetChecker;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.velvidex.rx_accelerator.IRxAcceleratorAidlInterface;
import com.velvidex.rx_accelerator.models.AcceleratorInfo;
import com.velvidex.rx_accelerator.models.NotificationInfo;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import app.acceleration.AccelerationStats;

import plugin.PluginLoader;

import com.velvidex.rx_accelerator.kernel.AcceleratorService;

public class RxAcceleratorService extends VpnService {
    public static final String TAG = "RxAcceleratorService";
    /**
     * Null until startAccelerator loads a plugin, and replaced on each start. While it is null,
     * binder calls return false, do nothing, or queue.
     */
    public AcceleratorService core;
    public final static int NOTIFICATION_ID = 2781;
    /**
     * Holds targets from setTargetPackage that arrive while core is null. startAccelerator drains
     * them, at most 20 per start.
     */
    public Queue<String> pendingRoutes = new LinkedList<>();
    public final ExecutorService stopExecutor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "rx-accelerator-stop"));
    /**
     * Set once by requestStop and never cleared. After the first stop request, startAccelerator
     * refuses with 9996 and later stop requests are skipped.
     */
    public final AtomicBoolean stopRequested = new AtomicBoolean(false);

    public NotificationInfo notificationInfo = null;

    // 记录是否已处理过首次启动命令
    public boolean started = false;

    public final static String IP_PATTERN =
            "^(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";

    /**
     * The AIDL interface handed to clients by onBind. Its own monitor guards both startAccelerator
     * and the core stop in stopVpn, so a start and a stop never overlap.
     */
    public IBinder binder = new IRxAcceleratorAidlInterface.Stub() {

        @Override
        public boolean isRunning() {
            if (core == null) {
                return false;
            }
            return core.isRunning();
        }

        @Override
        public boolean isActive() {
            // Asks the core to unplug; false when no core is running.
            return unplugCore();
        }

        @Override
        public void setEnabled(boolean enabled) {
            applyTtrEnabled(enabled);
        }

        // Compiles IP_PATTERN on every call and requires the whole string to match.
        public final boolean isValidIp(String ipAddress) {
            Pattern pattern = Pattern.compile(IP_PATTERN);
            return pattern.matcher(ipAddress).matches();
        }

        @Override
        public void setTargetPackage(String pkgName) {
            // Once a core exists the package goes straight to it. Otherwise it waits in
            // pendingRoutes for the next startAccelerator.
            if (core != null) {
                core.updateConfig(pkgName);
            } else {
                pendingRoutes.offer(pkgName);
            }
        }

        @Override
        public synchronized int startAccelerator(AcceleratorInfo info) {
            // Refuses with 9996 once a stop has been requested, since the stop worker will tear
            // the service down.
            if (stopRequested.get()) {
                Log.w(TAG, "start ignored while stop is running");
                return 9996;
            }

            // core is overwritten with the lookup result even when that is null, so a failed
            // lookup also drops any earlier core.
            core = (AcceleratorService) PluginLoader.createPlugin(RxAcceleratorService.this, info.coreName, "other");
            if (core != null) {
                core.onReset();
                VpnService.Builder builder = new Builder();
                // Lets apps bypass the tunnel, but only on SDK 29 and above.
                if (Build.VERSION.SDK_INT >= 29) {
                    builder.allowBypass();
                }
                int ret = core.startVpn(info, builder);

                int userId = info.userId;
                String pkgName = info.packageName;
                // Stats recording starts whatever startVpn returned, and is given the cache
                // directory path.
                AccelerationStats.getInstance().startRecording(userId, pkgName, RxAcceleratorService.this.getCacheDir().getPath());

                // Queued targets go out in arrival order. With 25 queued, polls for tried 0 to 19
                // pass the check, so 20 reach the core and 5 remain.
                if (pendingRoutes.size() > 0) {
                    int tried = 0;
                    while (pendingRoutes.size() > 0) {
                        // 最多补发20条，其余留在队列中
                        if (tried++ >= 20) {
                            break;
                        }
                        core.updateConfig(pendingRoutes.poll());
                    }
                }
                return ret;
            }
            Log.w(TAG, "unsupported protoc: " + String.format("%s_%s", info.coreName, "other"));
            // 9999 means no plugin exists for this core name. Any other value is whatever the
            // core's startVpn returned.
            return 9999;
        }

        @Override
        public void stop() {
            // This is a non-forced stop, so the core gets stopTunnel rather than stopVpn.
            requestStop("aidl", false);
        }
    };

    @TargetApi(26)
    public static void createNotificationChannel2(Context context, String channelId, String channelName) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager.getNotificationChannel(channelId) == null) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Compatibility of old versions");
            notificationChannel.setSound(null,null);
            notificationChannel.setShowBadge(false);
            try{
                notificationManager.createNotificationChannel(notificationChannel);
            }catch (Throwable th){
                th.printStackTrace();
            }
        }
    }

    /**
     * 统一的 stop 入口：首次调用执行 stop worker，后续调用直接跳过。
     */
    public final void requestStop(String reason, boolean force) {
        DebugLog.info(TAG, "requestStop reason=" + reason + ", requested=" + stopRequested.get());
        // compareAndSet lets exactly one caller through to schedule the worker; every later caller
        // only logs.
        if (!stopRequested.compareAndSet(false, true)) {
            DebugLog.info(TAG, "duplicate stop skip reason=" + reason);
            return;
        }
        // The worker runs on the single stop thread, so the caller does not wait for the core to
        // stop. That caller may be the main thread in onDestroy or onRevoke.
        stopExecutor.execute(() -> {
            long start = System.currentTimeMillis();
            DebugLog.info(TAG, "stop worker start reason=" + reason);
            try {
                stopVpn(reason, force);
            } catch (Throwable th) {
                DebugLog.warn(TAG, "stop worker fail reason=" + reason, th);
            } finally {
                DebugLog.info(TAG, "stop worker finish reason=" + reason + ", duration=" + (System.currentTimeMillis() - start) + "ms");
                // Runs even when stopVpn throws, so the notification is removed and the service
                // stops in every case. The executor is then shut down, since no second stop can be
                // scheduled.
                try {
                    stopForeground(true);
                } catch (Throwable th) {
                    DebugLog.warn(TAG, "stopForeground fail", th);
                }
                stopSelf();
                stopExecutor.shutdown();
            }
        });
    }

    public final NotificationInfo getNotificationInfo() {
        return notificationInfo;
    }

    public final void startForegroundNotification() {
        // Uses an importance NONE channel with id "accelerator". nc is registered below, before
        // the notification is posted.
        NotificationChannel nc = new NotificationChannel("accelerator", "accelerator",
                NotificationManager.IMPORTANCE_NONE);
        Notification.Builder builder = new Notification.Builder(getApplicationContext(), nc.getId());

        NotificationInfo notificationInfo = getNotificationInfo();

        String desc = "accelerator";
        boolean configured = false;
        if (notificationInfo != null) {
            String iconBase64Data = notificationInfo.getIconData();
            // A Base64 icon that fails to decode or decodes to nothing is silently ignored, and
            // the fallback icon below is used.
            if (!TextUtils.isEmpty(iconBase64Data)) {
                try {
                    byte[] iconBytes = Base64.decode(iconBase64Data, Base64.DEFAULT);
                    if (iconBytes.length > 0) {
                        Icon nicon = Icon.createWithData(iconBytes, 0, iconBytes.length);
                        builder.setSmallIcon(nicon);
                        configured = true;
                    }
                } catch (Throwable th) {
                }
            }
            String title = notificationInfo.getTitle();
            if (!TextUtils.isEmpty(title)) {
                builder.setContentTitle(title);
            }
            if (!TextUtils.isEmpty(notificationInfo.getDescription())) {
                desc = notificationInfo.getDescription();
            }
        }
        // The fallback icon is the app's own icon, or a system drawable when the app declares none
        // (id 0).
        if (!configured) {
            int iconId = getApplicationInfo().icon;
            if (iconId == 0) {
                iconId = android.R.drawable.stat_sys_download_done;
            }
            builder.setSmallIcon(iconId);
        }

        nc.setSound(null, null);
        nc.setDescription(desc);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(nc);
        builder.setContentText(desc);
        builder.setSound(null);
        startForeground(NOTIFICATION_ID, builder.build());

        createNotificationChannel2(getApplicationContext(), "accelerator", "accelerator");
    }

    public void applyTtrEnabled(boolean enabled) {
        if (core == null) {
            return;
        }
        core.updateTunTtr(enabled);
    }

    public final void readNotificationInfo(Intent intent) {
        NotificationInfo tmp = null;
        if (intent != null) {
            if (Build.VERSION.SDK_INT >= 33) {
                // On SDK 33 and above the typed overload is used. A missing extra keeps the
                // notificationInfo from an earlier start.
                tmp = intent.getParcelableExtra("notificationInfo", NotificationInfo.class);
            } else {
                tmp = intent.getParcelableExtra("notificationInfo");
            }
            if (tmp != null) {
                notificationInfo = tmp;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        // 如果action为VpnService.SERVICE_INTERFACE，则返回VpnService自身的IBinder
        if (action != null && action.equals(VpnService.SERVICE_INTERFACE)) {
            return super.onBind(intent);
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        readNotificationInfo(intent);
        // isExamineApk suppresses the notification. Otherwise every start command reposts it,
        // first or not, and started only records that one has arrived.
        boolean isExamineApk = intent != null && intent.getBooleanExtra("isExamineApk", false);

        if (!started) {
            started = true;
            if (!isExamineApk) {
                startForegroundNotification();
            }
        } else if (!isExamineApk) {
            startForegroundNotification();
        }

        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    public boolean unplugCore() {
        if (core == null) {
            return false;
        }
        return core.unplugLatte();
    }

    public final void stopVpn(String reason, boolean force) {
        // force, used on revoke, selects core.stopVpn; other reasons use stopTunnel. The network
        // checker and stats are stopped even when no core was ever loaded.
        DebugLog.info(TAG, "stopVpn start reason=" + reason + ", hasService=" + (core != null));
        synchronized (binder) {
            if (core != null) {
                if (force) {
                    core.stopVpn();
                } else {
                    core.stopTunnel();
                }
            }
        }
        RxNetChecker.getInstance().stop();
        AccelerationStats.getInstance().stop();
        DebugLog.info(TAG, "stopVpn finish reason=" + reason);
    }

    @Override
    public void onDestroy() {
        // Service 销毁时统一交给 stop worker 处理
        requestStop("destroy", false);
        // The stop worker runs on its own thread, so it may still be working when super.onDestroy
        // returns.
        super.onDestroy();
    }

    @Override
    public void onRevoke() {
        // 系统撤销 VPN 时也复用同一个 stop worker，并强制停止
        requestStop("revoke", true);
        // If a stop was already requested, this forced request is skipped and the earlier
        // non-forced stop stands.
        super.onRevoke();
    }
}
