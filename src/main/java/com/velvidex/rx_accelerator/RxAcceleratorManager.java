/*
 * Drives a VPN accelerator service over a bound AIDL interface and a broadcast receiver, and
 * relays its state to one listener and one error callback; the service process is found by the
 * package name plus ":vpn". A start runs from startWithInfo on the main thread, through VpnService
 * consent, to onActivityResult. The worker thread then calls the service in
 * startAcceleratorAttempt; on failure it retries through scheduleRetry, or recovers by killing the
 * old VPN process, rebinding and resuming from onServiceConnected via retryIfIdle. Each start or
 * full stop takes a new value from requestCounter, and attempts, retries and notifications tied to
 * an older value are dropped. setAppContext has to be called before the first getInstance, because
 * binding and unbinding do nothing while appContext is null.
 */
package com.velvidex.rx_accelerator;

import app.network.NetworkHelper;
import app.network.PortUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.velvidex.rx_accelerator.models.AcceleratorInfo;
import com.velvidex.rx_accelerator.models.NotificationInfo;
import com.velvidex.rx_accelerator.service.RxAcceleratorService;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import app.accelerator.AccelerationManager;
import app.network.DebugLog;

import org.json.JSONObject;

public class RxAcceleratorManager {
    public static final String tag = "OOOOO0O";

    // ==================== 常量定义 ====================
    public static final int REQUEST_CODE_VPN = 34005;

    // 错误码（Manager 层使用）
    public static int stateIdle = 1;
    /**
     * Only stateIdle (1) and 901–904 are accepted by isErrorCode and get msgVpnNotAuthorized.
     * stateBinderDead (2) marks a missing or dead binder in handleStartFailure, which gives it 8
     * retries instead of 5, and it is reported with a null message.
     */
    public static int stateBinderDead = 2;
    public static int errorNotPrepared = 901;
    public static int errorStartActivity = 902;
    public static int errorStopped = 903;
    public static int errorPrepareFailed = 904;
    /**
     * Reported once, without retry, when the start call throws anything other than a
     * RemoteException.
     */
    public static final int errorException = 9995;
    /**
     * Returned by the service's startAccelerator while a previous run is still stopping. The first
     * such reply starts recovery, a second one inside recovery is reported, and the recovery
     * timeout reports it too.
     */
    public static final int errorStopping = 9996;

    public static final String EXTRA_NOTIFICATION_INFO = "notificationInfo";
    public static final String EXTRA_IS_EXAMINE_APK = "isExamineApk";

    // 重试策略
    public static final long retryDelayMs = 500L;
    /**
     * Recovery gives up and reports errorStopping if no recovery attempt has cleared it by 3000 ms
     * after startRecovery.
     */
    public static final long recoveryTimeoutMs = 3000L;
    /**
     * checkOldProcess stops polling once the killed process has survived this long, leaving the
     * 3000 ms timeout to end the recovery.
     */
    public static final long slowExitThresholdMs = 1500L;

    /**
     * Returned by getErrorMessage for each code isErrorCode accepts; every other code gets a null
     * message.
     */
    public static final String msgVpnNotAuthorized = "未授权VPN，无法加速，请先授权VPN";

    /**
     * Appended to the package name to find the process resetVpnProcess kills, e.g. package "a.b"
     * gives "a.b:vpn".
     */
    public static final String vpnProcessSuffix = ":vpn";
    /**
     * Delay (30 000 ms) between the host activity resuming during a pending consent request and
     * idleStopTask abandoning the start.
     */
    public static final long idleStopDelayMs = 30 * 1000;

    /**
     * Lazily created by getInstance; the constructor starts the worker thread and tries a first
     * bind.
     */
    public static RxAcceleratorManager instance;

    /**
     * Context used for binding, unbinding and stopping the service. bindRemote and unbindRemote
     * return without acting while it is null; startService and resetVpnProcess fall back to
     * hostActivity.
     */
    public static Context appContext;
    /**
     * Start parameters parked between prepareAndStart and the consent result. onActivityResult
     * consumes it, and the failure and stop paths set it back to null.
     */
    public static AcceleratorInfo pendingInfo;
    /**
     * Selects plain startService instead of startForegroundService, and is copied into the start
     * and bind intents by putCommonExtras.
     */
    public static boolean examineApk;

    /**
     * Returns its argument so a caller can assign and use it in one expression.
     */
    public static AcceleratorInfo setPendingInfo(AcceleratorInfo info) {
        pendingInfo = info;
        return info;
    }
    /**
     * Also fixes examineApk for later service intents; call it before getInstance so the
     * constructor's bind can take effect.
     */
    public static void setAppContext(Context context, boolean _examineApk) {
        appContext = context;
        examineApk = _examineApk;
    }
    public static String getTag() {
        return tag;
    }

    /**
     * Double-checked creation under the class lock; the first call also starts the worker thread
     * and tries to bind.
     */
    public static RxAcceleratorManager getInstance() {
        if (instance == null) {
            synchronized (RxAcceleratorManager.class) {
                if (instance == null) {
                    instance = new RxAcceleratorManager();
                }
            }
        }
        return instance;
    }

    // ==================== 核心字段 ====================

    public volatile IRxAcceleratorAidlInterface remoteService;
    /**
     * Used for VpnService.prepare, the consent launch and receiver registration, and as the
     * fallback context; lifecycle callbacks match it by identity.
     */
    public Activity hostActivity = null;
    /**
     * Cached service state, written by service replies, refreshRunningState, onServiceConnected
     * and the sendRunning broadcast, and cleared by the stop and reset paths.
     */
    public volatile boolean running = false;
    /**
     * Makes ensureStarted start and bind the service only once; nothing in this class sets it back
     * to false.
     */
    public boolean started = false;

    // ==================== 其他字段 ====================
    public boolean receiverRegistered = false;
    /**
     * Proxy port taken from the "port" key of a config, 0 while unknown; getProxyInfo and
     * hasValidPort treat 0 as no proxy.
     */
    public int proxyPort = 0;
    /**
     * Most notifications reach it through runOnMain, but notifyListener and notifyListenerStopped
     * call it directly on the caller's thread.
     */
    public AcceleratorListener listener = null;
    public ErrorCallback errorCallback = null;
    /**
     * Result of the last bindService call, already true before onServiceConnected arrives;
     * clearConnection resets it together with remoteService.
     */
    public volatile boolean bound = false;
    /**
     * Set together with hostActivityActive while a consent activity is outstanding. It gates the
     * idle-stop logic and lets onActivityResult accept a result even when pendingInfo is gone.
     */
    public volatile boolean awaitingVpnPermission = false;
    public volatile boolean hostActivityActive = false;
    /**
     * Set when the host activity pauses during consent; only after that does a resume arm
     * idleStopTask.
     */
    public volatile boolean stopPending = false;
    public NotificationInfo notificationInfo = null;
    /**
     * Activity whose Application holds lifecycleCallbacks, kept so unregisterActivity can remove
     * them later.
     */
    public Activity registeredActivity = null;

    /**
     * Main-looper handler for listener dispatch and for the idleStopTask timer.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Abandons a start whose consent dialog went unanswered. scheduleDelayedStop posts it and any
     * resetFlags call cancels it, so it runs only if no result arrived within idleStopDelayMs. It
     * reports errorStopped (903), which carries msgVpnNotAuthorized.
     */
    public final Runnable idleStopTask = new Runnable() {
        @Override
        public void run() {
            // Rechecked at run time; once consent handling has reset the flags, the task does
            // nothing.
            if (!awaitingVpnPermission) return;
            resetFlags();
            setPendingInfo(null);
            resetVpnProcess();
            notifyErrorWithMessage(errorStopped);
        }
    };

    // ========== 生命周期回调 ==========
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
                @Override public void onActivityStarted(Activity activity) {}
                // A resume after a pause during consent starts the 30 s countdown; a resume with
                // no earlier pause does nothing, because stopPending is still false.
                @Override public void onActivityResumed(Activity activity) {
                    if (activity == hostActivity) {
                        scheduleDelayedStop();
                    }
                }
                // Launching the consent activity pauses the host, which marks stopPending.
                @Override public void onActivityPaused(Activity activity) {
                    if (activity == hostActivity) {
                        markStopPending();
                    }
                }
                @Override public void onActivityStopped(Activity activity) {}
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
                @Override public void onActivityDestroyed(Activity activity) {}
            };

    /**
     * Receives messages from the service on one shared action and dispatches on the "method"
     * extra; registerStateReceiver registers it.
     */
    public final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null || !action.equals("rx.android.intent.action.RxAccelerator")) {
                return;
            }
            String method = intent.getStringExtra("method");
            if (method == null) {
                Log.w(getTag(), "no method");
                return;
            }

            switch (method) {
                // true marks running and re-runs ensureStarted, so the listener hears
                // onRunningChanged. false only drops local state and the binding through
                // stopAccelerator, without stopping the service.
                case "sendRunning": {
                    boolean isRunning = intent.getBooleanExtra("isRunning", false);
                    if (isRunning) {
                        getInstance().onServiceStarted();
                    } else {
                        getInstance().stopAccelerator();
                    }
                    break;
                }
                // Merges the extras into one Throwable for errorCallback; absent extras show as
                // the text "null", e.g. message "x" alone gives "x:null [null] null". Without an
                // errorCallback the broadcast is ignored.
                case "sendException": {
                    String message = intent.getStringExtra("message");
                    String messageInfo = intent.getStringExtra("exceptionMessage");
                    String trace = intent.getStringExtra("exceptionTrace");
                    String throwType = intent.getStringExtra("exceptionType");
                    if (message == null || message.isEmpty()) {
                        message = "Broadcast receive exception";
                    }
                    if (errorCallback != null) {
                        Throwable e = new Throwable(message + ":" + messageInfo + " [" + throwType + "] " + trace);
                        e.printStackTrace();
                        errorCallback.onError(e);
                    }
                    break;
                }
                // timestamp defaults to 0 when the extra is missing; the listener is called
                // directly, not posted.
                case "sendTenXBreak": {
                    String fakeServerIp = intent.getStringExtra("fakeServerIp");
                    String triggerType = intent.getStringExtra("triggerType");
                    long timestamp = intent.getLongExtra("timestamp", 0);
                    getInstance().notifyListener(fakeServerIp, triggerType, timestamp);
                    break;
                }
                // Only reaches the listener's onFindUnplugFeature; no local state changes.
                case "sendFindUnplugFeature":
                    getInstance().notifyListenerStopped();
                    break;
                default:
                    Log.w(getTag(), "no method");
                    break;
            }
        }
    };

    /**
     * Registers the shared callbacks object on the activity's Application; attachActivity
     * unregisters first so the callbacks stay registered once.
     */
    public final void registerLifecycle(Activity activity) {
        if (activity != null && activity.getApplication() != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            registeredActivity = activity;
        }
    }

    /**
     * registeredActivity is cleared on every path, including a failed unregister, so a later call
     * does not try again.
     */
    public final void unregisterActivity() {
        if (registeredActivity != null && registeredActivity.getApplication() != null) {
            try {
                registeredActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            } catch (Exception e) {
                Log.w(tag, "unregister lifecycle callbacks fail", e);
            } finally {
                registeredActivity = null;
            }
        } else {
            registeredActivity = null;
        }
    }

    /**
     * A started service is not destroyed when unbindRemote drops the last binding. Examine builds
     * use startService, others startForegroundService, and a failure is only logged.
     */
    public final void startService() {
        Context context = appContext != null ? appContext : hostActivity;
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RxAcceleratorService.class);
        putCommonExtras(intent);
        try {
            if (isExamineApk()) {
                context.startService(intent);
            } else {
                context.startForegroundService(intent);
            }
        } catch (Exception e) {
            Log.w(tag, "start service fail", e);
        }
    }

    /**
     * Unregistering first keeps a single registration when init runs again. Nothing here clears
     * receiverRegistered, so every later call tries that unregister, and a failure is only
     * printed.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public final void registerStateReceiver() {
        if (receiverRegistered) {
            try {
                hostActivity.unregisterReceiver(commandReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        receiverRegistered = true;
        IntentFilter filter = new IntentFilter("rx.android.intent.action.RxAccelerator");
        // Below API 33 the receiver is exported; this signature permission keeps other apps out.
        String notExportedPermission = hostActivity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

        // On API 33, or with a target of 34 and up, the RECEIVER_NOT_EXPORTED flag value is read
        // from Context by reflection. If that lookup or the registration throws, registration
        // falls back to the permission form used below API 33.
        if (Build.VERSION.SDK_INT >= 33 || hostActivity.getApplicationInfo().targetSdkVersion >= 34) {
            try {
                Class<?> contextClass = Context.class;
                Field fieldNotExported = contextClass.getField("RECEIVER_NOT_EXPORTED");
                fieldNotExported.setAccessible(true);
                int RECEIVER_NOT_EXPORTED = fieldNotExported.getInt(null);
                hostActivity.registerReceiver(commandReceiver, filter, RECEIVER_NOT_EXPORTED);
            } catch (Exception e) {
                // 反射失败回退，仍注册广播
                hostActivity.registerReceiver(commandReceiver, filter, notExportedPermission, null);
            }
            return;
        }
        hostActivity.registerReceiver(commandReceiver, filter, notExportedPermission, null);
    }

    /**
     * examineApk is always added; notificationInfo only once init has supplied one, so an intent
     * built before init carries no notification extra.
     */
    public final void putCommonExtras(Intent intent) {
        intent.putExtra(EXTRA_IS_EXAMINE_APK, examineApk);
        if (notificationInfo == null) {
            return;
        }
        intent.putExtra(EXTRA_NOTIFICATION_INFO, notificationInfo);
    }

    // ==================== 构造与初始化 ====================

    public RxAcceleratorManager() {
        // Field initializers, including workerThread, run before this body, so the thread exists
        // here. getLooper waits until the started thread has a looper, which workerHandler needs.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        // Does nothing if setAppContext has not been called yet.
        bindRemote();
    }


    /**
     * 注册回调、启动服务。
     * 回调传 null 不会覆盖已设置的（由用户主动调用 setListener 设置）。
     */
    public void init(Activity activity, NotificationInfo notification, AcceleratorListener listener, boolean _isExamineApk) {
        // notificationInfo is stored before ensureStarted, so the first start and bind intents
        // carry it. activity must be non-null, since getApplication is called on it below.
        hostActivity = activity;
        notificationInfo = notification;
        // A null listener keeps the one already set.
        if (listener != null) {
            setListener(listener);
        }
        ensureStarted();
        AccelerationManager.getInstance().init(activity.getApplication(), _isExamineApk);
        // registerStateReceiver also dereferences hostActivity.
        registerStateReceiver();
    }

    public void ensureStarted() {
        // Later calls skip the start and bind, and only refresh and report state.
        if (!started) {
            started = true;
            startService();
            bindRemote();
        }
        // The listener hears the state on every call. With no connection this is the cached
        // running flag, which is false on a fresh instance.
        notifyRunningChanged(refreshAndCheckRunning());
    }

    /**
     * Called from the sendRunning broadcast; running is set before ensureStarted so the refresh
     * has a value to fall back on when no binder is connected.
     */
    public void onServiceStarted() {
        running = true;
        ensureStarted();
    }

    /**
     * Moves lifecycle tracking to a new activity; the broadcast receiver stays on whichever
     * activity registerStateReceiver used.
     */
    public void attachActivity(Activity activity) {
            unregisterActivity();
            hostActivity = activity;
            registerLifecycle(activity);
    }


    /**
     * 在主线程上申请 VPN 授权并启动加速器。
     */
    public void startWithInfo(AcceleratorInfo info) {
        // VpnService.prepare and startActivityForResult run on the main thread; from another
        // thread the work is posted and this call returns at once.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                prepareAndStart(info);
            }
        });
    }

    public final void prepareAndStart(AcceleratorInfo info) {
        Activity activity = hostActivity;
        // A missing, finishing or destroyed activity reports errorNotPrepared (901) and leaves
        // pendingInfo as it was.
        if (!isActivityAlive(activity)) {
            notifyErrorWithMessage(errorNotPrepared);
            return;
        }
        // A null info reuses the pendingInfo parked by an earlier call; a new one resets proxyPort
        // and takes the port from its latteCfg.
        if (info != null) {
            this.proxyPort = 0;
            parseConfig(info.latteCfg);
            setPendingInfo(info);
        }
        Intent prepareIntent;
        try {
            // Returns an intent only when the user still has to consent; null means consent was
            // already granted.
            prepareIntent = VpnService.prepare(activity);
        } catch (Exception e) {
            setPendingInfo(null);
            notifyErrorWithMessage(errorPrepareFailed);
            reportError(e);
            return;
        }
        if (prepareIntent != null) {
            // Flags are set before the launch, so a pause and resume of the host during the dialog
            // can arm idleStopTask.
            beginVpnAuthorization();
            try {
                activity.startActivityForResult(prepareIntent, REQUEST_CODE_VPN);
            } catch (Exception e) {
                // If the launch throws, the flags and pendingInfo are rolled back and
                // errorStartActivity (902) is reported.
                resetFlags();
                setPendingInfo(null);
                notifyErrorWithMessage(errorStartActivity);
                reportError(e);
            }
            return;
        }

        // Already authorized: the same path as a granted dialog runs synchronously.
        onActivityResult(REQUEST_CODE_VPN, Activity.RESULT_OK, null);
    }

    public final boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 由外部在 onActivityResult 中调用。
     * - 授权通过且有 pendingInfo → 直接启动加速器
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored.
        if (requestCode != REQUEST_CODE_VPN) return;
        // With no dialog outstanding and no pendingInfo, a late or duplicate result is dropped.
        if (!awaitingVpnPermission && pendingInfo == null) return;
        resetFlags();
        // A denial stops the service fully, which also clears pendingInfo and advances the request
        // id, then reports stateIdle (1) with msgVpnNotAuthorized.
        if (resultCode != Activity.RESULT_OK) {
            RxAcceleratorManager.getInstance().stopServiceFully();
            notifyErrorWithMessage(RxAcceleratorManager.stateIdle);
            return;
        }
        // pendingInfo is written into a new Intent and cleared right after queuing, so a second OK
        // result finds nothing and returns early.
        if (pendingInfo != null) {
            Intent intent = new Intent();
            pendingInfo.writeToIntent(intent);
            RxAcceleratorManager.getInstance().startAccelerator(intent);
            setPendingInfo(null);
        }
    }

    /**
     * 公开 API：直接启动加速器服务。
     */
    public void startAccelerator(final Intent intent) {
        // Every public start begins at attempt 0 with a fresh request id.
        enqueueStart(intent, 0);
    }

    public void enqueueStart(Intent intent, final int tryCount) {
        // Incrementing here makes every earlier attempt, retry and pending notification stale.
        final long requestId = requestCounter.incrementAndGet();
        // The copy is taken on the caller's thread, so later changes to the caller's intent do not
        // reach the worker.
        final Intent intentCopy = intent == null ? new Intent() : new Intent(intent);

        runOnWorker(new Runnable() {
            @Override
            public void run() {
                // Cancels any recovery still running for an older request before the new attempt.
                clearPendingState();
                startAcceleratorAttempt(intentCopy, tryCount, requestId, false);
            }
        });
    }

    /**
     * Runs on the worker thread. A reply of 0 or less counts as success and sets running, and a
     * positive code other than errorStopping is reported as is. Binder-level failures go to
     * handleStartFailure for retry; any other exception is reported once as errorException.
     */
    public final void startAcceleratorAttempt(Intent intent, int tryCount, long requestId, boolean inAsyncRecovery) {
        // A newer start or a full stop has taken over, so this attempt ends silently.
        if (!isRequestCurrent(requestId)) {
            return;
        }
        IRxAcceleratorAidlInterface service = remoteService;
        // A missing proxy or a dead binder counts as stateBinderDead without calling the service.
        if (service == null || service.asBinder() == null || !service.asBinder().isBinderAlive()) {
            handleStartFailure(intent, tryCount, stateBinderDead, requestId, inAsyncRecovery);
            return;
        }
        try {
            AcceleratorInfo info = new AcceleratorInfo(intent);
            DebugLog.info(tag, "start accelerator on thread: " + Thread.currentThread().getName() + ", tryCount=" + tryCount);
            int errorCode = service.startAccelerator(info);
            // Example: a first reply of 9996 with inAsyncRecovery false starts recovery. The retry
            // from retryIfIdle runs with it true, so a second 9996 is reported instead of looping.
            if (errorCode == errorStopping) {
                if (!inAsyncRecovery) {
                    startRecovery(intent, requestId);
                } else {
                    DebugLog.warn(tag, "service still stopping after recovery, requestId=" + requestId);
                    notifyErrorCode(requestId, errorCode);
                }
                return;
            }
            if (errorCode > 0) {
                notifyErrorCode(requestId, errorCode);
            } else {
                running = true;
                notifyStartResult(requestId, true);
            }
        } catch (DeadObjectException e) {
            // DeadObjectException is a RemoteException, so it is caught first to get its own code
            // 9998; other RemoteExceptions get 9997.
            handleStartFailure(intent, tryCount, 9998, requestId, inAsyncRecovery);
            reportError(e);
        } catch (RemoteException e) {
            handleStartFailure(intent, tryCount, 9997, requestId, inAsyncRecovery);
            reportError(e);
        } catch (Exception e) {
            // Not retried.
            notifyErrorCode(requestId, errorException);
            reportError(e);
        }
    }

    /**
     * Retries run on the worker every retryDelayMs (500 ms). For a dead binder, attempts 0 to 8
     * run: attempts 0 and 5 reset the VPN process, the others start and rebind the service, and
     * the ninth failure reports stateBinderDead. For 9997 and 9998, each failure rebinds and a
     * failure at attempt 5 reports the code.
     */
    public final void handleStartFailure(Intent intent, int tryCount, int errorCode, long requestId,
                                         boolean inAsyncRecovery) {
        if (!isRequestCurrent(requestId)) {
            return;
        }
        int maxRetry = errorCode == stateBinderDead ? 8 : 5;
        if (errorCode == stateBinderDead) {
            // 首次及第 5 次重试时先清理残留的 VPN 进程
            if (tryCount == 0 || tryCount == 5) {
                // Only a reset here, which also unbinds; the next attempt finds no binder and
                // takes the start-and-bind branch.
                resetVpnProcess();
                scheduleRetry(intent, tryCount, maxRetry, errorCode, retryDelayMs, requestId, inAsyncRecovery);
                return;
            }
            // Only dead-binder failures restart the service; failed remote calls just rebind.
            startService();
        }
        bindRemote();
        scheduleRetry(intent, tryCount, maxRetry, errorCode, retryDelayMs, requestId, inAsyncRecovery);
    }

    /**
     * Used when the service replies errorStopping. It kills the old VPN process, arms a 3000 ms
     * timeout and polls until the process is gone, then starts and rebinds. The resulting
     * onServiceConnected calls retryIfIdle, which sends the saved intent once more. pendingIntent
     * and currentRequestId mark the recovery as active.
     */
    public final void startRecovery(Intent intent, long requestId) {
        if (!isRequestCurrent(requestId)) {
            return;
        }
        clearPendingState();
        pendingIntent = new Intent(intent);
        currentRequestId = requestId;
        recoveryStartTime = System.currentTimeMillis();
        // 0 when no matching process was found; resetVpnProcess also stops the service and drops
        // the binding.
        oldPid = resetVpnProcess();
        recoveryTimeoutTask = new Runnable() {
            @Override
            public void run() {
                // Once retryIfIdle or a newer request has cleared the recovery state, this check
                // makes the task a no-op.
                if (!isCurrentRequest(requestId)) {
                    return;
                }
                long duration = System.currentTimeMillis() - recoveryStartTime;
                DebugLog.warn(getTag(), "service recovery timeout requestId=" + requestId + ", oldPid=" + oldPid + ", duration=" + duration + "ms");
                clearPendingState();
                // errorStopping is outside isErrorCode, so it goes out with a null message.
                notifyErrorCode(requestId, errorStopping);
            }
        };
        workerHandler.postDelayed(recoveryTimeoutTask, recoveryTimeoutMs);
        checkOldProcess(requestId);
    }

    /**
     * Polls on the worker thread. Example: no pid found and 120 ms elapsed gives one re-check
     * after 380 ms, then a restart. With a live pid at 300 ms it re-checks every 100 ms until the
     * process dies or 1500 ms pass.
     */
    public final void checkOldProcess(final long requestId) {
        if (!isCurrentRequest(requestId)) {
            return;
        }
        long elapsed = System.currentTimeMillis() - recoveryStartTime;
        // Without a pid there is nothing to poll, so the restart is held until 500 ms after
        // recovery began.
        if (oldPid <= 0 && elapsed < 500L) {
            workerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkOldProcess(requestId);
                }
            }, 500L - elapsed);
            return;
        }
        // Unbinding first makes bindRemote issue a fresh bind, whose connection callback triggers
        // retryIfIdle.
        if (oldPid <= 0 || !isVpnProcessAlive(oldPid)) {
            unbindRemote();
            startService();
            bindRemote();
            return;
        }
        // Polling stops here; the timeout task still ends the recovery at 3000 ms unless a
        // connection callback completes it first.
        if (elapsed >= slowExitThresholdMs) {
            DebugLog.warn(tag, "old vpn process did not exit requestId=" + requestId + ", oldPid=" + oldPid + ", elapsed=" + elapsed + "ms");
            return;
        }
        workerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkOldProcess(requestId);
            }
        }, 100L);
    }

    /**
     * Runs on the worker after each service connection. It acts only for an active recovery whose
     * old process is gone and whose new binder is live; otherwise it waits for the next connection
     * or the timeout.
     */
    public final void retryIfIdle() {
        final long requestId = currentRequestId;
        if (!isCurrentRequest(requestId)) {
            return;
        }
        if (oldPid > 0 && isVpnProcessAlive(oldPid)) {
            return;
        }
        IRxAcceleratorAidlInterface service = remoteService;
        if (service == null || service.asBinder() == null || !service.asBinder().isBinderAlive()) {
            return;
        }
        // The copy is made before clearPendingState nulls pendingIntent. Clearing also cancels the
        // timeout, so only this attempt's outcome is reported.
        Intent intentCopy = new Intent(pendingIntent);
        clearPendingState();
        // The count restarts at 0 under the same request id, marked as a recovery attempt.
        startAcceleratorAttempt(intentCopy, 0, requestId, true);
    }

    /**
     * Example: tryCount 3 with maxRetry 5 posts attempt 4 after retryDelay, while tryCount 5
     * reports errorCode instead. notifyErrorCode drops that report if the request has become
     * stale.
     */
    public final void scheduleRetry(final Intent intent, final int tryCount, int maxRetry, int errorCode,
                               long retryDelay, final long requestId, final boolean inAsyncRecovery) {
        if (tryCount < maxRetry) {
            workerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAcceleratorAttempt(intent, tryCount + 1, requestId, inAsyncRecovery);
                }
            }, retryDelay);
            return;
        }
        notifyErrorCode(requestId, errorCode);
        Log.e(tag, "fail: bind service fail, requestId=" + requestId);
    }

    /**
     * True only for the newest id taken by enqueueStart or stopServiceFully.
     */
    public final boolean isRequestCurrent(long requestId) {
        return requestId == requestCounter.get();
    }

    /**
     * Also requires an active recovery owned by that id.
     */
    public final boolean isCurrentRequest(long requestId) {
        return isRequestCurrent(requestId) && pendingIntent != null && currentRequestId == requestId;
    }

    /**
     * Called here only from worker-thread code. After it runs, isCurrentRequest is false for every
     * id until startRecovery sets the fields again.
     */
    public final void clearPendingState() {
        if (recoveryTimeoutTask != null) {
            workerHandler.removeCallbacks(recoveryTimeoutTask);
        }
        recoveryTimeoutTask = null;
        pendingIntent = null;
        currentRequestId = 0;
        oldPid = 0;
        recoveryStartTime = 0;
    }

    /**
     * On the main thread the runnable runs inline, so listener callbacks can happen before the
     * caller returns.
     */
    public final void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Inline when already on the worker thread, posted to workerHandler otherwise.
     */
    public final void runOnWorker(Runnable runnable) {
        if (Looper.myLooper() == workerThread.getLooper()) {
            runnable.run();
        } else {
            workerHandler.post(runnable);
        }
    }

    /**
     * Unlike notifyErrorCode, it is not filtered by request id; it reaches whatever listener is
     * set when it runs.
     */
    public final void notifyError(final int errorCode, final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onErrorWithMessage(errorCode, message);
                }
            }
        });
    }

    /**
     * Reads the field once, so a setListener(null) between check and call cannot cause a null
     * call; runs on the caller's thread.
     */
    public final void notifyListener(String fakeServerIp, String triggerType, long timestamp) {
        AcceleratorListener current = listener;
        if (current != null) {
            current.onEvent(fakeServerIp, triggerType, timestamp);
        }
    }

    public final void notifyListenerStopped() {
        AcceleratorListener current = listener;
        if (current != null) {
            current.onFindUnplugFeature();
        }
    }

    /**
     * 公开 API：停止加速器。
     */
    public void stopAccelerator() {
        // Clears local state and the binding only. The service is not told to stop and the request
        // counter is not advanced, so an in-flight start can still report.
        running = false;
        proxyPort = 0;
        unbindRemote();
        notifyRunningChanged(false);
    }

    public void stopServiceFully() {
        // Advancing the counter first makes any in-flight attempt, retry or queued notification
        // stale.
        requestCounter.incrementAndGet();
        // Posted when called off the worker thread, so the recovery state may be cleared after
        // this method has moved on.
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                clearPendingState();
            }
        });
        resetFlags();
        setPendingInfo(null);
        proxyPort = 0;

        boolean actuallyStopped = false;
        // 刷新运行状态，避免使用过期的 running 标志
        if (refreshAndCheckRunning()) {
            if (remoteService != null && remoteService.asBinder().isBinderAlive()) {
                try {
                    remoteService.stop();
                    actuallyStopped = true;
                } catch (RemoteException e) {
                    if (errorCallback != null) {
                        errorCallback.onError(e);
                    }
                }
            } else {
                bindRemote();
            }
        }
        unbindRemote();
        // If no stop reached the service over the binder, it is stopped through the context, also
        // when the state said it was not running.
        if (!actuallyStopped && appContext != null) {
            try {
                appContext.stopService(new Intent(appContext, RxAcceleratorService.class));
            } catch (Exception e) {
                Log.w(tag, "stopService fail", e);
            }
        }
    }

    /**
     * 公开 API：设置服务配置。
     */
    public void sendConfig(String config) {
        // The port is parsed locally even when the service is unreachable; without a live binder
        // only a bind is started and the config is not sent.
        parseConfig(config);
        if (remoteService == null || !remoteService.asBinder().isBinderAlive()) {
            bindRemote();
            return;
        }
        try {
            remoteService.setTargetPackage(config);
        } catch (RemoteException e) {
            if (errorCallback != null) {
                errorCallback.onError(e);
            }
        }
    }

    /**
     * 公开 API：设置服务启用状态。
     */
    public boolean setServiceEnabled(boolean enabled) {
        // false means nothing was applied, either because a bind had to be started or because the
        // call threw.
        if (remoteService == null || !remoteService.asBinder().isBinderAlive()) {
            bindRemote();
            return false;
        }
        try {
            remoteService.setEnabled(enabled);
            return true;
        } catch (RemoteException e) {
            if (errorCallback != null) {
                errorCallback.onError(e);
            }
            return false;
        }
    }

    /**
     * 查询远程服务状态；未连接时重新绑定并返回 false。
     */
    public boolean isServiceActive() {
        if (remoteService == null || !remoteService.asBinder().isBinderAlive()) {
            bindRemote();
            return false;
        }
        try {
            return remoteService.isActive();
        } catch (RemoteException e) {
            if (errorCallback != null) {
                errorCallback.onError(e);
            }
            return false;
        }
    }

    /**
     * 公开 API：设置监听器（可覆盖 init 中注册的监听器）。
     */
    public void setListener(AcceleratorListener listener) {
        this.listener = listener;
    }

    public AcceleratorListener getListener() {
        return listener;
    }

    /**
     * 公开 API：设置错误回调。
     */
    public void setErrorCallback(ErrorCallback callback) {
        this.errorCallback = callback;
    }

    public ErrorCallback getErrorCallback() {
        return errorCallback;
    }

    /**
     * 主动刷新运行状态并返回最新值。
     */
    public boolean refreshAndCheckRunning() {
        // Returns the cached value unchanged if no proxy is connected.
        refreshRunningState();
        return running;
    }

    /**
     * 校验端口是否有效且可监听绑定。
     */
    public boolean hasValidPort() {
        // An unknown port (0) gives false without a check; otherwise the answer is
        // PortUtils.isPortTaken for proxyPort.
        if (proxyPort == 0) {
            return false;
        }
        return PortUtils.isPortTaken(proxyPort);
    }

    /**
     * 通过 getLocalAddress 获取代理 IP、端口与网络类型。
     */
    public HashMap<String, Object> getProxyInfo(Context context) {
        // The defaults ("", 0, "unknown") come back when the port is unknown or no local address
        // is found. With port 1080 and an address, the map holds that address, 1080 and its
        // network type.
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("ip", "");
        result.put("port", 0);
        result.put("networkType", "unknown");

        if (proxyPort == 0) {
            return result;
        }

        NetworkHelper.AddressInfo addrInfo = NetworkHelper.getLocalAddress(context);
        if (addrInfo == null) {
            return result;
        }

        result.put("ip", addrInfo.hostAddress);
        result.put("port", proxyPort);
        result.put("networkType", addrInfo.networkType);
        return result;
    }

    public boolean isExamineApk() {return examineApk;}

    /**
     * 公开 API：错误回调接口。
     */
    public interface ErrorCallback {
        /**
         * 加载异常（binder 死亡、RemoteException 等）
         *
         * @param throwable 异常信息
         */
        void onError(Throwable throwable);
    }

    public interface IntentCallback {
        void onIntent(Intent intent);
        void stop();
    }

    /**
     * 公开 API：加速器状态回调接口。
     */
    public interface AcceleratorListener {
        /**
         * 运行状态变化。
         */
        void onRunningChanged(boolean isRunning);

        /**
         * 服务端信息。
         */
        void onServerInfo(String serverIp, int port, String networkTypeStr);

        /**
         * 内核发现拔线特征（sendFindUnplugFeature）。
         */
        void onFindUnplugFeature();

        void onEvent(String fakeServerIp, String triggerType, long timestamp);

        /**
         * 错误回调（错误码）。
         */
        void onErrorCode(int errorCode);

        /**
         * 错误回调（带消息）。默认委托给 onErrorCode。
         */
        default void onErrorWithMessage(int errorCode, String message) {
            // Implementers that only need codes get every message-bearing error through
            // onErrorCode.
            onErrorCode(errorCode);
        }
    }

    // ==================== 内部方法 ====================

    /**
     * 解析 latteCfg 配置，提取 port。
     */
    public final void parseConfig(String latteCfg) {
        // proxyPort is kept for a null or empty config, for a config without "port", and for
        // malformed JSON, which is logged.
        if (latteCfg == null || latteCfg.isEmpty()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(latteCfg);
            if (obj.has("port")) {
                // opt returns the raw value, so both numbers and numeric strings reach parsePort.
                proxyPort = parsePort(obj.opt("port"));
            }
        } catch (Exception e) {
            Log.w(tag, "parse latte config port fail", e);
        }
    }

    /**
     * Example: 8080 or "8080" gives 8080, and 8080.9 gives 8080. "abc", 0, 70000 or a boolean
     * gives 0.
     */
    public final int parsePort(Object value) {
        int port = 0;
        if (value instanceof Number) {
            port = ((Number) value).intValue();
        } else if (value instanceof String) {
            try {
                port = Integer.parseInt((String) value);
            } catch (NumberFormatException ignored) {}
        }
        return port >= 1 && port <= 65535 ? port : 0;
    }

    /**
     * Not tied to a request id, so it reports regardless of which start is current.
     */
    public final void notifyRunningChanged(final boolean isRunning) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRunningChanged(isRunning);
                }
            }
        });
    }

    /**
     * The id is checked when the posted runnable runs, so a stop or new start issued in between
     * suppresses it.
     */
    public final void notifyStartResult(final long requestId, final boolean isRunning) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (isRequestCurrent(requestId) && listener != null) {
                    listener.onRunningChanged(isRunning);
                }
            }
        });
    }

    /**
     * The message comes from getErrorMessage: 901 gets msgVpnNotAuthorized, 9996 gets null.
     */
    public final void notifyErrorCode(final long requestId, final int errorCode) {
        final String message = getErrorMessage(errorCode);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (isRequestCurrent(requestId) && listener != null) {
                    listener.onErrorWithMessage(errorCode, message);
                }
            }
        });
    }

    public final void notifyErrorWithMessage(int errorCode) {
        notifyError(errorCode, getErrorMessage(errorCode));
    }

    /**
     * Reads the non-final static fields at call time; stateBinderDead is not included.
     */
    public final boolean isErrorCode(int errorCode) {
        return errorCode == stateIdle
                || errorCode == errorNotPrepared
                || errorCode == errorStartActivity
                || errorCode == errorStopped
                || errorCode == errorPrepareFailed;
    }

    public final String getErrorMessage(int errorCode) {
        if (isErrorCode(errorCode)) {
            return msgVpnNotAuthorized;
        }
        return null;
    }

    /**
     * errorCallback is read when the runnable runs on the main thread.
     */
    public void reportError(final Throwable throwable) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (errorCallback != null) {
                    errorCallback.onError(throwable);
                }
            }
        });
    }

    /**
     * VPN 进程残骸清理。
     *
     * @return 被杀进程 pid，没有可清理的进程则为 0
     */
    public final int resetVpnProcess() {
        // Without any context, only the connection fields are cleared and 0 is returned.
        Context context = appContext != null ? appContext : hostActivity;
        if (context == null) {
            clearConnection();
            return 0;
        }

        // Unbinding and stopService run before the kill; running and proxyPort are reset even if
        // the kill later fails.
        unbindRemote();
        running = false;
        proxyPort = 0;

        try {
            context.stopService(new Intent(context, RxAcceleratorService.class));
        } catch (Exception e) {
            Log.w(tag, "stop vpn service fail", e);
        }

        int killedPid = 0;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return 0;
            }
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes == null) {
                return 0;
            }

            // Only the first process with this name is killed; our own pid is skipped, so a call
            // from inside that process does not kill itself.
            String vpnProcessName = context.getPackageName() + vpnProcessSuffix;
            int currentPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process == null) {
                    continue;
                }
                if (!vpnProcessName.equals(process.processName)) {
                    continue;
                }
                int pid = process.pid;
                if (pid <= 0 || pid == currentPid) {
                    continue;
                }
                killedPid = pid;
                android.os.Process.killProcess(pid);
                break;
            }
        } catch (Exception e) {
            Log.w(tag, "reset vpn process fail", e);
        } finally {
            // Runs on every return inside the try, including the early ones, so remoteService is
            // null afterwards.
            clearConnection();
        }
        return killedPid;
    }

    /**
     * Matches by pid alone among the processes ActivityManager reports; any failure is logged and
     * counts as not alive.
     */
    public final boolean isVpnProcessAlive(int pid) {
        Context context = appContext != null ? appContext : hostActivity;
        if (context == null || pid <= 0) {
            return false;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process != null && process.pid == pid) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.w(tag, "check vpn process fail, pid=" + pid, e);
        }
        return false;
    }


    public final void unbindRemote() {
        // Does nothing when not bound; clearConnection runs even if unbindService rejects the
        // connection.
        if (appContext != null && bound) {
            try {
                appContext.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                Log.w(tag, "unbind service fail", e);
            } finally {
                clearConnection();
            }
        }
    }


    // ==================== VPN 授权流程 ====================

    /**
     * 刷新运行状态：无连接时标记 false，有连接时主动查询。
     */
    public final void refreshRunningState() {
        // With no proxy at all, the cached running flag is left as is. A dead binder or a failing
        // call clears the connection and sets the flag to false.
        IRxAcceleratorAidlInterface service = remoteService;
        if (service == null) {
            return;
        }
        IBinder binder = service.asBinder();
        if (binder == null || !binder.isBinderAlive()) {
            clearConnection();
            running = false;
            return;
        }
        try {
            running = service.isRunning();
        } catch (RemoteException e) {
            clearConnection();
            running = false;
            reportError(e);
        }
    }

    /**
     * Forgets the binding locally without calling unbindService.
     */
    public final void clearConnection() {
        bound = false;
        remoteService = null;
    }

    public final void bindRemote() {
        if (appContext == null) {
            return;
        }
        // A bound connection still waiting for onServiceConnected has a null remoteService, so it
        // is unbound and requested again here.
        if (bound) {
            if (remoteService != null && remoteService.asBinder().isBinderAlive()) {
                return;
            }
            unbindRemote();
        }
        Intent intent = new Intent(appContext, RxAcceleratorService.class);
        putCommonExtras(intent);
        try {
            // bound records whether the system accepted the bind; remoteService arrives later in
            // onServiceConnected, and BIND_AUTO_CREATE creates the service if needed.
            bound = appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            bound = false;
            Log.e(tag, "bind service fail", e);
        }
    }

    /**
     * Delivered on the main thread. After connecting, the running flag is read and retryIfIdle is
     * queued on the worker so a pending recovery can proceed.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            remoteService = IRxAcceleratorAidlInterface.Stub.asInterface(service);
            bound = true;
            try {
                // A failed read leaves running unchanged and keeps the connection.
                running = remoteService.isRunning();
            } catch (RemoteException e) {
                if (errorCallback != null) {
                    errorCallback.onError(e);
                }
            }
            runOnWorker(new Runnable() {
                @Override
                public void run() {
                    retryIfIdle();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only local state is cleared; the binding stays registered, and the system can call
            // onServiceConnected again when the service comes back.
            clearConnection();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            // The old binding will not reconnect, so the service is started and a new bind is
            // made.
            ServiceConnection.super.onBindingDied(name);
            clearConnection();
            startService();
            bindRemote();
        }
    };

    /**
     * Entered right before the consent activity launches; cancels any countdown left from an
     * earlier attempt.
     */
    public final void beginVpnAuthorization() {
        awaitingVpnPermission = true;
        hostActivityActive = true;
        stopPending = false;
        mainHandler.removeCallbacks(idleStopTask);
    }

    /**
     * Acts only while consent is pending; cancels any countdown, which a later resume restarts.
     */
    public final void markStopPending() {
        if (!awaitingVpnPermission || !hostActivityActive) return;
        stopPending = true;
        mainHandler.removeCallbacks(idleStopTask);
    }

    /**
     * Example: consent is launched, the host pauses, then resumes at time T. idleStopTask runs at
     * T + 30 s unless a result calls resetFlags first, and another pause cancels it.
     */
    public final void scheduleDelayedStop() {
        if (!awaitingVpnPermission || !hostActivityActive || !stopPending) return;
        mainHandler.removeCallbacks(idleStopTask);
        mainHandler.postDelayed(idleStopTask, idleStopDelayMs);
    }

    /**
     * Called on each consent outcome and by the idle stop, so no countdown survives it.
     */
    public final void resetFlags() {
        awaitingVpnPermission = false;
        hostActivityActive = false;
        stopPending = false;
        mainHandler.removeCallbacks(idleStopTask);
    }

    // ==================== 内部 Handler ====================
    public static final long retryIntervalMs = 100L;

    // ==================== Handler ====================
    public final Handler workerHandler;
    /**
     * A single thread for attempts, retries and recovery polling, which keeps their changes to the
     * recovery fields in order.
     */
    public final HandlerThread workerThread = new HandlerThread("rx-accelerator-start");
    /**
     * Starts at 0; each enqueueStart and stopServiceFully takes the next value.
     */
    public final AtomicLong requestCounter = new AtomicLong(0);

    /**
     * Non-null only while a recovery is active; holds the intent that retryIfIdle sends again.
     */
    public Intent pendingIntent = null;
    /**
     * Id of the request that owns the recovery, 0 when there is none.
     */
    public long currentRequestId = 0;
    /**
     * Pid that resetVpnProcess killed at recovery start, 0 when none was found.
     */
    public int oldPid = 0;
    public long recoveryStartTime = 0;
    /**
     * Timeout task of the active recovery, kept so clearPendingState can cancel it.
     */
    public Runnable recoveryTimeoutTask = null;

}
