package com.velvidex.raybox;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.velvidex.raybox.core.server.pm.RxPackageSetting;
import com.velvidex.raybox.core.vo.RxAppTaskInfo;
import com.velvidex.raybox.core.vo.RxBadgeInfo;
import com.velvidex.raybox.core.vo.RxClientSettings;
import com.velvidex.raybox.core.vo.RxIntentSenderRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Server of the "activity" service: starts guest activities in the proxy activities
 * (ActivityProxy$P&lt;user&gt; of the host or ext package, the target riding along as a
 * ProxyLaunchInfo) and keeps which packages run for which user.
 */
public class ActivityManager2 extends IRxActivityManager.Stub {
    public static final Lazy<ActivityManager2> INSTANCE_HOLDER = new Lazy<ActivityManager2>() {
        @Override
        public ActivityManager2 create() {
            return new ActivityManager2();
        }
    };

    /**
     * Users each running package runs for.
     */
    public final HashMap<String, Set<Integer>> runningPackages = new HashMap<>();
    /**
     * Package of each activity token handed to a proxy activity.
     */
    public final HashMap<IBinder, ComponentName> tokens = new HashMap<>();

    public static ActivityManager2 getInstance() {
        return INSTANCE_HOLDER.getValue();
    }

    public static ActivityManager2 get() {
        return getInstance();
    }

    public Context getContext() {
        return RayboxCore.getInstance().getContext();
    }

    public void markRunning(String packageName, int userId) {
        synchronized (runningPackages) {
            Set<Integer> users = runningPackages.get(packageName);
            if (users == null) {
                users = new HashSet<>();
                runningPackages.put(packageName, users);
            }
            users.add(userId);
        }
    }

    /**
     * Stops the package for the user, or for every user when userId is -1.
     */
    public void killAppByPkg(String packageName, int userId) {
        synchronized (runningPackages) {
            Set<Integer> users = runningPackages.get(packageName);
            if (users == null) {
                return;
            }
            if (userId == -1) {
                users.clear();
            } else {
                users.remove(userId);
            }
            if (users.isEmpty()) {
                runningPackages.remove(packageName);
            }
        }
    }

    @Override
    public int startActivity(Intent intent, ActivityInfo info, IBinder resultTo, String resultWho, int requestCode, Bundle options, String callingPackage, int userId) {
        if (info == null) {
            return RxProcessManager.START_INTENT_NOT_RESOLVED;
        }
        RxPackageSetting ps = PackageSettingsStore.getPackageSetting(info.packageName);
        if (ps == null || !ps.isInstalled(userId)) {
            return RxProcessManager.START_INTENT_NOT_RESOLVED;
        }
        Intent target = new Intent(intent);
        target.setComponent(new ComponentName(info.packageName, info.name));
        IBinder token = new android.os.Binder();
        Intent proxy = new Intent();
        proxy.setClassName(ProxyNames.pickName(!ps.isInstalledInHost()), ProxyComponentNames.getActivityProxyName(userId, info));
        proxy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new ProxyLaunchInfo(target, info, userId, token).writeToIntent(proxy);
        synchronized (tokens) {
            tokens.put(token, target.getComponent());
        }
        getContext().startActivity(proxy, options);
        markRunning(info.packageName, userId);
        return RxProcessManager.FIRST_START_SUCCESS_CODE;
    }

    @Override
    public int startActivities(Intent[] intents, IBinder resultTo, Bundle options, String callingPackage, int userId) {
        int result = RxProcessManager.START_INTENT_NOT_RESOLVED;
        for (Intent intent : intents) {
            ActivityInfo info = RxProcessManager.getInstance().resolveActivity(intent, userId);
            result = startActivity(intent, info, resultTo, null, -1, options, callingPackage, userId);
        }
        return result;
    }

    @Override
    public Map getAllPackages() {
        synchronized (runningPackages) {
            return new HashMap<>(runningPackages);
        }
    }

    @Override
    public boolean isTokenValid(int userId, IBinder token) {
        synchronized (tokens) {
            return tokens.containsKey(token);
        }
    }

    /**
     * Delivers the broadcast to the package's receivers through the host.
     */
    @Override
    public void sendBroadcast(String packageName, String action, int userId, Bundle extras) {
        Intent intent = new Intent(action);
        intent.setPackage(RayboxCore.getInstance().getHostPackageName());
        intent.putExtra("_RX_|_pkg_", packageName);
        intent.putExtra("_RX_|_user_id_", userId);
        if (extras != null) {
            intent.putExtras(extras);
        }
        getContext().sendBroadcast(intent);
    }

    /**
     * Guest processes are not run here: 0 (no pid).
     */
    @Override
    public int startProcess(boolean isExt, String processName, int uid, int userId, String callerPackage) {
        return 0;
    }

    @Override
    public void finishActivity(IBinder token) {
        synchronized (tokens) {
            tokens.remove(token);
        }
    }

    @Override
    public int getAppState(int userId) {
        return isProcessAlive(userId) ? 1 : 0;
    }

    @Override
    public void clearPackageData(String packageName, int userId) {
        AppManager.getInstance().clearAppData(packageName, userId);
    }

    @Override
    public int checkPermission(String permission, String packageName, int uid) {
        return getContext().getPackageManager().checkPermission(permission, RayboxCore.getInstance().getHostPackageName());
    }

    /**
     * Settings of a running guest process; none run here, so null.
     */
    @Override
    public RxClientSettings queryClientSettings(String packageName, String processName, int userId) {
        return null;
    }

    @Override
    public RxClientSettings getClientSettings(String packageName, String processName, int userId) {
        return queryClientSettings(packageName, processName, userId);
    }

    @Override
    public List<ActivityManager.RunningServiceInfo> getRunningServices(String packageName, int processId, int userId, int callingUserId) {
        return Collections.emptyList();
    }

    @Override
    public RxIntentSenderRecord getIntentSender(IBinder target) {
        return null;
    }

    @Override
    public boolean isPackageHidden(String packageName, int userId) {
        RxPackageSetting ps = PackageSettingsStore.getPackageSetting(packageName);
        return ps != null && ps.isHidden(userId);
    }

    @Override
    public void setAppEnabled(String packageName, boolean stopped, int userId) {
        RxPackageSetting ps = PackageSettingsStore.getPackageSetting(packageName);
        if (ps != null) {
            ps.getOrCreateUserState(userId).stopped = stopped;
        }
    }

    @Override
    public String getCallingPackage(IBinder token, int userId) {
        return getPackageForToken(token, userId);
    }

    @Override
    public boolean isPackageSuspended(String packageName, int userId) {
        RxPackageSetting ps = PackageSettingsStore.getPackageSetting(packageName);
        return ps != null && ps.getUserState(userId).stopped;
    }

    @Override
    public void registerClient(int userId, IBinder clientToken) {
    }

    @Override
    public void setSessionConfig(Bundle bundle) {
    }

    @Override
    public String getPackageByPid(int pid) {
        return null;
    }

    @Override
    public void forceStopPackage(String packageName) {
        killAppByPkg(packageName, -1);
    }

    @Override
    public boolean killUserProcess(String packageName, int userId, boolean ext) {
        boolean running = isPackageRunning(packageName, userId);
        killAppByPkg(packageName, userId);
        return running;
    }

    @Override
    public String getPackageForToken(IBinder token, int userId) {
        synchronized (tokens) {
            ComponentName component = tokens.get(token);
            return component == null ? null : component.getPackageName();
        }
    }

    @Override
    public void updateBadge(RxBadgeInfo info) {
    }

    @Override
    public RxAppTaskInfo getAppTaskInfo(int userId) {
        return null;
    }

    @Override
    public void sendIntentSender(RxIntentSenderRecord record, int userId) {
    }

    @Override
    public void attachApplication(int userId, IBinder token) {
    }

    @Override
    public void setPackageStopped(String packageName, int userId) {
        killAppByPkg(packageName, userId);
    }

    /**
     * The packages running for the user.
     */
    @Override
    public List<String> getRunningTasks(int userId) {
        List<String> list = new ArrayList<>();
        synchronized (runningPackages) {
            for (Map.Entry<String, Set<Integer>> e : runningPackages.entrySet()) {
                if (e.getValue().contains(userId)) {
                    list.add(e.getKey());
                }
            }
        }
        return list;
    }

    @Override
    public int checkIntent(Intent intent) {
        return RxProcessManager.getInstance().resolveActivity(intent, 0) == null ? RxProcessManager.START_INTENT_NOT_RESOLVED : 0;
    }

    @Override
    public void attachToken(IBinder target, IBinder client, int userId) {
    }

    @Override
    public void killPackage(String packageName, int userId) {
        killAppByPkg(packageName, userId);
    }

    @Override
    public boolean checkBinderAttached(int userId, IBinder token) {
        return isTokenValid(userId, token);
    }

    /**
     * Providers live in guest processes, which are not run here: null.
     */
    @Override
    public IBinder acquireProvider(ProviderInfo info, int userId) {
        return null;
    }

    @Override
    public void sendSessionEvent(Bundle bundle) {
    }

    @Override
    public void stopPackage(String packageName, int userId) {
        killAppByPkg(packageName, userId);
    }

    @Override
    public boolean isPackageRunning(String packageName, int userId) {
        synchronized (runningPackages) {
            Set<Integer> users = runningPackages.get(packageName);
            return users != null && users.contains(userId);
        }
    }

    @Override
    public boolean isProcessAlive(int userId) {
        return !getRunningTasks(userId).isEmpty();
    }

    @Override
    public ComponentName getActivityForToken(IBinder token, int userId) {
        synchronized (tokens) {
            return tokens.get(token);
        }
    }

    @Override
    public boolean isActivityFinishing(IBinder token) {
        synchronized (tokens) {
            return !tokens.containsKey(token);
        }
    }

    @Override
    public void registerPackage(String packageName, String userId) {
    }
}
