/*
 * Hosts the Flutter UI and links it to native Android work through method channels and the
 * JavaMessageFlutterBridge. A staged runtime-permission flow keeps its progress in the static
 * permissionStep and appSettingsState, and moves forward whenever the activity resumes or a
 * permission dialog returns. APK files opened from other apps are imported on a single-thread
 * executor, and the result waits in cachedImportResult until Flutter asks for it; numbered runs
 * that were cancelled are discarded. One pending install confirmation is tracked in
 * pendingInstall, and installer intents, confirmation results, session callbacks and installed
 * version codes are combined into exportInstallState messages. The static mainContext and
 * mainActivity are set in onCreate and must exist before any static permission helper runs.
 */
package org.torbenix.game;

import flags.FlagStore;

import bannerad.BannerViewFactory;

import app.teldafen.AppBootstrap;
import app.teldafen.TeldaFenLog;
import app.teldafen.ApkImporter;
import app.teldafen.LauncherComponentToggler;
import app.teldafen.RomUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.UMShareAPI;
import com.velvidex.raybox.utils.RxApi;
import com.velvidex.rx_bridge_plugin.bridge_plugin.JavaMessageFlutterBridge;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedHelpers;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.AppLauncher;
import app.core.FileSelectorChannel;

import app.floatwindow.AppState;
import app.storage.StorageAccess;

import org.torbenix.game.bridge.MyFlutterCallJavaBridge;
import org.torbenix.game.util.VUiKit;

public class MainActivity extends FlutterActivity {
    /**
     * Keys passed to FlagStore to remember that a request was made or a permission was refused. If
     * the text is changed, hasFlag no longer matches flags that were set under the old text.
     */
    public static final String START_BG_REQUESTED = "startbg is request";
    /**
     * Method channel name for the APK import calls. It must match the name the Dart side uses, or
     * its calls reach no handler.
     */
    public static final String APK_IMPORT_CHANNEL = "org.torbenix.game/apk_import";
    public static final String RX_PROTECTED = "_RX_protected_";
    public static final String STORAGE_REFUSED_FOREVER = "storage permission is refuse forever";
    public static final String RX_INTENT = "_RX_intent_";
    public static final String OVERLAYS_REQUESTED = "overlays is request";
    /**
     * Request code for the system install confirmation page; onActivityResult hands this code to
     * onInstallConfirmResult before any other handler except the file selector.
     */
    public static final int REQUEST_CODE_INSTALL_CONFIRM = 20007;
    public static final String NOTIFICATION_REQUESTED = "notification permission is request";
    public static final String SMS_REQUESTED = "sms permission is request";
    public static final String EXTERNAL_STORAGE_REQUESTED = "external storage permission is request";
    /**
     * Assigned in onCreate. Several static helpers start activities or read notification state
     * through it, so they must not run before any MainActivity has been created.
     */
    public static Activity mainActivity;
    public static final String WECHAT_PULL_UP_CHANNEL = "org.torbenix.game/wechat_pull_up";
    public static final String OPEN_NOT_FIRST = "open is not first";
    /**
     * Action of the installer status intent that arrives through onNewIntent;
     * handleInstallResultIntent ignores intents with any other action.
     */
    public static final String ACTION_XAPK_PACKAGE_INSTALLED = "android.intent.action.XAPK_PACKAGE_INSTALLED";
    /**
     * 悬浮框权限的申请请求码
     */
    public static final int REQUEST_CODE_OVERLAY = 20006;
    /**
     * Request code for the usage access settings page; its result is answered with
     * requestUsageAccessListener carrying hasUsageStatsPermission().
     */
    public static final int REQUEST_CODE_USAGE_ACCESS = 20005;
    public static final String ACCOUNT_PURCHASE_CHANNEL = "org.torbenix.game/account_purchase";
    public static final String PHONE_REFUSED_FOREVER = "phone permission is refuse forever";
    /**
     * Wait before checkInstallProgressAfterConfirm inspects a cancelled confirmation. This gives
     * the session callbacks time to mark progress or a foreign session first.
     */
    public static final long INSTALL_CHECK_DELAY_MS = 2000L;
    public static Context mainContext;
    /**
     * Created in configureFlutterEngine; while it is still null, queryAccountPurchaseHistory
     * answers false at once without calling Flutter.
     */
    public static MethodChannel accountPurchaseChannel;
    public static ArrayList<HashMap> pendingMessages = new ArrayList<>();
    /**
     * When true, handleShortcutIntent drops the next valid shortcut intent without telling Flutter
     * and resets this flag to false, so exactly one shortcut launch is skipped.
     */
    public static boolean ignoreNextShortcut = false;
    /**
     * 授权类型后的id：
     * -1：已拒绝（不再询问）或已申请过 0：当前权限类型未授权 1：当前权限类型已授权 -2：当前权限类型无需授权
     * [0] 用于申请读写存储权限组；
     * [1] 用于申请读取手机状态权限；
     * */
    public static String[][] permissionGroups = {{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    }, {
            Manifest.permission.READ_PHONE_STATE
    }};
    /**
     * Parallel to permissionGroups: entry i is the request code used for group i, and
     * onRequestPermissionsResult finds i by searching this array. It needs at least as many
     * entries as permissionGroups has groups.
     */
    public static final int[] PERMISSION_REQUEST_CODES = {20001, 20003};
    public static final String[][] SMS_PERMISSIONS = new String[][]{new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS}};
    /**
     * Searched only when a request code is not among PERMISSION_REQUEST_CODES. A match still
     * triggers trackAuthorization and a new type-1 requestPermissions pass.
     */
    public static final int[] SMS_REQUEST_CODES = new int[]{20004};
    /**
     * Progress of the type-1 permission flow: -1 idle, 0 or 1 the index of the last group shown a
     * system dialog, 2 after the auto-start check callbacks, 3 after opening all-files access, 4
     * after opening notification settings.
     */
    public static int permissionStep = -1;
    /**
     * Set to 1 by openAppDetailsSettings so that the next checkPermissionsOnResume re-checks
     * storage. It is reset to 0 once storage is found granted.
     */
    public static int appSettingsState = -1;

    /**
     * The one install waiting for user confirmation. Each STATUS_PENDING_USER_ACTION intent
     * replaces it, and it is cleared when a final status or a reported failure arrives for it.
     */
    public InstallSession pendingInstall;
    /**
     * Import result that finished before Flutter asked for it. getInitialApk hands it over once
     * and nulls it; cancelTeldaFen deletes its copied file instead.
     */
    public HashMap<String, Object> cachedImportResult;
    public FileSelectorChannel fileSelectorChannel;
    /**
     * Source of the most recently started import, kept so retryTeldaFen can run it again. A new
     * open-file intent or a cancel clears it.
     */
    public Uri lastImportUri;
    /**
     * Ext info read from the launch intent; getInitialExtInfo returns it once and then clears it.
     */
    public String initialExtInfo;
    public MethodChannel wechatChannel;
    /**
     * URI received but not yet imported; startTeldaFen takes it and clears it, and a newer
     * open-file intent overwrites it.
     */
    public Uri pendingImportUri;
    public MethodChannel teldaFenChannel;
    /**
     * Becomes true once Flutter calls getInitialExtInfo; until then pushWechatExtInfo(false) sends
     * nothing.
     */
    public boolean extInfoRequested = false;
    /**
     * A single background thread, so import, cleanup and startup tasks run one at a time in the
     * order they were submitted. onDestroy shuts it down.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * True after Flutter has called getInitialApk. It decides whether a finished import is pushed
     * over the channel or cached for later.
     */
    public boolean teldaFenRequested = false;
    /**
     * True from the moment an open-file intent is accepted until its result is delivered or the
     * import is cancelled; getInitialApk reports it as {parsing: true}.
     */
    public boolean apkParsing = false;
    /**
     * Numbers each started import so that late results can be matched against a cancel.
     */
    public int importSequence = 0;
    /**
     * cancelTeldaFen copies importSequence here, so any import whose number is at or below it is
     * discarded when it finishes. Example: imports 1 and 2 are started, then a cancel sets this to
     * 2; both results are cleaned up and neither reaches Flutter.
     */
    public int cancelledSequence = 0;

    /**
     * Registered on the main looper in onCreate and removed in onDestroy. It records whether the
     * pending install made progress or another session appeared, which keeps
     * checkInstallProgressAfterConfirm from reporting an abort too early.
     */
    public final PackageInstaller.SessionCallback sessionCallback = new PackageInstaller.SessionCallback() {
        @Override
        public void onCreated(int sessionId) {
            MainActivity.InstallSession session = MainActivity.accessPendingInstall(MainActivity.this);
            // Any other session created while one is pending is recorded, so a cancelled
            // confirmation is not reported as aborted.
            if (session != null && session.sessionId != sessionId) {
                session.foreignSession = true;
            }

        }

        @Override
        public void onBadgingChanged(int sessionId) {
        }

        @Override
        public void onActiveChanged(int sessionId, boolean active) {
        }

        @Override
        public void onProgressChanged(int sessionId, float progress) {
            MainActivity.InstallSession session = MainActivity.accessPendingInstall(MainActivity.this);
            if (session != null) {
                // Progress above 0.8 on the pending session counts as the install really running.
                // Progress on any other session marks it as foreign instead.
                if (session.sessionId == sessionId && progress > 0.8F) {
                    session.progressReached = true;
                } else if (session.sessionId != sessionId) {
                    session.foreignSession = true;
                }
            }

        }

        @Override
        public void onFinished(int sessionId, boolean success) {
            // Delegates to onSessionFinished, which reports an abort only for a failed finish of
            // the pending session.
            MainActivity.dispatchSessionFinished(MainActivity.this, sessionId, success);
        }
    };

    public boolean stateFlag = false;
    public final String downloadBroadcastAction = "com.velvidex.download.broadcast";

    public static InstallSession accessPendingInstall(MainActivity activity) {
        return activity.pendingInstall;
    }

    public static void dispatchSessionFinished(MainActivity activity, int sessionId, boolean success) {
        activity.onSessionFinished(sessionId, success);
    }

    /**
     * Runs on every resume. Steps 2 and 3 mean the user is back from the auto-start or all-files
     * page, so the flow is simply finished. After app details settings, or after notification
     * settings (step 4), storage is checked again.
     */
    public static void checkPermissionsOnResume() {
        if (permissionStep == 2 || permissionStep == 3) {
            onPermissionFlowFinished();
            return;
        } else if (appSettingsState == 1 || permissionStep == 4) {
            int hasPermission = -1;
            String[] permissions = permissionGroups[0];
            // Only the first permission of group 0 is checked, and it stands for the whole group.
            if (permissions.length > 0 && ContextCompat.checkSelfPermission(MainActivity.mainContext, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                hasPermission = 0;
            }

            // hasPermission becomes 0 only when storage is granted, and stays -1 otherwise.
            if (hasPermission != -1) {
                appSettingsState = 0;
                permissionStep = -1;
                // A type 0 pass only reads statuses. Any 0 in the list means something is neither
                // granted nor refused, so Flutter is asked to prompt again; otherwise it moves on
                // to checkAutoInstallGms.
                List<Integer> permissionList = MainActivity.requestPermissions(MainActivity.mainContext, 0);
                boolean shouldRequestPermission = false;
                for (int i = 0; i < permissionList.size(); i++) {
                    int res = permissionList.get(i);
                    if (res == 0) {
                        shouldRequestPermission = true;
                    }
                }
                if (shouldRequestPermission) {
                    HashMap<String, Object> result = new HashMap<>();
                    result.put("permissionList", permissionList);
                    result.put("type", 1);
                    JavaMessageFlutterBridge.get().messageFlutter("onRequestPermission", result);
                } else {
                    HashMap<String, Object> result = new HashMap<>();
                    JavaMessageFlutterBridge.get().messageFlutter("checkAutoInstallGms", result);
                }
            } else {
                // Storage is still not granted, so Flutter gets an empty list with type 0, the
                // same shape used when storage was refused in requestPermissions.
                HashMap<String, Object> result = new HashMap<>();
                result.put("permissionList", new ArrayList<Integer>());
                result.put("type", 0);
                JavaMessageFlutterBridge.get().messageFlutter("onRequestPermission", result);
            }
        }
    }

    public static void requestUsageAccess() {
        // Tries the usage access page for this package first. If starting it throws, the data is
        // cleared and the general usage access list is opened with the same request code.
        Intent permissionIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        permissionIntent.setData(Uri.parse("package:" + mainActivity.getPackageName()));
        try {
            mainActivity.startActivityForResult(permissionIntent, REQUEST_CODE_USAGE_ACCESS);
        } catch (Exception e) {
            permissionIntent.setData((Uri)null);
            mainActivity.startActivityForResult(permissionIntent, REQUEST_CODE_USAGE_ACCESS);
        }
    }

    /**
     * 显示悬浮框的权限
     */
    public static boolean canDrawOverlays() {
        // Reads through the application context, so it works from any place where mainContext is
        // already set.
        return Settings.canDrawOverlays(mainContext.getApplicationContext());
    }

    public static void queryAccountPurchaseHistory(ResultCallback callback) {
        // Without a channel the callback answers false at once.
        if (accountPurchaseChannel == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // Posted to the main looper because a MethodChannel must be called on the platform thread.
        // The adapter turns the Dart reply into true only for a Boolean true.
        new Handler(Looper.getMainLooper())
                .post(() -> accountPurchaseChannel.invokeMethod("getUserAccountPurchaseHistoryList", new HashMap<String, Object>(),
                        new MainActivity$BooleanResultAdapter(callback)));
    }

    public static boolean isHuaweiAndroid10() {
        // True only on API 29 when either the manufacturer or the brand equals one of the two
        // names in isHuaweiOrHonor, ignoring case. configureFlutterEngine and getFlutterShellArgs
        // both use it.
        return Build.VERSION.SDK_INT == 29 && (isHuaweiOrHonor(Build.MANUFACTURER) || isHuaweiOrHonor(Build.BRAND));
    }

    private static boolean isHuaweiOrHonor(final String manufacturer) {
        return "HUAWEI".equalsIgnoreCase(manufacturer) || "HONOR".equalsIgnoreCase(manufacturer);
    }

    /**
     * 是否已授予使用情况访问权限
     *
     * @return true表示已赋予应用权限；false表示未赋予
     */
    public static boolean hasUsageStatsPermission() {
        // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts, so
        // MODE_DEFAULT reads as not granted.
        AppOpsManager appOpsManager = (AppOpsManager) mainContext.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), mainContext.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static void restartApp() {
        // Builds a new task from the package's launch intent and starts it, then ends this process
        // so the app comes back in a fresh one.
        Intent mStartActivity = Intent.makeRestartActivityTask(MainActivity.mainContext.getPackageManager().getLaunchIntentForPackage(MainActivity.mainContext.getPackageName()).getComponent());
        mainContext.startActivity(mStartActivity);
        Runtime.getRuntime().exit(0);
    }

    public static void openAppDetailsSettings() {
        Intent intent = new Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                .setData(Uri.fromParts("package", mainContext.getPackageName(), null));
        mainContext.startActivity(intent);
        // Recorded after starting the settings page, so the next checkPermissionsOnResume
        // re-checks storage when the user comes back.
        appSettingsState = 1;
    }

    public void enterFullScreen() {
        // The cutout mode and bar colours are set first. The fixed visibility value then replaces
        // the decor view's whole flag set, including the bit setupSystemBars just cleared.
        applyDisplayCutout();
        setupSystemBars();
        getWindow().getDecorView().setSystemUiVisibility(5894);
    }

    public void showSystemBarsLayout() {
        // Same steps as enterFullScreen, but with a different fixed visibility value replacing all
        // earlier flags.
        applyDisplayCutout();
        setupSystemBars();
        getWindow().getDecorView().setSystemUiVisibility(1280);
    }


    public static List<Integer> requestPermissions(Context context) {
        // The no-type overload always runs the requesting pass.
        return requestPermissions(context, 1);
    }

    /**
     * With type 1, each call makes at most one request and stops once shouldRequest is set, and
     * the list it returns holds only -2 entries. With type 0 it changes no state and lists, in
     * order, each permission group, auto-start, all-files access and notifications: 1 granted, 0
     * not asked, -1 refused or already asked, -2 not applicable. Example: on a device where
     * RomUtils.isFuntouch() is false, on API 33, with storage granted, phone never refused,
     * all-files off and never asked, and notifications on, the list is [1, 0, -2, 0, 1].
     */
    public static List<Integer> requestPermissions(Context context, int type) {
        List<Integer> permissionList = new ArrayList<Integer>();
        boolean shouldRequest = false;
        for (int i = 0; i < permissionGroups.length; i++) {
            String[] permissions = permissionGroups[i];
            // An empty group is skipped and adds nothing to the list, which would shift the
            // positions Flutter reads.
            if (permissions.length <= 0) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(context, permissions[0])
                    != PackageManager.PERMISSION_GRANTED) {
                //未授予权限
                //判断是否请求权限
                if (type == 1) {
                    // Groups with an index below permissionStep were already handled in this flow
                    // and are not asked again.
                    if (permissionStep <= i) {
                        // The first visit to a group sets the step and shows the system dialog. A
                        // later visit with the same step means the user came back still denied; if
                        // no rationale would be shown, that denial is recorded as permanent.
                        boolean isRefuseForever = !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[0]);
                        //每组权限只申请一次
                        if (permissionStep < i) {
                            permissionStep = i;
                            shouldRequest = true;
                            ActivityCompat.requestPermissions((Activity) context, permissions, PERMISSION_REQUEST_CODES[i]);

                        } else if (isRefuseForever) {
                            switch (i) {
                                // A permanently refused storage group is recorded and Flutter is
                                // told with type 0, and the pass then stops. A refused phone group
                                // only sets its flag, and the loop goes on.
                                case 0: {
                                    FlagStore.setFlag(STORAGE_REFUSED_FOREVER);
                                    HashMap<String, Object> result = new HashMap<>();
                                    result.put("permissionList", permissionList);
                                    result.put("type", 0);
                                    JavaMessageFlutterBridge.get().messageFlutter("onRequestPermission", result);
                                    shouldRequest = true;
                                    break;
                                }
                                case 1: {
                                    FlagStore.setFlag(PHONE_REFUSED_FOREVER);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        // Leaving the loop here shows at most one system dialog per pass. The
                        // stages below also run only while shouldRequest is false.
                        if (shouldRequest) {
                            break;
                        }
                    }
                } else {
                    // In the type 0 pass, an ungranted group reads -1 when its refused flag is set
                    // and 0 otherwise; any index beyond 1 always reads 0.
                    switch (i) {
                        case 0: {
                            if (FlagStore.hasFlag(STORAGE_REFUSED_FOREVER)) {
                                permissionList.add(-1);
                            } else {
                                permissionList.add(0);
                            }
                            break;
                        }
                        case 1: {
                            if (FlagStore.hasFlag(PHONE_REFUSED_FOREVER)) {
                                permissionList.add(-1);
                            } else {
                                permissionList.add(0);
                            }
                            break;
                        }
                        default:
                            permissionList.add(0);
                    }
                }
            } else {
                if (type == 0) {
                    permissionList.add(1);
                }
            }
        }

        // The auto-start stage exists only when RomUtils.isFuntouch() is true; otherwise the type
        // 0 list gets -2 at this position. In a type 1 pass it runs only if nothing earlier
        // started a request.
        if (RomUtils.isFuntouch()) {
            if (!shouldRequest || type == 0) {
                // Only while START_BG_REQUESTED is unset: a true return sets that flag and ends
                // the pass. Either callback then sets step 2 and finishes the flow.
                if (type == 1) {
                    //自启动权限只申请一次
                    if (!FlagStore.hasFlag(START_BG_REQUESTED)) {
                        //检测自启动权限是否开启
                        boolean needNavigate = VUiKit.checkVivoStartBgPermission(context, 1, new VUiKit.InstallCallback() {
                            @Override
                            public void onConfirm() {
                                permissionStep = 2;
                                onPermissionFlowFinished();
                            }

                            @Override
                            public void onCancel() {
                                permissionStep = 2;
                                onPermissionFlowFinished();
                            }
                        });
                        if (needNavigate) {
                            FlagStore.setFlag(START_BG_REQUESTED);
                            shouldRequest = true;
                        }
                    }
                } else {
                    //检测自启动权限是否开启
                    boolean isShouldRequest = VUiKit.checkVivoStartBgPermission(context, 0, new VUiKit.InstallCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    // Mode 0 only tests the state, with empty callbacks. A false return reads as
                    // granted; otherwise the flag decides between -1 and 0.
                    if (!isShouldRequest) {
                        permissionList.add(1);
                    } else {
                        if (FlagStore.hasFlag(START_BG_REQUESTED)) {
                            permissionList.add(-1);

                        } else {
                            permissionList.add(0);
                        }
                    }
                }
            }
        } else {
            permissionList.add(-2);
        }


        // All-files access exists from Android 11 (R); older releases get -2 in the type 0 list.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if (!shouldRequest || type == 0) {
                if (type == 1) {
                    // The settings page opens only while the flag is unset and the permission is
                    // off. Step 3 lets the return to the app finish the flow in
                    // checkPermissionsOnResume.
                    if (!FlagStore.hasFlag(EXTERNAL_STORAGE_REQUESTED) && !Environment.isExternalStorageManager()) {
                        permissionStep = 3;
                        FlagStore.setFlag(EXTERNAL_STORAGE_REQUESTED);
                        requestAllFilesAccess();
                        shouldRequest = true;
                    }
                } else {
                    if (Environment.isExternalStorageManager()) {
                        //特殊存储权限已开启
                        permissionList.add(1);
                    } else {
                        if (FlagStore.hasFlag(EXTERNAL_STORAGE_REQUESTED)) {
                            permissionList.add(-1);

                        } else {
                            permissionList.add(0);
                        }
                    }
                }
            }

        } else {
            permissionList.add(-2);
        }

        if (!shouldRequest || type == 0) {
            // Reads through the static mainActivity rather than the context argument, so it must
            // already be set.
            boolean isNotificationEnabled = NotificationManagerCompat.from(mainActivity).areNotificationsEnabled();
            if (type == 1) {
                if (!FlagStore.hasFlag(NOTIFICATION_REQUESTED) && !isNotificationEnabled) {
                    // Notification settings open only while the flag is unset. Step 4 makes the
                    // next resume re-check storage through checkPermissionsOnResume.
                    permissionStep = 4;
                    FlagStore.setFlag(NOTIFICATION_REQUESTED);
                    openNotificationSettings(mainActivity);
                    shouldRequest = true;
                }
            } else {
                if (isNotificationEnabled) {
                    //通知权限已开启
                    permissionList.add(1);
                } else {
                    if (FlagStore.hasFlag(NOTIFICATION_REQUESTED)) {
                        permissionList.add(-1);
                    } else {
                        permissionList.add(0);
                    }
                }
            }

        }
        // Nothing was requested in this type-1 pass. Finishing is posted to the main looper, and
        // the step is reset to -1 right away, before the posted call runs.
        if (!shouldRequest && type == 1) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onPermissionFlowFinished();
                }
            });
            permissionStep = -1;
        }
        return permissionList;
    }

    /**
     * If storage is granted or permanently refused, and the flow is not returning from steps 2 or
     * 3, Flutter is told to check GMS installation and nothing else. Otherwise a step other than 2
     * or 3 is reset to -1, and Flutter receives the full type 0 status list with type 1.
     */
    public static void onPermissionFlowFinished() {
        String[] permissions = permissionGroups[0];
        if ((permissions.length > 0 && ContextCompat.checkSelfPermission(MainActivity.mainContext, permissions[0]) == PackageManager.PERMISSION_GRANTED) || FlagStore.hasFlag(STORAGE_REFUSED_FOREVER)) {
            if (permissionStep != 2 && permissionStep != 3) {
                HashMap<String, Object> result = new HashMap<>();
                JavaMessageFlutterBridge.get().messageFlutter("checkAutoInstallGms", result);
                return;
            }
        }
        if (permissionStep != 2 && permissionStep != 3) {
            permissionStep = -1;
        }
        HashMap<String, Object> result = new HashMap<>();
        List<Integer> list = MainActivity.requestPermissions(MainActivity.mainContext, 0);
        result.put("permissionList", list);
        result.put("type", 1);
        JavaMessageFlutterBridge.get().messageFlutter("onRequestPermission", result);

    }

    /**
     * 跳转 Android 11 所有文件访问权限设置页
     * */
    public static void requestAllFilesAccess() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            //Android 11
            try {
                Intent intent = new Intent().setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                        .setData(Uri.parse("package:" + mainContext.getPackageName()));
                mainActivity.startActivity(intent);
            } catch (Exception e) {
                // Used if the per-package page cannot be opened; falls back to the general
                // all-files access list.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                mainActivity.startActivity(intent);
            }
        }
    }

    /**
     * 跳转悬浮框权限设置页
     */
    public static void requestOverlayPermission() {
        // Opened for a result so onActivityResult can report canDrawOverlays() back to Flutter
        // through requestOverlayListener.
        Intent overlayIntent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        overlayIntent.setData(Uri.parse("package:" + mainContext.getPackageName()));
        mainActivity.startActivityForResult(overlayIntent, REQUEST_CODE_OVERLAY);
    }

    /**
     * 跳转通知设置页，失败时跳转应用详情页
     *
     * @param context
     */
    public static void openNotificationSettings(Context context) {

        // The package and uid are passed under two sets of extra names, and the uid is also given
        // as the channel id extra. On any exception the app details page is opened instead.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(intent);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }

    public final boolean retryTeldaFen() {
        // Returns false with no side effects when no import has started since the last cancel.
        Uri uri = lastImportUri;
        if (uri == null) {
            return false; // 没有上一个来源
        }

        // 直接把 uri 塞回待处理队列，复用首次导入的逻辑
        TeldaFenLog.logDebug("retryTeldaFen: 用上一次的来源重新导入");
        apkParsing = true; // 标记为正在解析
        cachedImportResult = null; // 丢弃缓存结果
        pendingImportUri = uri;
        // Always true at this point, because pendingImportUri was just set.
        return startTeldaFen();
    }

    public final void noop() {
    }

    // 将安装结果码映射为 PackageInstaller 状态码，无法映射时返回 Integer.MIN_VALUE
    public final int mapInstallResult(int status) {
        // Values 2 to 8 pass through as PackageInstaller statuses. -4 maps to
        // STATUS_FAILURE_STORAGE, and -113, -14, -12, -17 and -16 map to
        // STATUS_FAILURE_INCOMPATIBLE. Any other value, including the MIN_VALUE used when the
        // extra is missing, stays MIN_VALUE.
        if (status >= 2 && status <= 8) {
            return status;
        }
        if (status != -113 && status != -14 && status != -12) {
            if (status == -4) {
                return PackageInstaller.STATUS_FAILURE_STORAGE;
            }
            if (status != -17 && status != -16) {
                return Integer.MIN_VALUE;
            }
        }
        return PackageInstaller.STATUS_FAILURE_INCOMPATIBLE;
    }

    public final String describeInstallFailure(int status) {
        // 7 and 6 are STATUS_FAILURE_INCOMPATIBLE and STATUS_FAILURE_STORAGE, the two statuses
        // mapInstallResult produces from negative codes; other statuses get the generic text with
        // the number.
        if (status == 7) {
            return "系统安装确认页返回应用不兼容";
        }
        if (status == 6) {
            return "系统安装确认页返回存储空间不足";
        }
        return "系统安装确认页返回失败，状态码=" + status;
    }

    public final int getInstalledVersionCode(String packageName) {
        // -1 for an empty name or a missing package. isTargetVersionInstalled never treats -1 as
        // installed when a positive target is given.
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        try {
            return getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public boolean areSplitApksPresent(String packageName) {
        // True when the package has no split APK paths or all of them exist. False when any listed
        // file is missing or the package is not installed.
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                if (packageInfo.applicationInfo.splitPublicSourceDirs != null){
                    for (String path : packageInfo.applicationInfo.splitPublicSourceDirs) {
                        File file = new File(path);
                        if (!file.exists()) {
                            return false;
                        }
                    }
                }
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 应用未安装
            return false;
        }
        return true;
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }

    public final void deliverImportResult(HashMap<String, Object> result) {
        // Parsing ends here whether or not the import succeeded. The error key only changes the
        // log text; a failed result is pushed or cached the same way.
        apkParsing = false;
        boolean isError = result.get("error") != null;
        // A push needs both the channel and a previous getInitialApk call. Otherwise this result
        // replaces any cached one.
        if (teldaFenChannel != null && teldaFenRequested) {
            TeldaFenLog.logDebug("解析结束，推送 onApkImported 给 Flutter: "
                    + (isError ? "失败 error=" + result.get("error") : "package=" + result.get("packageName")));
            teldaFenChannel.invokeMethod("onApkImported", result);
        } else {
            TeldaFenLog.logDebug("解析结束，Flutter 还没来拉取，先缓存: "
                    + (isError ? "失败 error=" + result.get("error") : "package=" + result.get("packageName")));
            cachedImportResult = result;
        }
    }

    public final void cancelTeldaFen() {
        // Clears the pending and retry sources and marks every numbered import so far as
        // cancelled. An import that is still running is cleaned up in startTeldaFen once it
        // finishes.
        TeldaFenLog.logDebug("cancelTeldaFen: 用户退出了解析页 待开始=" + (pendingImportUri != null)
                + " 正在解析=" + apkParsing + " 已缓存结果=" + (cachedImportResult != null));
        pendingImportUri = null;
        lastImportUri = null;
        cancelledSequence = importSequence;
        apkParsing = false;
        // The cached result is taken and cleared before cleanup, so it can no longer be handed to
        // Flutter.
        HashMap<String, Object> pending = cachedImportResult;
        cachedImportResult = null;
        if (pending != null) {
            cleanupImportCopy(pending);
        }
    }

    public final void cleanupImportCopy(HashMap<String, Object> result) {
        // Only a result carrying a String path has a copy to delete; error results without one
        // return early.
        if (result == null) {
            return;
        }
        if (!(result.get("path") instanceof String)) {
            return;
        }
        final String path = (String) result.get("path");
        // Deletion runs on the executor, after any tasks queued before it.
        executor.execute(() -> {
            ApkImporter.cleanupAfterInstall(getApplicationContext(), path);
        });
    }

    public final boolean startTeldaFen() {
        // Returns false only when nothing is pending. The URI is moved to lastImportUri so
        // retryTeldaFen can replay it.
        Uri uri = pendingImportUri;
        if (uri == null) {
            return false;
        }
        pendingImportUri = null;
        lastImportUri = uri;
        // The sequence number is captured by the lambdas below, so a cancel made later can still
        // be compared against this run.
        int sequence = importSequence + 1;
        importSequence = sequence;
        TeldaFenLog.logDebug("startTeldaFen: Flutter 已进入主界面，开始拷贝解析 序号=" + sequence);
        executor.execute(() -> {
            HashMap<String, Object> result = ApkImporter.importApk(getApplicationContext(), uri);
            // The result is checked on the UI thread, where the channel handler and every other
            // import field are also used.
            runOnUiThread(() -> {
                // 解析期间被取消的结果不再推送
                if (sequence <= cancelledSequence) {
                    TeldaFenLog.logDebug("序号 " + sequence + " 在解析期间已被用户取消，不推送结果，清理拷好的副本");
                    cleanupImportCopy(result);
                    return;
                }
                deliverImportResult(result);
            });
        });
        return true;
    }

    public final void handleApkOpenIntent(Intent intent) {
        // Intents that ApkImporter does not see as opening a file are ignored entirely.
        if (ApkImporter.isOpenFileIntent(this, intent)) {
            // A file intent replayed from the recent-apps list has already been handled, so it is
            // not imported again.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                TeldaFenLog.logDebug("来自最近任务重新拉起，不重复导入");
                return;
            }
            Uri data = intent.getData();
            // The activity intent is replaced with an empty one so later code does not see this
            // file intent again.
            setIntent(new Intent());
            if (pendingImportUri != null) {
                TeldaFenLog.logWarn("上一个文件还没开始导入就收到了新的，以最新的为准");
            }
            pendingImportUri = data;
            lastImportUri = null;
            // Set before parsing actually starts, so getInitialApk reports parsing; any older
            // cached result is dropped.
            apkParsing = true;
            cachedImportResult = null;
            // When Flutter has already called getInitialApk it is running, so it is told to show
            // parsing now. Otherwise it finds out on its first getInitialApk.
            boolean hotStart = teldaFenChannel != null && teldaFenRequested;
            TeldaFenLog.logDebug("接管打开文件 Intent，先不解析，等 Flutter 进入主界面后再开始。路径="
                    + (hotStart ? "热启动，推送 onApkParsing" : "冷启动，等 Flutter 拉取")
                    + " 来源 scheme=" + data.getScheme());
            if (hotStart) {
                teldaFenChannel.invokeMethod("onApkParsing", null);
            }
        }
    }

    public void handleInstallResultIntent(Intent intent) {
        // Turns one installer status intent into an exportInstallState message. The state codes
        // are 1 waiting for confirmation, 2 success, 3 failure, 4 failure while
        // RomUtils.requiresInstallPermission() is true, and 0 for any other status, which also
        // shows a toast.
        if (ACTION_XAPK_PACKAGE_INSTALLED.equals(intent.getAction())) {
            BaseBundle extras = intent.getExtras();
            String packageName = intent.getStringExtra("XAPK_INSTALL_PKG");
            int sessionId = intent.getIntExtra("INSTALL_SESSION_ID", -1);
            boolean isUpdate = intent.getBooleanExtra("INSTALL_IS_UPDATE", false);
            int beforeVersion = intent.getIntExtra("INSTALL_BEFORE_VERSION", -1);
            int targetVersion = intent.getIntExtra("INSTALL_TARGET_VERSION", -1);
            String statusMessage;
            int status;
            // Without extras the status is -100, which matches no case and ends as state 0.
            if (extras != null) {
                status = extras.getInt(PackageInstaller.EXTRA_STATUS);
                statusMessage = extras.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);
            } else {
                status = -100;
                statusMessage = "";
            }
            // A final status for the pending session clears it. A new confirmation request
            // replaces it further down instead.
            if (status != PackageInstaller.STATUS_PENDING_USER_ACTION) {
                InstallSession session = pendingInstall;
                if (session != null && session.sessionId == sessionId) {
                    pendingInstall = null;
                }
            }
            TeldaFenLog.logDebug("安装器回调: package=" + packageName + " session=" + sessionId
                    + " status=" + status + " msg=" + statusMessage + " isUpdate=" + isUpdate + " 已装版本="
                    + beforeVersion + " 目标版本=" + targetVersion);
            // 回调为中止但安装后更新时间已变化，视为安装成功
            if (status == PackageInstaller.STATUS_FAILURE_ABORTED && packageName != null
                    && intent.hasExtra("INSTALL_BASELINE_LAST_UPDATE")) {
                // The Long.MAX_VALUE default means a missing baseline never passes the comparison.
                // A lookup failure leaves lastUpdateTime at -1 with the same effect.
                long baselineUpdateTime = intent.getLongExtra("INSTALL_BASELINE_LAST_UPDATE", Long.MAX_VALUE);
                long lastUpdateTime = -1L;
                try {
                    lastUpdateTime = getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime;
                } catch (Exception e) {
                }
                if (lastUpdateTime > baselineUpdateTime) {
                    TeldaFenLog.logWarn("回调为 ABORTED 但系统已完成安装，按成功处理: package="
                            + packageName + " lastUpdateTime " + baselineUpdateTime + " -> " + lastUpdateTime
                            + " msg=" + statusMessage);
                    status = PackageInstaller.STATUS_SUCCESS;
                }
            }
            HashMap<String, Object> map = new HashMap<>();
            int state;
            switch (status) {
                case PackageInstaller.STATUS_PENDING_USER_ACTION: {
                    Intent confirmIntent;
                    // A missing confirmation intent is thrown into the same catch as a failed
                    // launch, so both end in state 3 or 4 with no pending session.
                    if (extras == null) {
                        confirmIntent = null;
                    } else {
                        confirmIntent = (Intent) extras.get(Intent.EXTRA_INTENT);
                    }
                    try {
                        if (confirmIntent == null) {
                            throw new IllegalStateException("Missing package installer confirmation intent");
                        }
                        // Saved on the session so that onPause and checkInstallPermissionResult
                        // can handle a trip to the unknown-sources setting.
                        boolean needsInstallPermission = RomUtils.requiresInstallPermission()
                                && !getPackageManager().canRequestPackageInstalls();
                        state = 1;
                        pendingInstall = new InstallSession(packageName == null ? "" : packageName, sessionId,
                                isUpdate, beforeVersion, targetVersion, needsInstallPermission);
                        // Asks the confirmation activity to return a result, which
                        // onInstallConfirmResult reads as android.intent.extra.INSTALL_RESULT.
                        confirmIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                        startActivityForResult(confirmIntent, REQUEST_CODE_INSTALL_CONFIRM);
                    } catch (Exception e) {
                        pendingInstall = null;
                        if (RomUtils.requiresInstallPermission()) {
                            state = 4;
                        } else {
                            state = 3;
                        }
                    }
                    break;
                }
                case PackageInstaller.STATUS_SUCCESS:
                    state = 2;
                    break;
                case PackageInstaller.STATUS_FAILURE:
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                case PackageInstaller.STATUS_FAILURE_ABORTED:
                case PackageInstaller.STATUS_FAILURE_INVALID:
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                    // Every failure status gets the same state; only
                    // RomUtils.requiresInstallPermission() decides between 4 and 3.
                    if (RomUtils.requiresInstallPermission()) {
                        state = 4;
                        break;
                    }
                    state = 3;
                    break;
                default:
                    state = 0;
                    Toast.makeText(this, "导出失败,安装文件可能已丢失或损坏，请重试", Toast.LENGTH_SHORT).show();
                    break;
            }
            map.put("state", state);
            // Null strings become empty strings, so Flutter always receives string values for
            // these keys.
            map.put("packageName", packageName == null ? "" : packageName);
            map.put("sessionId", sessionId);
            map.put("status", status);
            map.put("statusMessage", statusMessage != null ? statusMessage : "");
            map.put("isUpdate", isUpdate);
            map.put("beforeVersionCode", beforeVersion);
            map.put("targetVersionCode", targetVersion);
            JavaMessageFlutterBridge.get().messageFlutter("exportInstallState", map);
        }
    }

    public final void checkInstallProgressAfterConfirm(InstallSession session) {
        // Does nothing if the session was replaced or cleared during the delay. An abort is
        // reported only if the callbacks saw no foreign session and no progress above 0.8, and the
        // target version is not installed.
        if (pendingInstall == session) {
            boolean installed = isTargetVersionInstalled(session, getInstalledVersionCode(session.packageName));
            if (!session.foreignSession && !session.progressReached && !installed) {
                reportAbortedInstall(session, "安装确认页返回后未发现安装进度");
            }
        }
    }

    public final void reportAbortedInstall(InstallSession session, String message) {
        reportInstallFailure(session, PackageInstaller.STATUS_FAILURE_ABORTED, message);
    }

    public final void checkInstallPermissionResult() {
        // Runs on resume. If the user left during a confirmation that needed install permission,
        // the install is reported as aborted either way; the message says whether the permission
        // is now granted.
        InstallSession session = pendingInstall;
        if (session != null && session.needsInstallPermission && session.leftForPermission) {
            reportAbortedInstall(session,
                    getPackageManager().canRequestPackageInstalls()
                            ? "未知来源安装权限已授予，本次安装需要重新发起"
                            : "未知来源安装权限未授予，本次安装已取消");
        }
    }

    public final void onInstallConfirmResult(int resultCode, Intent data) {
        // The result code is read before the null check, but it is used only when a session is
        // pending.
        InstallSession session = pendingInstall;
        int installResult = data == null ? Integer.MIN_VALUE
                : data.getIntExtra("android.intent.extra.INSTALL_RESULT", Integer.MIN_VALUE);
        if (session == null) {
            return;
        }
        int status = mapInstallResult(installResult);
        // An installer code that maps to a known status is reported at once. Example: -4 maps to
        // 6, which reportInstallFailure sends as state 5.
        if (status != Integer.MIN_VALUE) {
            reportInstallFailure(session, status, describeInstallFailure(status));
            return;
        }
        // Any result other than cancel drops the session and leaves reporting to the installer
        // status intent.
        if (resultCode != RESULT_CANCELED) {
            pendingInstall = null;
            return;
        }
        // 确认页被取消时稍后再检查安装进度
        new Handler(Looper.getMainLooper()).postDelayed(() -> checkInstallProgressAfterConfirm(session), INSTALL_CHECK_DELAY_MS);
    }

    public final void onSessionFinished(int sessionId, boolean success) {
        // Only a failed finish of the pending session counts, and only if the target version is
        // still not installed.
        InstallSession session = pendingInstall;
        if (session != null && session.sessionId == sessionId && !success
                && !isTargetVersionInstalled(session, getInstalledVersionCode(session.packageName))) {
            reportAbortedInstall(session, "系统安装会话已取消");
        }
    }

    public final boolean isTargetVersionInstalled(InstallSession session, int installedVersion) {
        // Uses the most specific information available. A positive target needs installed >=
        // target; otherwise an update needs a version above beforeVersionCode; otherwise any
        // positive version will do. Example: target 0, update from 12: installed 12 gives false,
        // 13 gives true.
        int targetVersion = session.targetVersionCode;
        if (targetVersion > 0) {
            return installedVersion >= targetVersion;
        }
        if (session.isUpdate) {
            return installedVersion > session.beforeVersionCode;
        }
        return installedVersion > 0;
    }

    public final void reportInstallFailure(InstallSession session, int status, String message) {
        // Reports only while the session is still pending, so a second report for the same session
        // is dropped. Status 6 becomes state 5; every other status becomes state 3.
        if (pendingInstall != session) {
            return;
        }
        pendingInstall = null;
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", status == 6 ? 5 : 3);
        map.put("packageName", session.packageName);
        map.put("sessionId", session.sessionId);
        map.put("status", status);
        map.put("statusMessage", message);
        map.put("isUpdate", session.isUpdate);
        map.put("beforeVersionCode", session.beforeVersionCode);
        map.put("targetVersionCode", session.targetVersionCode);
        TeldaFenLog.logWarn("主动上报安装失败: package=" + session.packageName
                + " status=" + status + " 原因=" + message);
        JavaMessageFlutterBridge.get().messageFlutter("exportInstallState", map);
    }


    @Override
    public boolean shouldHandleDeeplinking() {
        // Returning false keeps the Flutter embedding from taking the launch intent's data as its
        // initial route; file and shortcut intents are handled by this class instead.
        return false;
    }


    public final void pushWechatExtInfo(boolean force) {
        // Nothing is sent before the channel exists, or, unless forced, before Flutter has asked
        // for initial ext info. A null pending URL is not sent either.
        if (wechatChannel == null) {
            return;
        }
        if (!force && !extInfoRequested) {
            return;
        }
        String url = AppLauncher.takePendingUrl();
        if (url != null) {
            wechatChannel.invokeMethod("onWechatExtInfoReceived", url);
        }
    }

    @SuppressLint("WrongConstant")
    public final void applyDisplayCutout() {
        // The cutout mode field exists from API 28; short-edge mode lets the window extend into a
        // cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    public final void setupSystemBars() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        final Window window = getWindow();
        // 允许绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setNavigationBarColor(Color.BLACK);
        // Contrast enforcement can be switched off only from API 29.
        if (currentApiVersion >= Build.VERSION_CODES.Q) {
            // 关闭状态栏和导航栏的对比度强制
            getWindow().setNavigationBarContrastEnforced(false);
            getWindow().setStatusBarContrastEnforced(false);
        }
        // 清除浅色导航栏标志
        final View decorView = getWindow().getDecorView();
        // Only the light-navigation-bar bit is cleared; all other visibility bits are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    public final void applyHighestRefreshRate() {
        Display.Mode[] supportedModes = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getSupportedModes();
        // Starting from 60 means only a mode strictly above 60 Hz is picked; if none exists,
        // modeId stays 0 and the window keeps its default. Example: modes at 60 and 120 Hz select
        // the 120 Hz mode; on a tie the first mode found wins.
        float maxRefreshRate = 60.0F;
        int modeId = 0;
        for (Display.Mode mode : supportedModes) {
            float refreshRate = mode.getRefreshRate();
            if (maxRefreshRate < refreshRate) {
                modeId = mode.getModeId();
                maxRefreshRate = refreshRate;
            }
        }
        if (modeId > 0) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.preferredDisplayModeId = modeId;
            window.setAttributes(attributes);
        }
    }

    public void showToast(String message) {
        // Posted to the UI thread, so it can be called from the executor or from any other thread.
        runOnUiThread(() -> Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show());
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // On the devices matched by isHuaweiAndroid10, platform views are not synchronised into
        // the native view hierarchy.
        if (isHuaweiAndroid10()) {
            flutterEngine.getPlatformViewsControllerDelegator().synchronizeToNativeViewHierarchy(false);
        }
        PlatformViewRegistry registry = flutterEngine.getPlatformViewsController().getRegistry();
        BinaryMessenger binaryMessenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        registry.registerViewFactory("banner_ad", new BannerViewFactory(binaryMessenger));
        // Each engine attach creates new channel objects that replace the earlier ones in these
        // fields.
        wechatChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), WECHAT_PULL_UP_CHANNEL);
        accountPurchaseChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), ACCOUNT_PURCHASE_CHANNEL);
        wechatChannel.setMethodCallHandler((call, result) -> {
            // getInitialExtInfo replies with the launch ext info once, or else with the pending
            // URL, and then marks Flutter ready so later pushes go through.
            if (call.method.equals("getInitialExtInfo")) {
                // Flutter 启动时获取初始extInfo
                extInfoRequested = true;
                final String info = initialExtInfo;
                if (info != null) {
                    result.success(info);
                    initialExtInfo = null;
                } else {
                    result.success(AppLauncher.takePendingUrl());
                }
                pushWechatExtInfo(false);
            } else {
                result.notImplemented();
            }
        });
        teldaFenChannel = new MethodChannel(binaryMessenger, APK_IMPORT_CHANNEL);

        teldaFenChannel.setMethodCallHandler((call, result) -> {
            // getInitialApk marks Flutter ready and replies with the cached result (handed over
            // once), with {parsing: true} while an import waits or runs, or with null.
            if (call.method.equals("getInitialApk")) {
                // 取到缓存结果后清空
                teldaFenRequested = true;
                HashMap<String, Object> cached = cachedImportResult;
                if (cached != null) {
                    result.success(cached);
                    cachedImportResult = null;
                } else if (apkParsing) {
                    // 告诉 Flutter 还在解析
                    HashMap<String, Object> parsing = new HashMap<>();
                    parsing.put("parsing", true);
                    result.success(parsing);
                } else {
                    result.success(null);
                }
            } else if (call.method.equals("startTeldaFen")) {
                result.success(startTeldaFen());
            } else if (call.method.equals("retryTeldaFen")) {
                result.success(retryTeldaFen());
            } else if (call.method.equals("cancelTeldaFen")) {
                cancelTeldaFen();
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
        // Created after the other channels; onActivityResult gives it the first chance to handle
        // every result.
        fileSelectorChannel = new FileSelectorChannel(this, binaryMessenger);
    }

    // 让 ExoPlayer 的网络连接绕过系统代理
    public void hookExoPlayerProxy() {
        // When DefaultHttpDataSource is on the class path, its openConnection is replaced by a
        // direct connection without a proxy. Any failure to find or hook the class is ignored.
        try {
            Class<?> dataSourceClass = XposedHelpers.findClassIfExists("com.google.android.exoplayer2.upstream.DefaultHttpDataSource", mainContext.getClassLoader());
            if (dataSourceClass != null) {
                XposedHelpers.findAndHookMethod(dataSourceClass, "openConnection", URL.class, new XC_MethodReplacement() {
                    @Override
                    public Object replaceHookedMethod(XC_MethodHook.MethodHookParam param) throws Throwable {
                        URL url = (URL) param.args[0];
                        if (url != null) {
                            return (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
                        }
                        return null;
                    }
                });
            }
        } catch (Exception e) {
        }
    }



    @NonNull
    @Override
    public FlutterShellArgs getFlutterShellArgs() {
        FlutterShellArgs args = super.getFlutterShellArgs();
        // Impeller is switched off through a shell argument on the same devices matched in
        // configureFlutterEngine.
        if (isHuaweiAndroid10()) {
            args.add("--enable-impeller=false");
        }
        return args;
    }

    public final void handleWechatExtInfo(Intent intent) {
        // For a new intent the ext info becomes the pending URL and is pushed even if Flutter has
        // not asked yet.
        if (intent != null) {
            if (intent.hasExtra("wechatExtInfo")) {
                String extInfo = intent.getStringExtra("wechatExtInfo");
                AppLauncher.setPendingUrl(extInfo);
                pushWechatExtInfo(true);
            }
        }
    }

    public final void readInitialExtInfo(Intent intent) {
        // Launch ext info is kept aside for getInitialExtInfo rather than pushed.
        if (intent != null) {
            if (intent.hasExtra("wechatExtInfo")) {
                String extInfo = intent.getStringExtra("wechatExtInfo");
                initialExtInfo = extInfo;
            }
        }
    }

    public void handleCallFlutterIntent() {
        Intent intent = getIntent();
        // The callFlutter extra is used directly as the bridge method name. For showPage, pageType
        // and an optional jumpTab are added. The intent is then cleared so a later resume does not
        // send it again.
        if (intent.hasExtra("callFlutter")) {
            String method = intent.getStringExtra("callFlutter");
            HashMap<String, Object> map = new HashMap<>();
            if (method.equals("showPage")) {
                map.put("pageType", intent.getStringExtra("pageType"));
                if (intent.hasExtra("jumpTab")) {
                    map.put("jumpTab", intent.getStringExtra("jumpTab"));
                }
            }
            JavaMessageFlutterBridge.get().messageFlutter(method, map);
            setIntent(new Intent());
        }
    }

    public final void consumePendingLaunchIntent() {
        // Makes a stored intent from AppLauncher the activity intent, but only its callFlutter
        // part is processed here.
        Intent intent = AppLauncher.takePendingIntent();
        if (intent != null) {
            setIntent(intent);
            handleCallFlutterIntent();
        }
    }

    public void handleShortcutIntent() {
        // Acts only on a fresh intent carrying both the package and user id extras, and with a
        // non-empty package; the user id defaults to 0. After sending onShortcutStart, or after
        // skipping once through ignoreNextShortcut, the intent is cleared so later resumes do not
        // repeat it.
        Intent intent = getIntent();
        // the extras of the pinned shortcut (RayboxCore.buildShortcutIntent)
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0 && intent.hasExtra("_RX_|_pkg_")
                && intent.hasExtra("_RX_|_user_id_")) {
            String packageName = intent.getStringExtra("_RX_|_pkg_");
            if (!TextUtils.isEmpty(packageName)) {
                if (ignoreNextShortcut) {
                    ignoreNextShortcut = false;
                    setIntent(new Intent());
                    return;
                }
                int userId = intent.getIntExtra("_RX_|_user_id_", 0);
                HashMap<String, Object> map = new HashMap<>();
                map.put("packageName", packageName);
                map.put("userId", userId);
                JavaMessageFlutterBridge.get().messageFlutter("onShortcutStart", map);
                setIntent(new Intent());
            }
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Outside the main process, results are ignored entirely, including the super call.
        if (RxApi.get().isMainProcess()) {
            super.onActivityResult(requestCode, resultCode, data);
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            FileSelectorChannel selector = fileSelectorChannel;
            // The file selector gets the first chance. Unhandled results go to install
            // confirmation, then screen projection, then the other codes, and the storage tree
            // handler is consulted last for every code that reaches it.
            if (selector == null || !selector.handleActivityResult(requestCode, resultCode, data)) {
                if (requestCode == REQUEST_CODE_INSTALL_CONFIRM) {
                    onInstallConfirmResult(resultCode, data);
                    return;
                }
                if (requestCode == AppState.REQUEST_CODE_PROJECTION) {
                    AppState.getInstance().onProjectionResult(this, resultCode, data);
                    return;
                }
                HashMap<String, Object> map = new HashMap<>();
                // On success, code 1002 launches the app named by the pkg and user_id extras
                // through RxApi.
                if (requestCode == 1002) {
                    if (resultCode == RESULT_OK) {
                        String packageName = data.getStringExtra("pkg");
                        int userId = data.getIntExtra("user_id", 0);
                        RxApi.get().launchRxApp(packageName, userId);
                    }
                } else if (requestCode == REQUEST_CODE_USAGE_ACCESS) {
                    map.clear();
                    map.put("isGrant", hasUsageStatsPermission());
                    JavaMessageFlutterBridge.get().messageFlutter("requestUsageAccessListener", map);
                } else if (requestCode == REQUEST_CODE_OVERLAY) {
                    map.clear();
                    map.put("isGrant", canDrawOverlays());
                    JavaMessageFlutterBridge.get().messageFlutter("requestOverlayListener", map);
                }
                HashMap<String, Object> grantResult = StorageAccess.handleTreeResult(getContext(), requestCode, resultCode, data);
                // Only a tree-grant result that carries isGrant produces grantAccessDataFilesSuc.
                // The package saved in MyFlutterCallJavaBridge.requestPackage is taken and cleared
                // at the same time.
                if (Objects.equals((String) grantResult.get("permission"), "GRANT_READ_AND_WRITE_URI_PERMISSION")
                        && grantResult.containsKey("isGrant")) {
                    String requestPackage = MyFlutterCallJavaBridge.requestPackage;
                    MyFlutterCallJavaBridge.requestPackage = null;
                    map.clear();
                    map.put("packageName", requestPackage);
                    boolean isGrant = (Boolean) grantResult.get("isGrant");
                    map.put("isGrant", isGrant);
                    JavaMessageFlutterBridge.get().messageFlutter("grantAccessDataFilesSuc", map);
                }
            }
        }
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppBootstrap.applySplashExitAnimation(this);
        PackageInstaller installer = getPackageManager().getPackageInstaller();
        // Registered before any install can start, so session callbacks for this activity's
        // installs are not missed.
        installer.registerSessionCallback(sessionCallback, new Handler(Looper.getMainLooper()));

        // The static context and activity point at the newest instance; the static permission
        // helpers rely on both.
        mainContext = this;
        mainActivity = this;

        // 注册当前 Activity
        AppLauncher.setActivity(this);

        UMConfigure.preInit(getApplicationContext(), "YOUR_UMENG_APP_KEY", "Umeng");


        getWindow().getStatusBarColor();
        getWindow().setStatusBarColor(Color.TRANSPARENT);


        setupSystemBars();
        applyHighestRefreshRate();
        VUiKit.getInstallHelper();


        hookExoPlayerProxy();

        //判断当前横竖屏
        if (VUiKit.getScreenDirection(MainActivity.this) != 0) {
            enterFullScreen();
        } else {
            showSystemBarsLayout();
        }

        // On Android 13 and later, when targeting Android 14 or later, group 0 becomes the media
        // read permissions. Two groups remain, so PERMISSION_REQUEST_CODES still lines up.
        if (RomUtils.targetsAndroid14OrLater(mainContext) && RomUtils.isAtLeastAndroid13()) {
            permissionGroups = new String[][]{
                    new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO},
                    new String[]{Manifest.permission.READ_PHONE_STATE}};
        }

        // 处理启动 Intent
        readInitialExtInfo(getIntent());

        // Two separate tasks on the single executor, so cache cleanup finishes before the entry
        // toggle and before any import queued later.
        executor.execute(() -> {
            ApkImporter.cleanImportCacheOnStart(getApplicationContext());
        });
        executor.execute(() -> {
            LauncherComponentToggler.setInstallEntryEnabled(getApplicationContext());
        });

        // 仅在首次创建时处理打开文件的 Intent
        if (savedInstanceState == null) {
            handleApkOpenIntent(getIntent());
        }
    }

    @Override
    public void onDestroy() {
        // The callback is removed before super.onDestroy.
        getPackageManager().getPackageInstaller().unregisterSessionCallback(sessionCallback);
        super.onDestroy();
        // shutdown still runs tasks already queued, such as a started import, but rejects new
        // ones.
        executor.shutdown();
        AppLauncher.clearActivity(this);
        org.torbenix.game.ad.RewardAdManager.getInstance().releaseAd();
        app.ads.RewardAdManager.getInstance().releaseAd();
    }

    @Override
    @RequiresApi(api = android.os.Build.VERSION_CODES.LOLLIPOP)
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so the handlers that run on the next resume, such as
        // handleShortcutIntent and handleCallFlutterIntent, see this intent. Install results are
        // handled before file opens.
        setIntent(intent);
        handleInstallResultIntent(intent);
        handleWechatExtInfo(intent);
        handleApkOpenIntent(intent);
    }

    @Override
    public void onPause() {
        InstallSession session = pendingInstall;
        // Leaving while the pending install needs install permission is recorded, so
        // checkInstallPermissionResult reports it on the next resume.
        if (session != null && session.needsInstallPermission) {
            session.leftForPermission = true;
        }
        VUiKit.markPendingReady();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int index = -1;
        // The group request codes are searched first, then the SMS codes. Any match is tracked and
        // the type-1 flow resumes, which moves past the group just asked or records a permanent
        // refusal.
        for (int i = 0; i < PERMISSION_REQUEST_CODES.length; i++) {
            if (requestCode == PERMISSION_REQUEST_CODES[i]) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            for (int i = 0; i < SMS_REQUEST_CODES.length; i++) {
                if (requestCode == SMS_REQUEST_CODES[i]) {
                    index = i;
                    break;
                }
            }
        }
        if (index >= 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("authorizationType", requestCode);
            JavaMessageFlutterBridge.get().messageFlutter("trackAuthorization", map);
            requestPermissions(this, 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VUiKit.armPendingInstall();
        // The install permission check runs before the permission flow. The intent handlers
        // follow, and each one that consumes the intent replaces it with an empty one, so later
        // handlers see nothing from it.
        checkInstallPermissionResult();
        checkPermissionsOnResume();
        handleShortcutIntent();
        handleCallFlutterIntent();
        consumePendingLaunchIntent();
        pushWechatExtInfo(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Full screen is applied again each time focus returns while getScreenDirection is not 0,
        // matching the choice made in onCreate.
        if (VUiKit.getScreenDirection(this) != 0 && hasFocus) {
            enterFullScreen();
        }
    }

    /**
     * One pending install confirmation. The final fields come from the installer intent.
     * progressReached, foreignSession and leftForPermission are set later by the session callbacks
     * and onPause, and are read only while this object is still pendingInstall.
     */
    public static final class InstallSession {
        public boolean progressReached;
        public boolean foreignSession;
        public boolean leftForPermission;
        public final String packageName;
        public final int sessionId;
        public final boolean isUpdate;
        public final int beforeVersionCode;
        public final int targetVersionCode;
        public final boolean needsInstallPermission;

        public InstallSession(String packageName, int sessionId, boolean isUpdate, int beforeVersionCode,
                              int targetVersionCode, boolean needsInstallPermission) {
            this.packageName = packageName;
            this.sessionId = sessionId;
            this.isUpdate = isUpdate;
            this.beforeVersionCode = beforeVersionCode;
            this.targetVersionCode = targetVersionCode;
            this.needsInstallPermission = needsInstallPermission;
        }
    }
}
