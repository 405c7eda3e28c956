/*
 * Client-side facade over the IRxActivityManager service and this process's ActivityThread. Most
 * methods fetch the binder through getService, forward one call and, on RemoteException, print the
 * trace and return a fixed fallback such as null, false, -1, 9000 or START_INTENT_NOT_RESOLVED.
 * Activity starts pass through resolveActivity, which fills in a component from RxPackageManager
 * and may repoint http/https VIEW intents through redirectWebIntent, before startActivityWithInfo
 * hands the intent to the service. Service start and bind either tag the intent with the user id
 * or rebuild it from resolved ServiceInfo and client settings. Token lookups read the
 * ActivityThread's activity map through reflection refs.
 */
package com.velvidex.raybox;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import com.velvidex.raybox.client.proxy.ServiceConnectionStubProxy;
import com.velvidex.raybox.client.reflection.android.app.ActivityManagerNativeRef;
import com.velvidex.raybox.client.reflection.android.app.ActivityManagerRef;
import com.velvidex.raybox.client.reflection.android.app.ActivityRef;
import com.velvidex.raybox.client.reflection.android.app.ActivityThreadRef;
import com.velvidex.raybox.client.reflection.android.app.IActivityManagerRef;
import com.velvidex.raybox.client.reflection.android.content.ContentProviderNativeRef;
import com.velvidex.raybox.core.server.framework.RxUserHandle;
import com.velvidex.raybox.core.vo.RxAppTaskInfo;
import com.velvidex.raybox.core.vo.RxBadgeInfo;
import com.velvidex.raybox.core.vo.RxClientSettings;
import com.velvidex.raybox.core.vo.RxIntentSenderRecord;
import com.velvidex.raybox.utils.hook.jni.NativeEngine;

import com.velvidex.raybox.core.vo.RxPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RxProcessManager {

    public static final String tokenTag = "ooooO0o0";
    public static final String TARGET_INTENT_KEY = "__RX_TARGET_INTENT__";

    /**
     * Each code is read once, at class initialization, from the platform ActivityManager static
     * field when the reflection ref resolved. Otherwise the fixed fallback of -1, -8 or 0 is used.
     */
    public static final int START_INTENT_NOT_RESOLVED = ActivityManagerRef.START_INTENT_NOT_RESOLVED == null ? -1 : ActivityManagerRef.START_INTENT_NOT_RESOLVED.getStaticField();
    public static final int START_NOT_CURRENT_USER_CODE = ActivityManagerRef.START_NOT_CURRENT_USER_ACTIVITY == null ? -8 : ActivityManagerRef.START_NOT_CURRENT_USER_ACTIVITY.getStaticField();
    public static final int FIRST_START_SUCCESS_CODE = ActivityManagerRef.FIRST_START_SUCCESS_CODE == null ? 0 : ActivityManagerRef.FIRST_START_SUCCESS_CODE.getStaticField();

    public static final int ACTIVITY_FLAG_ONE = 0x00000001;
    public static final int ACTIVITY_FLAG_TWO = 0x00000002;
    public static final int ACTIVITY_FLAG_THREE = 0x00000003;
    public static final int ACTIVITY_FLAG_FOUR = 0x00000004;

    /**
     * Cached service proxy; getService replaces it whenever BinderProxyFactory.isAlive rejects it.
     */
    public IRxActivityManager activityManager;

    /**
     * Lazy singleton. The instance is built on the first getInstance() call and shared after that.
     */
    public static Lazy<RxProcessManager> SINGLETON = new Lazy<RxProcessManager>() {
        @Override
        public RxProcessManager create() {
            return new RxProcessManager();
        }
    };

    public static RxProcessManager getInstance() {
        return SINGLETON.getValue();
    }

    /**
     * 获取Launcher Activity名字
     */
    public final String getLauncherActivityName(String packageName, int userId) {
        // Queries MAIN/LAUNCHER activities of the package for the given user and takes the first
        // enabled one. A null or empty result returns null before the loop.
        Context context = RayboxCore.getInstance().getContext();
        Intent ACTION_MAIN_CATEGORY_LAUNCHER = new Intent(Intent.ACTION_MAIN);
        ACTION_MAIN_CATEGORY_LAUNCHER.addCategory(Intent.CATEGORY_LAUNCHER);
        ACTION_MAIN_CATEGORY_LAUNCHER.setPackage(packageName);
        List<ResolveInfo> resolveInfoList = RxPackageManager.getInstance().queryIntentActivities(ACTION_MAIN_CATEGORY_LAUNCHER,
                ACTION_MAIN_CATEGORY_LAUNCHER.resolveType(context), 0, userId);
        if (resolveInfoList == null || resolveInfoList.size() < 1) {
            return null;
        }
        ActivityInfo info = null;
        for (ResolveInfo r : resolveInfoList) {
            if (r.activityInfo.enabled) {
                info = r.activityInfo;
                break;
            }
        }
        // When every entry is disabled the first entry is used anyway, so a disabled activity's
        // name can be returned.
        if (info == null) {
            info = resolveInfoList.get(0).activityInfo;
        }
        return info != null ? info.name : null;
    }

    public IRxActivityManager getService() {
        // Looks the activity service up in RxServiceManager again whenever the cached proxy is not
        // alive by BinderProxyFactory's check, so later calls reuse one proxy until it is
        // rejected.
        if (!BinderProxyFactory.isAlive(activityManager)) {
            synchronized (RxProcessManager.class) {
                final IBinder remote = RxServiceManager.getInstance().getService(Context.ACTIVITY_SERVICE);
                activityManager = IRxActivityManager.Stub.asInterface(remote);
            }
        }
        return activityManager;
    }

    public Map getProcessMap() {
        try {
            // Returns the service's getAllPackages map as is, or null when the call fails.
            return getService().getAllPackages();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isTokenValid(IBinder token) {
        try {
            // The token is checked against the current user, not a caller-supplied one.
            final int userId = RxUserHandle.getCurrentUserId();
            return getService().isTokenValid(userId, token);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int startActivity(Intent intent, int userId) {
        // Negative user ids are refused with START_NOT_CURRENT_USER_CODE before any lookup. An
        // unresolvable intent yields START_INTENT_NOT_RESOLVED. Otherwise the start is forwarded
        // with no result target, request code -1, and no options or calling package.
        if (userId < 0) {
            return START_NOT_CURRENT_USER_CODE;
        }
        ActivityInfo info = resolveActivity(intent, userId);
        if (info == null) {
            return START_INTENT_NOT_RESOLVED;
        }
        return startActivityWithInfo(intent, info, null, null, -1, null, null, userId);
    }


    public void publishServiceResult(String packageName, String action, int userId, Bundle extras) {
        try {
            // Forwards package, action, user and extras to the service's sendBroadcast; a failure
            // is only logged.
            getService().sendBroadcast(packageName, action, userId, extras);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int checkUidPermission(String processName, int uid, int userId) {
        try {
            // Returns the service's startProcess result, called with whether the host runs as the
            // ext package and the current package name; -1 on remote failure.
            return getService().startProcess(RayboxCore.getInstance().isExtPackage(), processName, uid, userId, AppProcess.getInstance().getCurrentPackageName());
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void unregisterListener(IHostHelper listener) {
        try {
            // Hands the listener's binder to the service's finishActivity.
            getService().finishActivity(listener.asBinder());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取进程状态
     *
     * @param userId
     * @return
     */
    public int getProcessState(int userId) {
        try {
            // A remote failure returns 9000 in place of a value from getAppState.
            return getService().getAppState(userId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 9000;
        }
    }

    public void killPackage(String packageName, int userId) {
        try {
            getService().killPackage(packageName, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int checkComponentPermission(String permission, String extPkg, int visible) {
        try {
            // Passes the three arguments straight to the service's checkPermission; -1 on remote
            // failure.
            return getService().checkPermission(permission, extPkg, visible);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 解析Activity，从intent解析出Activity
     *
     * @param intent
     * @param userId
     * @return
     */
    public synchronized ActivityInfo resolveActivity(Intent intent, int userId) {
        // Blocked intents resolve to nothing, so startActivity and startActivityWithInfo report
        // START_INTENT_NOT_RESOLVED for them.
        if (ActionRegistry.isIntentBlocked(intent)) {
            return null;
        }
        ActivityInfo activityInfo;
        // Implicit intent: it resolves through RxPackageManager and is then pinned to the chosen
        // class in place, so the caller's intent carries the component afterward.
        if (null == intent.getComponent()) {
            ResolveInfo info = RxPackageManager.getInstance().resolveActivity(intent, intent.getType(), 0, userId);
            if (info == null || info.activityInfo == null) {
                return null;
            }
            activityInfo = info.activityInfo;
            intent.setClassName(activityInfo.packageName, activityInfo.name);
            // When redirectWebIntent replaced the component, the method recurses. The intent now
            // has a component, so the second pass takes the explicit branch and returns the new
            // target's ActivityInfo. Example: an https VIEW intent resolving to a browser outside
            // the default web view package is repointed to that package's launcher and looked up
            // again.
            if (redirectWebIntent(intent)) {
                return resolveActivity(intent, userId);
            }
        } else {
            // Explicit intent: no web redirect is tried, and a null from getActivityInfo is
            // returned as is.
            activityInfo = RxPackageManager.getInstance().getActivityInfo(intent.getComponent(), 0, userId);
        }

        return activityInfo;
    }

    /**
     * 返回客户端已设置参数信息
     *
     * @return RxClientSettings
     */
    public RxClientSettings getClientSettings(String packageName, String processName, int userId) {
        try {
            // Uses the service's queryClientSettings; getAppSettings calls the service's
            // getClientSettings instead.
            return getService().queryClientSettings(packageName, processName, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ActivityManager.RunningServiceInfo> getRunningServiceList(String packageName, int processId, int userId) {
        try {
            // Sends both the requested user id and the current user's id.
            return getService().getRunningServices(packageName, processId, userId, RxUserHandle.getCurrentUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在指定用户空间启动一个Service
     *
     * @param context
     * @param service
     * @param userId  用户id
     * @return
     */
    public ComponentName startServiceAsUser(Context context, Intent service, int userId) {
        // With the environment enabled, the plain intent is started and the target user travels in
        // the "_RX_|_user_id_" extra.
        if (RayboxCore.getInstance().isEnvironmentEnabled()) {
            service.putExtra("_RX_|_user_id_", userId);
            return context.startService(service);
        }
        // Otherwise the service is resolved for the user and its process's client settings are
        // fetched. RxServiceManager then builds the intent actually started, carrying rPid and the
        // ext-package flag. Null is returned when either lookup fails.
        ServiceInfo serviceInfo = RayboxCore.instanceFactory.getValue().resolveServiceInfo(service, userId);
        if (serviceInfo != null) {
            RxClientSettings rpmClientSettings = RxProcessManager.getInstance().getClientSettings(serviceInfo.packageName, serviceInfo.processName, userId);
            if (rpmClientSettings == null) {
                return null;
            }
            return context.startService(RxServiceManager.getInstance().createStartServiceIntent(service, serviceInfo,
                    rpmClientSettings.rPid, userId, rpmClientSettings.isExtPackageApp()));
        }
        return null;
    }

    /**
     * 查询该IntentSender
     *
     * @param target 令牌
     * @return RxIntentSenderRecord
     */
    public RxIntentSenderRecord getIntentSenderRecord(IBinder target) {
        try {
            return getService().getIntentSender(target);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Activity getActivityByToken(IBinder token) {
        // Reads the ActivityThread's mActivities map reflectively and returns the Activity from
        // the client record keyed by this token; null when the token is not in the map.
        Map mActivities = ActivityThreadRef.mActivities.get(RayboxCore.getInstance().getActivityThread());
        Object activityClientRecord = mActivities.get(token);
        if (activityClientRecord == null) {
            return null;
        }
        return ActivityThreadRef.ActivityClientRecord.activity.get(activityClientRecord);
    }

    public boolean isPackageInstalled(String packageName, int userId) {
        try {
            // Asks RxAppManager's service rather than the activity manager service; false on
            // remote failure.
            return RxAppManager.getInstance().getService().isAppInstalledAsUser(packageName, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void sendActivityResult(IBinder token, String who, int requestCode, Intent intent, int userId) {
        // Only tokens of activities living in this process go on; others are dropped silently.
        Activity activity = getActivityByToken(token);
        if (activity == null) return;
        Object mainThread = RayboxCore.getInstance().getActivityThread();
        // Arguments go in the order token, who, requestCode, userId, intent, so whatever the
        // caller passed as userId lands in the slot after requestCode.
        ActivityThreadRef.sendActivityResult.call(mainThread, token, who, requestCode, userId, intent);
    }

    public void setPackageStopped(String packageName, boolean stopped, int userId) {
        try {
            // Forwards the stopped flag as the service's setAppEnabled argument.
            getService().setAppEnabled(packageName, stopped, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public String getCallingPackage(IBinder token) {
        try {
            return getService().getCallingPackage(token, RxUserHandle.getCurrentUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isPackageFrozen(String packageName, int userId) {
        try {
            // Returns the service's isPackageSuspended result.
            return getService().isPackageSuspended(packageName, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw null;
        }
    }

    /**
     * 启动一个或多个Activity
     *
     * @param intents  Intent
     * @param userId      用户id
     */
    public int startActivities(Intent[] intents, IBinder resolvedTypes, Bundle token, String options, int userId) {
        try {
            // All arguments are passed through in order to the service's startActivities; -1 on
            // remote failure.
            return getService().startActivities(intents, resolvedTypes, token, options, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void releaseBinder(IBinder clientToken) {
        try {
            // Registers the token with the service's registerClient under the current user.
            getService().registerClient(RxUserHandle.getCurrentUserId(), clientToken);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void dispatchBundle(Bundle bundle) throws RemoteException {
        // Unlike most methods here, a RemoteException propagates to the caller.
        getService().setSessionConfig(bundle);
    }

    public RxClientSettings getAppSettings(String packageName, String processName, int userId) {
        try {
            return getService().getClientSettings(packageName, processName, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据pid获取包名
     *
     * @param pid
     * @return
     */
    public String getPackageNameByPid(int pid) {
        try {
            return getService().getPackageByPid(pid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 强制停止包
     *
     * @param packageName
     */
    public void stopPackage(String packageName) {
        try {
            getService().forceStopPackage(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isPackageInstalledForUser(String packageName, int userId, boolean ext) {
        try {
            // Returns the service's killUserProcess result for package, user and ext flag; false
            // on remote failure.
            return getService().killUserProcess(packageName, userId, ext);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 通过令牌取Activity
     *
     * @param token 令牌
     * @return Activity
     */
    public Activity findActivity(IBinder token) {

        Activity activity = null;

        // Same ActivityThread map lookup as getActivityByToken.
        Map mActivities = ActivityThreadRef.mActivities.get(RayboxCore.getInstance().getActivityThread());
        Object activityClientRecord = mActivities.get(token);
        if (activityClientRecord == null) {
            return null;
        }
        activity = ActivityThreadRef.ActivityClientRecord.activity.get(activityClientRecord);
        return activity;
    }

    /**
     * 解除bindService
     *
     * @param context     Context
     */
    public void unbindServiceSafely(Context context, ServiceConnection serviceConnection) {
        // No exception handling, so anything unbindService throws reaches the caller.
        context.unbindService(serviceConnection);
    }

    public String getComponentPackage(IBinder token) {
        try {
            // Looks up the token's package under the current user.
            return getService().getPackageForToken(token, RxUserHandle.getCurrentUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新角标
     *
     * @param info 角标信息
     */
    public void setBadgeInfo(RxBadgeInfo info) {
        try {
            getService().updateBadge(info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public RxAppTaskInfo getTaskInfo(int userId) {
        try {
            return getService().getAppTaskInfo(userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void cancelIntentSender(RxIntentSenderRecord pendingIntentSender) {
        try {
            // Forwards the record to the service's sendIntentSender under the current user.
            getService().sendIntentSender(pendingIntentSender, RxUserHandle.getCurrentUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final boolean redirectWebIntent(Intent intent) {
        String scheme = intent.getScheme();
        ComponentName component = intent.getComponent();
        String pkg = intent.getPackage();

        if (component != null
                && TextUtils.isEmpty(pkg)
                && intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_VIEW)
                && !TextUtils.isEmpty(scheme)
                && (scheme.equals("http") || scheme.equals("https"))) {

            String componentPkgName = component.getPackageName();
            String defaultWebViewPkgName = RayboxCore.getInstance().getSettings().getDefaultWebViewPackageName();
            // The flag is added before the package check, so a matching intent keeps NEW_TASK even
            // when false is returned because it already targets the default package.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Resolve in another browser package
            if (!defaultWebViewPkgName.equals(componentPkgName)) {
                // The launcher is looked up for user 0, whatever user the intent belongs to.
                String activityName = getLauncherActivityName(defaultWebViewPkgName, 0);
                ComponentName componentName = new ComponentName(defaultWebViewPkgName, activityName);
                intent.setComponent(componentName);
                return true;
            }
        }
        return false;
    }

    public void removeActivityToken(IBinder token) {
        try {
            // Passes the current user and the token to the service's attachApplication.
            getService().attachApplication(RxUserHandle.getCurrentUserId(), token);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void forceStopApp(String packageName, int userId) {
        try {
            // Forwards to the service's setPackageStopped with the package and user.
            getService().setPackageStopped(packageName, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * finish并带回结果码
     *
     * @param activity 令牌
     */
    public void finishActivityWithResult(IBinder activity) {
        // Only activities found in this process are finished; an unknown token returns without any
        // call.
        Activity ba = findActivity(activity);
        if (ba == null) {
            return;
        }

        // Walks mParent up to the top-most activity, capped at 9999 steps so that a cyclic parent
        // chain cannot loop forever.
        int i = 10000;
        Activity parentActivity;
        while (true) {
            i--;
            if (i <= 0) {
                break;
            }
            parentActivity = ActivityRef.mParent.get(ba);
            if (parentActivity == null) {
                break;
            }
            ba = parentActivity;
        }

        // The original token is finished through the system ActivityManager, carrying the result
        // code and data read from the top-most ancestor found above.
        IActivityManagerRef.finishActivity.call(ActivityManagerNativeRef.getDefault.call(),
                activity, ActivityRef.mResultCode.get(ba), ActivityRef.mResultData.get(ba), 1);

        // mFinished is set on that ancestor, which is the token's own activity when it has no
        // parent.
        ActivityRef.mFinished.set(ba, true);

    }


    public List<String> getRunningPackages(int userId) {
        try {
            // Null on remote failure; getModulesByUser skips users for which this returns null.
            return getService().getRunningTasks(userId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int checkIntentResult(Intent intent) {
        try {
            // Remote failure maps to START_INTENT_NOT_RESOLVED, the same code as an unresolvable
            // intent.
            return getService().checkIntent(intent);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return START_INTENT_NOT_RESOLVED;
    }

    public int startActivityWithInfo(Intent intent, ActivityInfo activityInfo, IBinder resultTo, String resultWho, int requestCode, Bundle options, String callingPackage, int userId) {
        try {
            // When NativeEngine.redirectPlayGamesSignInToGms returns true, the supplied
            // ActivityInfo is dropped so the intent is resolved again below.
            if (NativeEngine.redirectPlayGamesSignInToGms(intent)) {
                activityInfo = null;
            }
            if (activityInfo == null) {
                // Resolution may rewrite the intent's component in place, including the web
                // redirect in resolveActivity.
                final RxProcessManager rpm = SINGLETON.getValue();
                activityInfo = rpm.resolveActivity(intent, userId);
                if (activityInfo == null) {
                    return START_INTENT_NOT_RESOLVED;
                }
            }
            final IRxActivityManager am = getService();
            // The service's int result is returned unchanged; only a remote failure becomes
            // START_INTENT_NOT_RESOLVED.
            return am.startActivity(intent, activityInfo, resultTo, resultWho, requestCode, options, callingPackage, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return START_INTENT_NOT_RESOLVED;
    }

    public void linkActivityToken(IBinder target, IBinder client, int userId) {
        try {
            // Links the two tokens for the user through the service's attachToken.
            getService().attachToken(target, client, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void clearPackageData(String name, int user) {
        try {
            // Makes the same service call as killPackage.
            getService().killPackage(name, user);
        } catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    public boolean isTokenBoundToUser(int userId, IBinder token) {
        try {
            // Returns the service's checkBinderAttached result; false on remote failure.
            return getService().checkBinderAttached(userId, token);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 以RESULT_CANCELED回传结果
     *
     * @param token 令牌
     * @param who   who
     * @param requestCode     code
     */
    public void sendResultToCaller(IBinder token, String who, int requestCode) {
        // RESULT_CANCELED is passed in the userId parameter, which sendActivityResult forwards in
        // the slot after requestCode, with null result data.
        sendActivityResult(token, who, requestCode, null, Activity.RESULT_CANCELED);
    }

    /**
     * 通过组件名和用户id获取ActivityInfo
     */
    public synchronized ActivityInfo getActivityInfo(ComponentName component, int userId) {
        // Uses flags 0 and, like resolveActivity, locks this instance.
        return RxPackageManager.getInstance().getActivityInfo(component, 0, userId);
    }

    /**
     * 获取内容提供者接口
     *
     * @param pm
     * @param userHandle
     * @return
     */
    public IInterface getProviderInterface(ProviderInfo pm, int userHandle) {
        try {
            // The service returns the provider binder, which is wrapped through
            // ContentProviderNativeRef.asInterface. Null is returned when no binder comes back or
            // the call fails.
            IBinder holder = getService().acquireProvider(pm, userHandle);
            if (holder != null) {
                return ContentProviderNativeRef.asInterface.call(holder);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void sendBundleToService(Bundle bundle) throws RemoteException {
        // A RemoteException propagates to the caller, as in dispatchBundle.
        getService().sendSessionEvent(bundle);
    }

    public void restartPackage(String packageName, int userId) {
        try {
            // Forwards to the service's stopPackage.
            getService().stopPackage(packageName, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean hasRunningPackage(String packageName, int userId) {
        try {
            // isPackageRunning, isAppRunning and isAppReady all answer through this call.
            return getService().isPackageRunning(packageName, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * service绑定
     *
     * @param context           Context
     * @param serviceIntent     Intent
     * @param serviceConnection ServiceConnection
     * @param serviceFlags      int
     * @param userId            userId
     * @return 成功返回true
     */
    public boolean bindServiceAsUser(Context context, Intent serviceIntent, ServiceConnection serviceConnection, int serviceFlags, int userId) {
        // Same split as startServiceAsUser: with the environment enabled, only the user id extra
        // is added.
        if (RayboxCore.getInstance().isEnvironmentEnabled()) {
            serviceIntent.putExtra("_RX_|_user_id_", userId);
            return context.bindService(serviceIntent, serviceConnection, serviceFlags);
        }
        ServiceInfo serviceInfo = RayboxCore.instanceFactory.getValue().resolveServiceInfo(serviceIntent, userId);
        if (serviceInfo != null) {
            RxClientSettings rpmClientSettings = RxProcessManager.getInstance().getClientSettings(serviceInfo.packageName, serviceInfo.processName, userId);
            if (rpmClientSettings == null) {
                return false;
            }
            // The caller's connection is wrapped into an IServiceConnection dispatcher embedded in
            // the bind intent. The original ServiceConnection is still the one handed to
            // bindService.
            IServiceConnection conn = ServiceConnectionStubProxy.createServiceDispatcher(context, serviceConnection, serviceFlags);
            return context.bindService(RxServiceManager.getInstance().createBindServiceIntent(serviceIntent, serviceInfo,
                    serviceFlags, rpmClientSettings.rPid, userId, conn, rpmClientSettings.isExtPackageApp()), serviceConnection, serviceFlags);
        }
        return false;
    }

    public boolean isProcessRunning(int userId) {
        try {
            // Returns the service's isProcessAlive result for the user.
            return getService().isProcessAlive(userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public ComponentName getServiceComponent(IBinder activity) {
        try {
            // Looks the token up with the service's getActivityForToken under the current user.
            return getService().getActivityForToken(activity, RxUserHandle.getCurrentUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isServiceAlive(IBinder token) {
        try {
            // Returns the service's isActivityFinishing result for the token.
            return getService().isActivityFinishing(token);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void grantPermission(String pkg, String user) {
        try {
            // Forwards both strings to the service's registerPackage.
            getService().registerPackage(pkg, user);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取启动的Intent
     *
     * @param packageName 包名
     * @param userId      用户id
     * @return Intent
     */
    public Intent getLaunchIntent(String packageName, int userId) {
        // Looks first for a MAIN activity with CATEGORY_INFO. If none is found, the same intent
        // has that category swapped for CATEGORY_LAUNCHER and is queried again. Null is returned
        // when both queries come back empty.
        Context context = RayboxCore.getInstance().getContext();
        Intent intentToResolve = new Intent(Intent.ACTION_MAIN);
        intentToResolve.addCategory(Intent.CATEGORY_INFO);
        intentToResolve.setPackage(packageName);

        List<ResolveInfo> ris = RxPackageManager.getInstance().queryIntentActivities(intentToResolve,
                intentToResolve.resolveType(context), 0, userId);

        // Otherwise, try to find a main launcher activity.
        if (ris == null || ris.size() < 1) {
            // reuse the intent instance
            intentToResolve.removeCategory(Intent.CATEGORY_INFO);
            intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
            ris = RxPackageManager.INSTANCE_HOLDER.getValue().queryIntentActivities(intentToResolve,
                    intentToResolve.resolveType(context), 0, userId);
        }
        if (ris == null || ris.size() < 1) {
            return null;
        }
        ActivityInfo[] activities = new ActivityInfo[1];
        ActivityInfo activityInfo = null;
        // The first enabled match wins, else the first match is used.
        for (int i = 0; i < ris.size(); i++) {
            ActivityInfo info = ris.get(i).activityInfo;
            activities[0] = info;
            if (info.enabled) {
                activityInfo = activities[0];
                break;
            }
        }
        if (activityInfo == null) {
            activityInfo = ris.get(0).activityInfo;
        }
        // The copy keeps action, categories and package; setFlags replaces any flags with NEW_TASK
        // alone. The chosen ActivityInfo travels in the "_RX_|_activity_info_" extra.
        Intent intent = new Intent(intentToResolve);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(activityInfo.packageName, activityInfo.name);
        intent.putExtra("_RX_|_activity_info_", activityInfo);
        return intent;
    }

    /**
     * 直接获取IRxActivityManager
     *
     * @return IRxActivityManager
     */
    public final IRxActivityManager getActivityManagerDirect() {
        // A fresh lookup on every call that neither reads nor updates the cached activityManager.
        final IBinder remote = RxServiceManager.getInstance().getService(Context.ACTIVITY_SERVICE);
        return IRxActivityManager.Stub.asInterface(remote);
    }
    /**
     * Whether the package runs for the user; with includeExt also a run in the ext package.
     */
    public boolean isPackageRunning(String packageName, int userId, boolean includeExt) {
        // The answer comes from hasRunningPackage with package and user alone.
        return hasRunningPackage(packageName, userId);
    }

    public boolean isAppRunning(String packageName, int userId, boolean includeExt) {
        // The answer comes from hasRunningPackage with package and user alone.
        return hasRunningPackage(packageName, userId);
    }

    /**
     * The app was started for the user and runs.
     */
    public boolean isAppReady(String packageName, int userId) {
        // Same call as isPackageRunning.
        return hasRunningPackage(packageName, userId);
    }

    /**
     * Starts the app's launcher activity for the user.
     */
    public void requestAppStart(String packageName, int userId) {
        // Nothing starts when no launch intent resolves, and the result code of startActivity is
        // discarded.
        Intent intent = getLaunchIntent(packageName, userId);
        if (intent != null) {
            startActivity(intent, userId);
        }
    }

    public void killAppProcess(String packageName, int userId) {
        // Forwards to killPackage.
        killPackage(packageName, userId);
    }

    /**
     * The running Xposed modules by user.
     */
    public Map<Integer, List<String>> getModulesByUser() {
        // For each user, keeps the running packages whose stored RxPackage has a non-null
        // xposedModule. Users with no such package, or whose running list could not be fetched,
        // get no entry, so an empty map means none was found.
        Map<Integer, List<String>> result = new HashMap<>();
        for (int userId : RxUserManager.getInstance().getUserIds()) {
            List<String> running = getRunningPackages(userId);
            if (running == null) {
                continue;
            }
            List<String> modules = new ArrayList<>();
            for (String pkg : running) {
                RxPackage p = PackageSettingsStore.getPackage(pkg);
                if (p != null && p.xposedModule != null) {
                    modules.add(pkg);
                }
            }
            if (!modules.isEmpty()) {
                result.put(userId, modules);
            }
        }
        return result;
    }

    /**
     * Null until setServiceCallInterceptor stores one.
     */
    public ServiceCallInterceptor serviceCallInterceptor;

    public void setServiceCallInterceptor(ServiceCallInterceptor interceptor) {
        this.serviceCallInterceptor = interceptor;
    }

    /**
     * The uid of a calling process: guest processes are not run here, so the host's own uid.
     */
    public int getUidByPid(int pid) {
        // Returns the host uid for every pid, without consulting the pid.
        return RayboxCore.getInstance().getHostUid();
    }
}
