/*
 * Static helpers that bring packages from bundled assets, downloads, folders or archives into
 * either the RxApi sandbox or the system package installer, and report each stage to the Flutter
 * side. Sandbox progress travels as Message bundles: the build* methods create them,
 * progressHandler receives them, dispatchProgressMessage unpacks them, and sendDownloadProgress
 * forwards them as "onDownLoadProgress". System-installer outcomes go straight out as
 * "exportInstallState" maps. Downloads, session writes and view-intent launches run as tasks on
 * the single-thread workerExecutor. Same-version view-intent installs share the pendingInstall
 * record, which is replaced and cleared through posts on delayHandler and polled once it is marked
 * ready and armed.
 */
package org.torbenix.game.util;

import deferred.InstallHelper;

import app.teldafen.RomUtils;
import app.teldafen.ConfigStore;
import app.teldafen.PluginDirs;
import app.teldafen.TeldaFenLog;
import app.teldafen.ApkImporter;
import app.teldafen.StreamUtils;
import common.PermissionManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.velvidex.raybox.core.vo.RxInstallParams;
import com.velvidex.raybox.core.vo.RxInstallResult;
import com.velvidex.raybox.core.vo.RxInstalledAppInfo;
import com.velvidex.raybox.core.vo.RxPackage;
import com.velvidex.raybox.utils.RxApi;
import com.velvidex.rx_bridge_plugin.bridge_plugin.JavaMessageFlutterBridge;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.loader.FlutterApplicationInfo;
import io.flutter.embedding.engine.loader.FlutterLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.core.ResourceIds;

import download.DownloadProgressListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.zip.ZipInputStream;

import netutil.ProcessUtils;

import com.velvidex.rx_accelerator.RxAcceleratorManager;

import org.torbenix.game.App;
import org.torbenix.game.MainActivity;

public class VUiKit {

    /**
     * One InstallHelper, created when the class loads and shared by every caller of
     * getInstallHelper.
     */
    public static final InstallHelper installHelper = new InstallHelper();

    public static InstallHelper getInstallHelper() {
        return installHelper;
    }

    /** True in the accelerator's VPN process, which must not start the sandbox core or the Flutter app. */
    public static boolean shouldSkipInit(Context context) {
        // A null process name counts as not being the accelerator process, so initialization goes
        // ahead.
        String processName = ProcessUtils.getProcessName(context);
        return processName != null && processName.endsWith(RxAcceleratorManager.vpnProcessSuffix);
    }

    /** The accelerator mode the Flutter side saved ("acceleratorMode"); unset reads as 0 (off), like ScreenDirect. */
    public static int getAcceleratorMode(Context context) {
        // The cast requires the stored value to be a Long. A missing key gives 0, just as
        // getScreenDirection treats a missing "ScreenDirect".
        Object mode = ConfigStore.get(context, "acceleratorMode");
        return mode != null ? ((Long) mode).intValue() : 0;
    }

    /**
     * Leaves msg and packageName empty and result 0, so Flutter sees only state, apkName and
     * progress.
     */
    public static Message buildStateMessage(int state, String apkName, int progress) {
        Message message = new Message();
        message.setData(buildProgressBundle(state, apkName, progress, "", ""));
        return message;
    }

    /**
     * Same as buildStateMessage but with a message text. packageName stays empty and result stays
     * 0.
     */
    public static Message buildMessage(int state, String apkName, int progress, String msg) {
        Message message = new Message();
        message.setData(buildProgressBundle(state, apkName, progress, msg, ""));
        return message;
    }

    /**
     * The variant used by the install and download paths. It adds the package name, and
     * buildProgressBundle fixes result at 0.
     */
    public static Message buildInstallMessage(int state, String apkName, int progress, String msg, String packageName) {
        Message message = new Message();
        message.setData(buildProgressBundle(state, apkName, progress, msg, packageName));
        return message;
    }

    /**
     * The only builder that sets a nonzero result. installSingleApk uses it to pass the RxApi
     * install code, for example -8 for an app that is already installed.
     */
    public static Message buildResultMessage(int state, String apkName, int progress, String msg, String packageName, int result) {
        Message message = new Message();
        message.setData(buildProgressBundleWithResult(state, apkName, progress, msg, packageName, result));
        return message;
    }

    /**
     * Compared with the deleted argument of installPath. When they are equal, every copyObbFiles
     * step is skipped and the package files are installed as they are.
     */
    public static final int MODE_DIRECT = 2;

    /**
     * Compared with permissionStatus in checkVivoStartBgPermission. Only this value makes a
     * granted permission send the tips message to Flutter.
     */
    public static final int NOTICED_PERMISSION = 1;

    /**
     * Bound to the main looper. postDelayedOnMain and runOnMain use it so UI work posted from
     * worker threads runs on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 下载与安装进度统一经此 Handler 转发给 Flutter
    public static Handler progressHandler = new Handler() {
        // The no-argument Handler constructor binds to the looper of the thread that initializes
        // VUiKit. Messages sent from workerExecutor tasks are therefore handled on that thread,
        // not on the sender's thread.
        @Override
        public void handleMessage(Message message) {
            VUiKit.handleProgressMessage(message);
        }
    };

    /**
     * A plain delegation point. All unpacking happens in dispatchProgressMessage.
     */
    public static void handleProgressMessage(Message message) {
        dispatchProgressMessage(message);
    }

    /**
     * Reads back the six keys that buildProgressBundleWithResult writes. A missing key falls back
     * to 0 or "", so a bundle without "result" reaches Flutter as result 0.
     */
    public static void dispatchProgressMessage(Message message) {
        Bundle bundle = message.getData();
        int state = bundle.getInt("state", 0);
        String apkName = bundle.getString("apkName", "");
        int progress = bundle.getInt("progress", 0);
        String msg = bundle.getString("msg", "");
        String packageName = bundle.getString("packageName", "");
        int result = bundle.getInt("result", 0);
        sendDownloadProgress(state, apkName, progress, msg, packageName, result);
    }

    /**
     * Fixes result at 0. Only buildResultMessage carries a real install result code.
     */
    public static Bundle buildProgressBundle(int state, String apkName, int progress, String msg, String packageName) {
        return buildProgressBundleWithResult(state, apkName, progress, msg, packageName, 0);
    }

    /**
     * These key names are the contract with dispatchProgressMessage. If a key is renamed on only
     * one side, the reader silently gets its default value instead.
     */
    public static Bundle buildProgressBundleWithResult(int state, String apkName, int progress, String msg, String packageName, int result) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        bundle.putString("apkName", apkName);
        bundle.putInt("progress", progress);
        bundle.putString("msg", msg);
        bundle.putString("packageName", packageName);
        bundle.putInt("result", result);
        return bundle;
    }

    /**
     * Picks one of two permission-manager activities from Build.MODEL. A model containing "Y85"
     * but not "Y85A", or containing "vivo Y53L", opens the tab activity on tab "1". Any other
     * model, "Y85A" included, opens the detail activity through its custom action. Both intents
     * name this app's package.
     */
    public static void openVivoPermissionPage(Context context) {
        String model = Build.MODEL;
        if ((model.contains("Y85") && !model.contains("Y85A")) || model.contains("vivo Y53L")) {
            Intent intent = new Intent();
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
            intent.putExtra("packagename", context.getPackageName());
            intent.putExtra("tabId", "1");
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            intent.setAction("secure.intent.action.softPermissionDetail");
            intent.putExtra("packagename", context.getPackageName());
            context.startActivity(intent);
        }
    }

    /**
     * The same-version install being tracked, or null. Replacement and clearing go through posts
     * on delayHandler, and reportInstallResult also sets it back to null.
     */
    public static PendingInstall pendingInstall;
    /**
     * Main-looper handler. Every poll runs on it, and the pending record is replaced or cleared on
     * it.
     */
    public static final Handler delayHandler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so removeCallbacks can cancel an already queued poll before the
     * record changes.
     */
    public static final Runnable pollRunnable = () -> checkPendingInstallState();
    /**
     * Gap between checks of lastUpdateTime once tracking is armed.
     */
    public static final long POLL_INTERVAL_MS = 1000L;
    /**
     * How long after arming the poll waits for lastUpdateTime to change before it reports failure.
     */
    public static final long INSTALL_DELAY_MS = 10000L;

    // 同版本覆盖安装时，通过轮询最后更新时间判断安装是否完成
    public static final class PendingInstall {
        /**
         * Set by markPendingReady. armPendingInstall does nothing until this is true.
         */
        public boolean ready;
        /**
         * Zero means not armed yet. armPendingInstall sets it once and refuses to set it again, so
         * repeated arming cannot push the deadline back.
         */
        public long deadlineMillis;
        public final Context context;
        public final String packageName;
        /**
         * The package's lastUpdateTime taken before the installer opens. A later value greater
         * than this one means the install finished.
         */
        public final long lastUpdateTime;
        public final boolean isUpdate;
        /**
         * The version code of the APK being installed. Both version fields of the result map
         * report this value.
         */
        public final int versionCode;

        /**
         * Keeps the application context, not the caller's context, so a long poll does not hold on
         * to an Activity.
         */
        public PendingInstall(Context context, String packageName, long lastUpdateTime, boolean isUpdate, int versionCode) {
            this.context = context.getApplicationContext();
            this.packageName = packageName;
            this.lastUpdateTime = lastUpdateTime;
            this.isUpdate = isUpdate;
            this.versionCode = versionCode;
        }
    }

    /**
     * The record is replaced inside a post so that the change is ordered with polls and cancels on
     * delayHandler. Any poll queued for the earlier record is removed first. The new record starts
     * unready and unarmed, so no poll begins until markPendingReady and armPendingInstall run.
     */
    public static void setPendingInstall(Context context, String packageName, long lastUpdateTime, boolean isUpdate, int versionCode) {
        delayHandler.post(() -> {
            delayHandler.removeCallbacks(pollRunnable);
            pendingInstall = new PendingInstall(context, packageName, lastUpdateTime, isUpdate, versionCode);
        });
    }

    /**
     * Only flags the current record as ready. Polling starts later, in armPendingInstall.
     */
    public static void markPendingReady() {
        PendingInstall pending = pendingInstall;
        if (pending != null) {
            pending.ready = true;
        }
    }

    /**
     * Runs only for an existing record that is ready and not yet armed. For example, arming at
     * time 1000 sets the deadline to 11000 and checks once right away on the calling thread. Later
     * checks run on delayHandler.
     */
    public static void armPendingInstall() {
        PendingInstall pending = pendingInstall;
        if (pending == null || !pending.ready || pending.deadlineMillis != 0) return;

        pending.deadlineMillis = System.currentTimeMillis() + INSTALL_DELAY_MS;
        checkPendingInstallState();
    }

    /**
     * Posted, not run at once, so any work already queued on delayHandler runs first.
     * installSingleApkAsync relies on this order: its cancel post runs before its later
     * setPendingInstall post.
     */
    public static void cancelPendingPoll() {
        delayHandler.post(() -> {
            delayHandler.removeCallbacks(pollRunnable);
            pendingInstall = null;
        });
    }

    /**
     * Three outcomes are possible. If lastUpdateTime went up (baseline 5000, now 7000), the result
     * is state 2 and status 0. If the deadline has passed, the result is state 3 and status 3.
     * Otherwise another check is scheduled one interval later.
     */
    public static void checkPendingInstallState() {
        PendingInstall pending = pendingInstall;
        if (pending == null) return;

        // A failed lookup returns -1. That value never exceeds a baseline taken from a successful
        // lookup, so a failed lookup keeps polling until the deadline.
        long currentLastUpdateTime = getLastUpdateTime(pending.context, pending.packageName);
        if (currentLastUpdateTime > pending.lastUpdateTime) {
            reportInstallResult(pending, 2, 0, "");
            return;
        }

        // The deadline check comes after the update check, so an update seen at the last moment is
        // still reported as success.
        if (System.currentTimeMillis() >= pending.deadlineMillis) {
            reportInstallResult(pending, 3, 3, "同版本覆盖安装：包的最后更新时间没有变化");
            return;
        }

        // Later checks run on delayHandler's main looper, whatever thread made the first call.
        delayHandler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
    }

    /**
     * Returns -1 for any failure, including a package that is not installed.
     */
    public static long getLastUpdateTime(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime;
        } catch (Throwable ignored) {
            return -1;
        }
    }

    /**
     * On P and later the long version code is cast to int, keeping its low 32 bits. Returns -1
     * when the package is not installed, so callers test for a value above 0 to mean "installed".
     */
    public static int getInstalledVersionCode(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) packageInfo.getLongVersionCode();
            }
            return packageInfo.versionCode;
        } catch (Throwable ignored) {
            return -1;
        }
    }

    /**
     * The first path that parses with an applicationInfo decides the result, and the remaining
     * paths are not read. Returns -1 for an empty list or when no path parses.
     */
    public static int getTargetVersionCode(Context context, ArrayList<String> apkPaths) {
        for (String apkPath : apkPaths) {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            if (packageInfo == null || packageInfo.applicationInfo == null) continue;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) packageInfo.getLongVersionCode();
            }
            return packageInfo.versionCode;
        }
        return -1;
    }

    /**
     * Clears pendingInstall before reporting, so checkPendingInstallState stops at its null check
     * and schedules no more polls. sessionId is -1 because no PackageInstaller session is involved
     * on this path.
     */
    public static void reportInstallResult(PendingInstall pending, int state, int status, String statusMessage) {
        pendingInstall = null;
        // lastUpdateTime is read again here so the log shows the baseline next to the current
        // value.
        TeldaFenLog.logDebug("ACTION_VIEW 同版本覆盖安装结果: package=" + pending.packageName
                + " state=" + state
                + " lastUpdateTime " + pending.lastUpdateTime + " -> "
                + getLastUpdateTime(pending.context, pending.packageName)
                + " msg=" + statusMessage);

        HashMap<String, Object> resultMap = new HashMap<>();
        resultMap.put("state", state);
        resultMap.put("packageName", pending.packageName);
        resultMap.put("sessionId", -1);
        resultMap.put("status", status);
        resultMap.put("statusMessage", statusMessage);
        resultMap.put("isUpdate", pending.isUpdate);
        resultMap.put("beforeVersionCode", pending.versionCode);
        resultMap.put("targetVersionCode", pending.versionCode);
        // Uses the same Flutter method as the session path in installViaSession, so Flutter gets
        // one result format from both routes.
        JavaMessageFlutterBridge.get().messageFlutter("exportInstallState", resultMap);
    }

    /**
     * Adds a trailing separator so folder + name forms an asset path. For example, "plugin" and
     * "com.a.b.apk" give "plugin/com.a.b.apk".
     */
    public static void installAssets(Context context, String[] assetsApks, String folder) {
        if (!folder.endsWith("/")) {
            folder += "/";
        }
        for (int i = 0; i < assetsApks.length; i++) {
            String apk = assetsApks[i];
            // The asset's file name, without ".apk", is taken as the package name. "com.a.b.apk"
            // is looked up as "com.a.b".
            String packageName = apk.replace(".apk", "");
            RxInstalledAppInfo installedAppInfo = null;
            // A lookup that throws is handled as "not installed", which leads to a fresh install
            // from the asset.
            try {
                installedAppInfo = RxApi.get().getInstalledAppInfo(packageName);
            } catch (Exception e) {
                installedAppInfo = null;
            }
            // Packages that are missing are installed straight from the asset. Packages already
            // present go through the version comparison in installAssetIfNewer.
            if (installedAppInfo == null){
                RxApi.get().installPackageFromAsset(folder + assetsApks[i]);

            }else {
                installAssetIfNewer(context, packageName, folder + assetsApks[i]);
            }
        }
    }

    /** 安装APK 列表 */
    public static void installAssetsRoot(Context context, String[] assetsApks) {
        installAssets(context, assetsApks, "");
    }

    /**
     * Copies the asset to a cache file with a timestamped name, because getRxPackage and
     * installPackage take a file path, not an asset stream. It reinstalls whenever the version
     * codes differ, whichever one is higher. Any error is logged, sent to CrashReport and
     * swallowed.
     */
    public static void installAssetIfNewer(Context context, String packageName, String assetsPath) {
        InputStream ins = null;
        try {
            ins = context.getAssets().open(assetsPath);
            File cacheFile = context.getCacheDir();
            // Recreates the cache directory if it does not exist, before the temp APK is written
            // into it.
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            File tempApk = new File(cacheFile, "tmp_" + System.currentTimeMillis() + ".apk");
            StreamUtils.copy(ins, tempApk);

            boolean needInstall = false;
            RxPackage rxPackage = RxApi.get().getRxPackage(tempApk, 0);
            RxInstalledAppInfo installedAppInfo = RxApi.get().getInstalledAppInfo(packageName);
            // Compares for inequality only. For example, asset code 41 against installed code 42
            // still triggers an install.
            needInstall = rxPackage.mVersionCode != installedAppInfo.versionCode;
            if(needInstall) {
                RxInstallParams params = new RxInstallParams();
                // Installs in sandbox app mode 0, unlike installSingleApk, where the caller picks
                // the mode.
                params.appMode = 0;
                RxApi.get().installPackage(tempApk.getAbsolutePath(), params);
            }
            // The temp copy is removed once the install call returns. It is also removed when no
            // install was needed.
            tempApk.delete();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
            CrashReport.postCatchedException(ignored);
        } finally {
            StreamUtils.closeQuietly(ins);
        }
    }

    /**
     * The map runs from package name to asset path. Each entry follows the same install-or-compare
     * rule as installAssets, with no name derivation.
     */
    public static void installAssetMap(Context context, HashMap<String, String> assetsApks) {
        Iterator<String> iterator = assetsApks.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            RxInstalledAppInfo installedAppInfo = null;
            try {
                installedAppInfo = RxApi.get().getInstalledAppInfo(next);
            } catch (Exception e) {
                installedAppInfo = null;
            }
            if (installedAppInfo == null){
                RxApi.get().installPackageFromAsset(assetsApks.get(next));

            }else {
                installAssetIfNewer(context, next, assetsApks.get(next));
            }
        }
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * True for null, for "" and for text made only of whitespace, such as " \t". Any other
     * character makes it false.
     */
    public static boolean isBlank(String text) {
        if (text == null) {
            return true;
        }
        int length = text.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * OkHttp's call timeout covers the whole request, body reading included, so any download that
     * takes longer than 180 s fails.
     */
    public static final int CALL_TIMEOUT_SECONDS = 180; //最长下载时间, 单位：s；

    /**
     * Passes useSession false and appMode -1. The "already installed" early return in
     * downloadAndInstall therefore applies, and installSingleApk later clamps the mode to 0.
     */
    public static void downloadAndInstallDefault(Activity mActivity, String apkUrl, String packageName, Boolean useDownLoadProgress, Boolean ignoreSameV) {
        downloadAndInstall(mActivity, apkUrl, packageName, useDownLoadProgress, ignoreSameV, Boolean.FALSE, -1);
    }

    /**
     * Without a session, the method returns at once when the package already exists for sandbox
     * user 0. The synchronized block only guards the submission. The download itself runs later on
     * workerExecutor, queued behind any earlier task. Result codes from downloadToFile: 1 means
     * downloaded, 0 means failed and -1 means timed out.
     */
    public static void downloadAndInstall(Activity mActivity, String apkUrl, String packageName, Boolean useDownLoadProgress, Boolean ignoreSameV, Boolean useSession, int appMode) {
        if (!useSession && RxApi.get().isAppInstalledAsUser(packageName, 0)) {
            return;
        }
        synchronized (progressHandler) {
            workerExecutor.submit(() -> {
                File cacheDir = mActivity.getExternalCacheDir();
                String apkName = "";
                // The cache file name follows the URL's suffix. A ".xapk" URL writes
                // "appdownapk.xapk", and any other suffix writes "appdownapk.apk". An older file
                // with that name is deleted first.
                if (!TextUtils.isEmpty(apkUrl) && apkUrl.endsWith(".apks")) {
                    apkName = "appdownapk.apks";
                } else if (!TextUtils.isEmpty(apkUrl) && apkUrl.endsWith(".xapk")) {
                    apkName = "appdownapk.xapk";
                } else {
                    apkName = "appdownapk.apk";
                }
                File apkDest = new File(cacheDir, apkName);
                if (apkDest.exists()) {
                    apkDest.delete();
                }
                // Each progress tick is sent as state 2 with a percentage. The URL itself fills
                // the apkName field in every message of this flow.
                int downloadResult = downloadToFile(apkUrl, apkDest, progress -> {
                    progressHandler.sendMessage(buildInstallMessage(2, apkUrl, progress, "", packageName));
                });
                if (downloadResult == 1) {
                    // With useDownLoadProgress set, the system installer receives the file. The
                    // method then reports state 1 with progress 2 and returns before the cleanup
                    // below, so the file remains for the installer to read.
                    if (useDownLoadProgress) {
                        launchPackageInstaller(mActivity, apkDest, packageName);
                        progressHandler.sendMessage(buildInstallMessage(1, apkUrl, 2, "", packageName));
                        return;
                    }
                    // Otherwise the file is installed into the sandbox with times 0, and the
                    // cleanup below deletes it afterwards.
                    installApkWithDefaults(mActivity, apkUrl, apkDest, packageName, appMode);
                } else if (downloadResult == 0) {
                    // A failed download reports progress -1 with an empty message. A timeout
                    // reports the same with the message "timeout", which lets Flutter tell the two
                    // cases apart.
                    progressHandler.sendMessage(buildInstallMessage(2, apkUrl, -1, "", packageName));
                } else {
                    progressHandler.sendMessage(buildInstallMessage(2, apkUrl, -1, "timeout", packageName));
                }
                if (apkDest.exists()){
                    apkDest.delete();
                }
            });
        }
    }

    /**
     * times 0 means no reinstall loop after a successful install.
     */
    public static void installApkWithDefaults(Activity mActivity, String apkName, File apkFile, String packageName, int appMode) {
        installApk(mActivity, apkName, apkFile, packageName, 0, appMode);
    }

    /**
     * ignoreSameV false means an already installed package is reported with result -8 and is not
     * installed again.
     */
    public static void installApk(Activity mActivity, String name, File file, String packageName, int times, int appMode) {
        installSingleApk(mActivity, name, file, packageName, times, false, appMode);
    }

    /**
     * The dialog must be built on the main thread, so this posts it there. The confirm button text
     * is fixed for this entry point.
     */
    public static void showPermissionDialogOnMain(Context context, String content, InstallCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                showPermissionDialog(context, content, callback, "去授权");
            }
        });
    }

    /**
     * Fields that were set before a failing step keep their values. For example, if icon loading
     * throws, isInstalled may already be true while packageName is still "". appName is always
     * empty, and a failure leaves iconBytes null.
     */
    @RequiresApi(api = 21)
    public static HashMap<String, Object> getApkInfo(Context context, String apkPath) {
        byte[] iconBytes;
        boolean installed = false;
        String packageName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
            installed = RxApi.get().isAppInstalledAsUser(packageArchiveInfo.packageName, 0);
            Drawable applicationIcon = packageManager.getApplicationIcon(packageArchiveInfo.applicationInfo);
            packageName = packageArchiveInfo.packageName;
            iconBytes = bitmapToPng(drawableToBitmap(applicationIcon));
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            iconBytes = null;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("packageName", packageName);
        map.put("appName", "");
        map.put("iconBytes", iconBytes);
        map.put("fileName", apkPath);
        map.put("isInstalled", Boolean.valueOf(installed));
        return map;
    }

    /**
     * PNG is lossless, so the quality value has no effect. Returns null when compression reports
     * failure.
     */
    public static byte[] bitmapToPng(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        boolean compress = bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        if (compress) {
            return byteArrayOutputStream.toByteArray();
        }
        return null;
    }

    /**
     * Draws the drawable at its intrinsic size, then scales it to 180×180. A 96×96 icon is scaled
     * by 1.875 on each axis. A non-square source is stretched, because each axis is scaled on its
     * own. An opacity other than -1 selects ARGB_8888, and -1 selects RGB_565.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        float intrinsicWidth = drawable.getIntrinsicWidth();
        float intrinsicHeight = drawable.getIntrinsicHeight();
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, (int) intrinsicWidth, (int) intrinsicHeight);
        drawable.draw(canvas);
        Matrix matrix = new Matrix();
        matrix.postScale(180 / intrinsicWidth, 180 / intrinsicHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) intrinsicWidth, (int) intrinsicHeight, matrix, true);
    }


    /**
     * Installs into the sandbox. The sandbox user comes from the config map
     * specialInstallPackageName and defaults to 0. A negative appMode, such as the -1 from
     * downloadAndInstallDefault, becomes 0. Every outcome is reported as state 1, and the fields
     * that change are progress, msg and result.
     */
    public static void installSingleApk(Activity mActivity, String name, File file, String packageName, int times, boolean ignoreSameV, int appMode) {
        String filePath = file.getAbsolutePath();
        Map<String, Integer> specialInstallPackageName = RxApi.get().getAppConfig().getSpecialInstallPackageName();
        int userId = 0;
        if (specialInstallPackageName != null && specialInstallPackageName.containsKey(packageName)) {
            userId = specialInstallPackageName.get(packageName);
        }
        boolean installed = RxApi.get().isAppInstalledAsUser(packageName, userId);
        // When the package exists and updates are not allowed, the result is -8, "已安装", progress
        // -1, and nothing is installed.
        if (installed && !ignoreSameV) {
            progressHandler.sendMessage(buildResultMessage(1, name, -1, "已安装", packageName, -8));
            return;
        }
        RxInstallParams mParams = new RxInstallParams();
        // The flag value is passed unchanged to RxApi. Its meaning is defined there.
        mParams.installFlag(134217728);
        if(appMode < 0){
            appMode = 0;
        }
        mParams.appMode = appMode;
        RxInstallResult result = RxApi.get().installPackage(filePath, mParams);
        if (result.result() == 0) {
            // On success, msg is "isUpdate" only when the caller allowed overwriting. Then
            // installExistedPackage runs `times` times on the installed info. Its return codes are
            // not checked.
            progressHandler.sendMessage(buildInstallMessage(1, name, 1, ignoreSameV ? "isUpdate" : "", packageName));
            if (times > 0) {
                RxInstalledAppInfo installedAppInfo = RxApi.get().getInstalledAppInfo(packageName);
                for (int i = 0; i < times; i++) {
                    reinstallExisting(installedAppInfo);
                }
            }
        } else {
            Log.i(" installResult ", name);
            Log.i(" installResult ", "" + result.result());
            int resultCode = result.result();
            // For code -7, both branches of the permission request send progress 0. A granted
            // request returns early and skips the CrashReport call at the end. Without
            // isExtInstalled, progress is -1 instead.
            if (result.result() == -7) {
                if (RxApi.get().isExtInstalled()) {
                    if (PermissionManager.getInstance().requestInstallPermission(mActivity)) {
                        progressHandler.sendMessage(buildResultMessage(1, name, 0, "", packageName, resultCode));
                        return;
                    }
                    progressHandler.sendMessage(buildResultMessage(1, name, 0, "", packageName, resultCode));
                }else{
                    progressHandler.sendMessage(buildResultMessage(1, name, -1, "", packageName, resultCode));
                }
            } else if (result.result() == -11) {
                // Each remaining failure still carries the raw result code. Only the message text
                // changes, and it depends on the code or on whether this was an update.
                progressHandler.sendMessage(buildResultMessage(1, name, 0, "no storage permission", packageName, resultCode));
            } else if (ignoreSameV) {
                progressHandler.sendMessage(buildResultMessage(1, name, 0, "install fail when update", packageName, resultCode));
            } else {
                progressHandler.sendMessage(buildResultMessage(1, name, 0, "install fail", packageName, resultCode));
            }
            // Runs for every failure except the -7 case where the install permission request
            // returned true.
            CrashReport.postCatchedException(new Throwable("install rxaapp fail[" + packageName + "]:" + result.result()));
        }
    }

    /**
     * With a session, the package goes to the system-installer path in installPath. Without one,
     * it goes to the sandbox path, where deleted is not used.
     */
    public static void installApkRouted(Activity mActivity, String name, File file, String packageName, int times, boolean ignoreSameV, boolean useSession, int appMode, int deleted) {
        if (useSession){
            installPath(mActivity, name, file, packageName, times, ignoreSameV, true, appMode, deleted);
        }else{
            installSingleApk(mActivity, name, file, packageName, times, ignoreSameV, appMode);
        }

    }

    /**
     * Handles the system-installer path. A directory is turned into a list of all its entries and
     * gets its OBB files copied, unless deleted equals MODE_DIRECT; a failed copy stops
     * everything. More than one entry means a split install. Exactly one entry is handled below as
     * a single file. If RomUtils.isHarmony() holds and appMode is 0, the method only reports
     * progress 3 and installs nothing.
     */
    public static void installPath(Activity mActivity, String name, File file, String packageName, int times, boolean ignoreSameV, boolean useSession, int appMode, int deleted) {
        if (file.isDirectory()) {
            String[] list = file.list();
            ArrayList<String> apkpaths = new ArrayList<>();
            if (list != null) {
                for (int i = 0, len = list.length; i < len; i++) {
                    apkpaths.add(file + File.separator + list[i]);
                }
                if(deleted != MODE_DIRECT){
                    if(!copyObbFiles(file, packageName, name)){
                        return;
                    }
                }
                if (apkpaths.size() > 1) {
                    if (RomUtils.isHarmony() && appMode == 0){
                        progressHandler.sendMessage(buildInstallMessage(1, name, 3, "", packageName));
                    }else {
                        progressHandler.sendMessage(buildInstallMessage(1, name, 4, "", packageName));
                        installApkList(mActivity, apkpaths, packageName, ignoreSameV);
                        // installApkList only queues the session work on workerExecutor, so
                        // progress 6 is sent before the APKs are actually written.
                        progressHandler.sendMessage(buildInstallMessage(1, name, 6, "", packageName));
                    }
                    return;
                } else if (apkpaths.size() == 1) {
                    file = new File(apkpaths.get(0));
                }
            }
        }
        String filePath = file.getAbsolutePath();
        // A file that is not an archive gets the OBB files of its parent folder copied, then goes
        // in as a one-path session install and reports progress 2. With one path, a
        // RomUtils.isMiui() device takes the view-intent route.
        if (!StreamUtils.isArchive(filePath)) {
            if (deleted == MODE_DIRECT || copyObbFiles(new File(file.getParent()), packageName, name)) {
                ArrayList<String> singlePathList = new ArrayList<>();
                singlePathList.add(file.getAbsolutePath());
                installApkList(mActivity, singlePathList, packageName, ignoreSameV);
                progressHandler.sendMessage(buildInstallMessage(1, name, 2, "", packageName));
            }
        } else {
            if (RomUtils.isHarmony() && appMode == 0){
                progressHandler.sendMessage(buildInstallMessage(1, name, 3, "", packageName));
            }else {
                progressHandler.sendMessage(buildInstallMessage(1, name, 4, "", packageName));
                // An archive is unpacked next to itself first. If no APK entries come out,
                // progress 5 is sent and nothing is installed.
                ArrayList<String> apkPathList = extractApkZip(file);
                if (apkPathList.size() <= 0) {
                    progressHandler.sendMessage(buildInstallMessage(1, name, 5, "", packageName));
                    return;
                }
                // OBB files are copied from the archive's folder only after extraction, so the
                // archive and the APKs it produced are skipped by isTempChunkFile.
                if (deleted == MODE_DIRECT || copyObbFiles(new File(file.getParent()), packageName, name)) {
                    installApkList(mActivity, apkPathList, packageName, ignoreSameV);
                    progressHandler.sendMessage(buildInstallMessage(1, name, 6, "", packageName));
                }
            }
        }
    }

    /**
     * Runs with no completion callback and without registering the file for deletion.
     */
    public static void installApkList(Context context, ArrayList<String> apkPaths, String packageName, boolean isUpdate) {
        installViaSession(context, apkPaths, packageName, isUpdate, null, false);
    }

    /**
     * A single thread runs downloads, session writes and view-intent launches one after another in
     * submission order, so a long download delays a later install.
     */
    public static ExecutorService workerExecutor = Executors.newSingleThreadExecutor();

    /**
     * apkPath must not be empty, because apkPath.get(0) is read before any work starts. Progress 7
     * means several files and 8 means one file. The worker records the installed and target
     * version codes, streams each APK into the session under its base file name, and commits with
     * a PendingIntent that reopens MainActivity carrying those values.
     */
    public static void installViaSession(Context context, ArrayList<String> apkPath, String packageName, boolean isUpdate, Runnable finishRun, boolean clearXapkPackageInstallFlag) {
        // MIUI 上单个 APK 改用系统安装页安装
        if (apkPath.size() == 1 && RomUtils.isMiui()) {
            installSingleApkAsync(context, apkPath.get(0), packageName, isUpdate, clearXapkPackageInstallFlag);
            return;
        }
        progressHandler.sendMessage(buildInstallMessage(1, apkPath.get(0), apkPath.size() > 1 ? 7 : 8, "", packageName));
        workerExecutor.execute(() -> {
            PackageInstaller.Session session = null;
            try {
                PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
                PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                int sessionId = packageInstaller.createSession(params);
                session = packageInstaller.openSession(sessionId);
                int baselineVersionCode = getInstalledVersionCode(context, packageName);
                int targetVersionCode = getTargetVersionCode(context, apkPath);
                for (String apk : apkPath) {
                    File file = new File(apk);
                    // The base file name becomes the split name inside the session, so two APKs
                    // with the same base name from different folders would collide.
                    try (OutputStream out = session.openWrite(getFileNameBySeparator(apk), 0, file.length());
                         InputStream in = new BufferedInputStream(new FileInputStream(apk))) {
                        byte[] buffer = new byte[16384];
                        int bytesRead;
                        while ((bytesRead = in.read(buffer)) >= 0) {
                            out.write(buffer, 0, bytesRead);
                        }
                    }
                }
                // The session result comes back as an Activity intent. The extras let MainActivity
                // compare version codes and lastUpdateTime before and after the install.
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("XAPK_INSTALL_PKG", packageName);
                intent.putExtra("INSTALL_SESSION_ID", sessionId);
                intent.putExtra("INSTALL_IS_UPDATE", isUpdate);
                intent.putExtra("INSTALL_BEFORE_VERSION", baselineVersionCode);
                intent.putExtra("INSTALL_TARGET_VERSION", targetVersionCode);
                intent.putExtra("INSTALL_BASELINE_LAST_UPDATE", getLastUpdateTime(context, packageName));
                intent.setAction("android.intent.action.XAPK_PACKAGE_INSTALLED");
                int flags;
                // On S and later, a PendingIntent must state its mutability. Mutability lets the
                // system add its status extras. FLAG_MUTABLE is read by reflection, and if that
                // fails the failure is reported and only FLAG_UPDATE_CURRENT is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flags = PendingIntent.FLAG_UPDATE_CURRENT;
                    try {
                        // 通过反射读取 FLAG_MUTABLE 的值
                        Field mutableFlagField = PendingIntent.class.getDeclaredField("FLAG_MUTABLE");
                        mutableFlagField.setAccessible(true);
                        flags |= mutableFlagField.getInt(null);
                    } catch (Throwable err) {
                        CrashReport.postCatchedException(err); // 版本兼容性错误
                    }
                } else {
                    flags = PendingIntent.FLAG_UPDATE_CURRENT;
                }
                // Using sessionId as the request code gives each session its own PendingIntent.
                // With FLAG_UPDATE_CURRENT, a shared code would overwrite the extras of a session
                // still waiting for its result.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, sessionId, intent, flags);
                // Commit only hands the session to the system. The real outcome arrives later
                // through the intent above.
                session.commit(pendingIntent.getIntentSender());
                TeldaFenLog.logDebug("installPackageSession: 已提交 session=" + sessionId + "，等待系统安装页");
            } catch (Throwable err) {
                TeldaFenLog.logError("installPackageSession 失败: package=" + packageName, err);
                CrashReport.postCatchedException(err);
                err.printStackTrace();
                // A session that was opened is abandoned so that its written data is discarded.
                // Then state 3 and status 1 are reported, with version codes read again at the
                // moment of failure.
                if (session != null) {
                    session.abandon();
                    session.close();
                }
                HashMap<String, Object> resultMap = new HashMap<>();
                resultMap.put("state", 3);
                resultMap.put("packageName", packageName);
                resultMap.put("sessionId", -1);
                resultMap.put("status", 1);
                resultMap.put("statusMessage", err.getMessage() == null ? "" : err.getMessage());
                resultMap.put("isUpdate", isUpdate);
                resultMap.put("beforeVersionCode", getInstalledVersionCode(context, packageName));
                resultMap.put("targetVersionCode", getTargetVersionCode(context, apkPath));
                JavaMessageFlutterBridge.get().messageFlutter("exportInstallState", resultMap);
            }
            // clearSessionDir runs after success or failure alike. The finally block ensures
            // finishRun runs even if clearing throws.
            try {
                RxApi.get().clearSessionDir();
            } finally {
                if (finishRun != null) {
                    finishRun.run();
                }
            }
        });
    }

    /**
     * 单个 APK：后台线程拉起系统安装页，并回传安装状态。
     */
    public static void installSingleApkAsync(Context context, String apk, String packageName, boolean isUpdate, boolean clearXapkPackageInstallFlag) {
        // The path is registered with ApkImporter before the worker starts, so it is recorded even
        // when launching fails.
        if (clearXapkPackageInstallFlag) {
            ApkImporter.addPendingDeletePath(apk);
        }
        workerExecutor.execute(() -> {
            // Drops any leftover tracking first. Because both calls post to delayHandler, this
            // clear runs before the new record is set below.
            cancelPendingPoll();
            File source = new File(apk);
            int baselineVersionCode = getInstalledVersionCode(context, packageName);
            int targetVersionCode = getTargetVersionCode(context, new ArrayList<>(Collections.singletonList(apk)));
            // 同版本覆盖安装时轮询最后更新时间
            if (baselineVersionCode > 0 && baselineVersionCode == targetVersionCode) {
                setPendingInstall(context, packageName, getLastUpdateTime(context, packageName), isUpdate, targetVersionCode);
            }
            boolean started = launchPackageInstaller(context, source, packageName);
            HashMap<String, Object> advanceMap = new HashMap<>();
            advanceMap.put("packageName", packageName);
            advanceMap.put("sessionId", -1);
            advanceMap.put("isUpdate", isUpdate);
            advanceMap.put("beforeVersionCode", baselineVersionCode);
            advanceMap.put("targetVersionCode", targetVersionCode);
            // A launch that works reports state 1 and leaves the final result to the tracker or to
            // Flutter. A launch that fails cancels tracking and reports state 3 with status 1.
            if (started) {
                advanceMap.put("state", 1);
            } else {
                cancelPendingPoll();
                TeldaFenLog.logVerbose("installSingleApkByView: 没能拉起系统安装页 package=" + packageName
                        + " 文件存在=" + source.exists());
                advanceMap.put("state", 3);
                advanceMap.put("status", 1);
                advanceMap.put("statusMessage", "没能拉起系统安装页");
            }
            JavaMessageFlutterBridge.get().messageFlutter("exportInstallState", advanceMap);
        });
    }

    /**
     * Runs the task on the main looper after the delay.
     */
    public static void postDelayedOnMain(long delayMillis, Runnable task) {
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * An interruption ends the sleep early. It is reported, not rethrown.
     */
    public static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Forwards the content-provider call to RxApi for the given sandbox user.
     */
    public static Bundle callContentProvider(String packageName, String authority, String method, String arg, Bundle extras, int userId) {
        return RxApi.get().contentProviderCall(packageName, authority, method, arg, extras, userId);
    }

    /**
     * Removed from an archive's name to name its extraction folder. For example, "game.xapk" is
     * unpacked into a sibling folder named "game".
     */
    public static String APKS_SUFFIX = ".apks";
    public static String XAPK_SUFFIX = ".xapk";

    /**
     * Returns the absolute paths of the APK entries it extracted. A file that is not an archive
     * gives an empty list. Entries are flattened to their base names, so "splits/base.apk" lands
     * directly in the folder. On any error, the partial list is dropped and extractApkZipStream
     * runs from the start.
     */
    public static ArrayList<String> extractApkZip(File apkZipFile) {
        ArrayList<String> apkNames = new ArrayList<>();
        if (!StreamUtils.isArchive(apkZipFile.getAbsolutePath())) {
            return apkNames;
        }
        ZipFile zipFile = null;
        try {
            String name = apkZipFile.getName().replaceAll(APKS_SUFFIX, "").replaceAll(XAPK_SUFFIX, "");
            File extractDir = new File(apkZipFile.getParent(), name);
            // File.delete removes only a file or an empty directory. A non-empty folder stays, and
            // its same-named files are replaced one by one below.
            if (extractDir.exists()) {
                extractDir.delete();
            }
            if (!extractDir.exists() || extractDir.isFile()) {
                extractDir.mkdirs();
            }
            zipFile = new ZipFile(apkZipFile);
            Enumeration enumeration = zipFile.entries();
            ZipEntry zipEntry;
            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();
                if (!StreamUtils.isApkEntry(zipEntry.getName())) {
                    continue;
                }
                File outFile = new File(extractDir, getFileName(zipEntry.getName()));
                if (outFile.exists()) {
                    outFile.delete();
                }
                try (InputStream in = zipFile.getInputStream(zipEntry);
                     OutputStream out = new FileOutputStream(outFile)) {
                    StreamUtils.copy(in, out);
                    apkNames.add(outFile.getAbsolutePath());
                }
            }
            zipFile.close();
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
            return extractApkZipStream(apkZipFile);
        }
        return apkNames;
    }

    /**
     * Splits on "/", the separator zip entry names use. "splits/config.arm64.apk" gives
     * "config.arm64.apk", and a name without "/" is returned as it is.
     */
    public static String getFileName(String fullPath) {
        int splitIndex = fullPath.lastIndexOf("/");
        return splitIndex == -1 ?
                fullPath : fullPath.substring(splitIndex + 1);

    }

    /**
     * Reads the archive sequentially with ZipInputStream. Unlike extractApkZip, it keeps each
     * entry's relative path. An entry that resolves outside the folder, such as "../x.apk", is
     * skipped. On an error it reports and returns the files extracted so far.
     */
    public static ArrayList<String> extractApkZipStream(File apkZipFile) {
        ArrayList<String> apkNames = new ArrayList<>();
        if (!StreamUtils.isArchive(apkZipFile.getAbsolutePath())) {
            return apkNames;
        }
        try {
            String name = apkZipFile.getName().replaceAll(APKS_SUFFIX, "").replaceAll(XAPK_SUFFIX, "");
            File extractDir = new File(apkZipFile.getParent(), name);
            if (extractDir.exists()) {
                extractDir.delete();
            }
            if (!extractDir.exists() || extractDir.isFile()) {
                extractDir.mkdirs();
            }
            try (InputStream fis = new FileInputStream(apkZipFile);
                 BufferedInputStream bis = new BufferedInputStream(fis);
                 ZipInputStream zis = new ZipInputStream(bis)
            ) {
                ZipEntry zipEntry;
                while ((zipEntry = zis.getNextEntry()) != null) {
                    if (StreamUtils.isApkEntry(getFileName(zipEntry.getName()))) {
                        File outFile = new File(extractDir, zipEntry.getName());
                        if (!isInsideDir(extractDir, outFile)) {
                            continue;
                        }
                        if (outFile.exists()) {
                            outFile.delete();
                        }
                        try (FileOutputStream fos = new FileOutputStream(outFile);
                             BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                            byte[] buffer = new byte[1048576];
                            int len;
                            // ZipInputStream returns -1 at the end of the current entry, so this
                            // loop copies exactly one entry's bytes.
                            while ((len = zis.read(buffer)) != -1) {
                                bos.write(buffer, 0, len);
                            }
                        }
                        apkNames.add(outFile.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return apkNames;
    }

    /**
     * Appending the separator stops a sibling such as "/a/bc" from matching the base "/a/b".
     * Canonical paths resolve ".." and links before the comparison.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * 取路径中最后一个分隔符之后的文件名
     */
    public static String getFileNameBySeparator(String name) {
        String result = "";
        if (isBlank(name)) {
            return result;
        }
        String separator = File.separator;
        int splitIndex = name.lastIndexOf(separator);

        result = splitIndex == -1 ?
                name : name.substring(splitIndex + 1);
        return result;
    }

    /**
     * A path that does not exist returns true, because there is nothing to copy. A single file, or
     * each regular file of a directory, is copied to Android/obb/<package>/<name> on external
     * storage. Subfolders are ignored. For example, "main.3.com.x.obb" is copied and "base.apk" is
     * skipped. The first failed copy sends progress 9 and returns false.
     */
    public static boolean copyObbFiles(File file, String packagename, String name) {
        boolean exists = file.exists();
        if (!exists) {
            return true;
        }
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        boolean isDir = file.isDirectory();
        if (!isDir) {
            String fileN = file.getName();
            File obbFile = new File(sdcard, "Android/obb/" + packagename + File.separator + fileN);
            if (isTempChunkFile(fileN)) {
                return true;
            }
            boolean success = copyFile(file, obbFile);
            if (!success) {
                progressHandler.sendMessage(buildInstallMessage(1, name, 9, "", packagename));
                return false;
            }
        } else {
            String[] list = file.list();
            for (String s : list) {
                File file2 = new File(file + File.separator + s);
                if (file2.isFile()) {
                    String fileN = s;
                    File obbFile = new File(sdcard, "Android/obb/" + packagename + File.separator + fileN);
                    if (isTempChunkFile(fileN)) {
                        continue;
                    }
                    boolean success = copyFile(file2, obbFile);
                    if (!success) {
                        progressHandler.sendMessage(buildInstallMessage(1, name, 9, "", packagename));
                        return false;
                    }
                }
            }

        }
        return true;
    }

    /**
     * Returns RxApi's code as it is. installSingleApk does not look at it.
     */
    public static int reinstallExisting(RxInstalledAppInfo appInfo) {
        return RxApi.get().installExistedPackage(appInfo);
    }

    /**
     * Marks files that are not OBB data: APK entries, archives, and names ending in
     * _chunk<digits>_temp<digits>. "data_chunk2_temp10" matches, and "data_chunk2_temp" does not.
     */
    public static boolean isTempChunkFile(String path) {
        String fileName = path;
        return StreamUtils.isApkEntry(fileName) || StreamUtils.isArchive(fileName) || path.matches(".*_chunk\\d+_temp\\d+$");
    }

    /**
     * mkdir creates only the last folder level, so the folder above it must already exist. The
     * whole source channel is transferred, then the target is truncated to the source size, so a
     * longer older copy is cut to match.
     */
    public static boolean copyFile(File src, File dst) {
        try {
            if (!dst.exists()) {
                File parent = dst.getParentFile();
                if (!parent.exists()) {
                    if (!parent.mkdir()) {
                        return false;
                    }
                }
                dst.createNewFile();
            }
            try (RandomAccessFile randomAccessFileIn = new RandomAccessFile(src, "rw");
                 RandomAccessFile randomAccessFileOut = new RandomAccessFile(dst, "rw");
                 FileChannel channelIn = randomAccessFileIn.getChannel();
                 FileChannel channelOut = randomAccessFileOut.getChannel();) {
                channelIn.transferTo(0, channelIn.size(), channelOut);
                channelOut.truncate(channelIn.size());

            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            CrashReport.postCatchedException(ex);
            return false;
        }

        return true;
    }

    /**
     * 主进程中安装内置的插件包
     */
    public static void installPluginAssets(Context context) {
        if (RxApi.get().isMainProcess()) {
            installAssetMap(context, App.packageApkNames);
            String[] assetsPlugin = PluginDirs.listAssets(context, "plugin");
            installAssets(context, assetsPlugin, "plugin");
        }
    }

    /**
     * A missing file returns false without any message. Otherwise progress 8 is sent before the
     * launch is tried. The content Uri uses the "<package>.fileprovider" authority, and the read
     * grant lets the installer open it. NEW_TASK allows a context that is not an Activity.
     * Resolving the intent first means a device with no handler returns false instead of throwing.
     */
    public static boolean launchPackageInstaller(Context context, File apkFile, String packageName) {
        if (apkFile.exists()) {
            progressHandler.sendMessage(buildInstallMessage(1, apkFile.getAbsolutePath(), 8, "", packageName));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile), "application/vnd.android.package-archive");
                if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    context.startActivity(intent);
                    return true;
                }
            } catch (Throwable err) {
                err.printStackTrace();
                CrashReport.postCatchedException(err);
            }
        }
        return false;
    }

    public static boolean isHttpsUrl(String url) {
        if (url.toLowerCase(Locale.US).startsWith("https")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same limits as the client built in downloadToFile: 180 s for the whole call and 20
     * s for each read or write.
     */
    public static OkHttpClient createHttpsClient() throws Exception {
        return new OkHttpClient.Builder()
                .callTimeout(CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Returns 1 when the body was written, 0 for a non-200 status, a missing body or an error, and
     * -1 for a timeout. Progress is the percentage of Content-Length, reported after each 1 KB
     * chunk. For example, 512 KB read out of 2048 KB gives 25.
     */
    public static int downloadToFile(String url, File outputFile, DownloadProgressListener progressListener) {
        FileOutputStream fos = null;
        InputStream ins = null;
        try {
            //发送请求
            OkHttpClient.Builder builder = new OkHttpClient.Builder().callTimeout(CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS);
            OkHttpClient okHttpClient = builder.build();
            if (isHttpsUrl(url)) {
                okHttpClient = createHttpsClient();
            }

            Response response = okHttpClient.newCall(new Request.Builder().addHeader("Connection", "close").url(url).build()).execute();
            if (response.code() != 200) {
                return 0;
            }

            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return 0;
            }

            long currentLength = 0;
            long responseLength = responseBody.contentLength();
            ins = responseBody.byteStream();
            fos = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = ins.read(buffer)) >= 0) {
                fos.write(buffer, 0, len);
                currentLength += len;
                int progress = (int) (1.0 * currentLength / responseLength * 100);
                if (progressListener != null) {
                    progressListener.onProgress(progress);
                }
            }
            //写入磁盘
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            // Only an InterruptedIOException whose message is exactly "timeout" maps to -1. Any
            // other interruption returns 0.
            if (e instanceof InterruptedIOException) {
                if ("timeout".equals(e.getMessage())) {
                    return -1;
                }
            }
            return 0;
        } finally {
            if (fos != null) {
                try {
                    //关闭流
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 1;
    }

    public static String getMetaDataValue(Context context, String key) {
        try {
            // "CHANNEL", in any letter case, is read through the channel reader and not from the
            // manifest. An empty or "null" channel is reported to CrashReport but still returned.
            if ("CHANNEL".equalsIgnoreCase(key)) {
                String channel = ChannelReaderUtil.getChannel(context.getApplicationContext());
                if (channel != null && !channel.isEmpty() && !"null".equalsIgnoreCase(channel)) {
                    return channel;
                }
                CrashReport.postCatchedException(new Exception("ChannelReaderUtil.getChannel 获取的值为空：【" + channel + "】"));
                return channel;
            }
            // For other keys, the manifest meta-data string is returned, or "" when there is no
            // meta-data, the key is absent, or the lookup fails.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData.getString(key, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return "";
    }

    /**
     * Only 0 and 1 pass through. A missing value or any other stored number, such as 2, reads as
     * 0.
     */
    public static int getScreenDirection(Context mContext) {
        Object direction = ConfigStore.get(mContext, "ScreenDirect");
        if (direction != null) {
            int directionCode = ((Long) direction).intValue();
            if (directionCode != 0 && directionCode != 1) {
                return 0;
            }
            return directionCode;
        } else {
            return 0;
        }
    }

    /**
     * BitmapFactory returns null when the bytes cannot be decoded.
     */
    public static Bitmap decodeBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest value. For example, 50 px at density 2.75
     * gives 18.18 + 0.5, which becomes 18. A density of 0 or below is treated as 1.
     */
    public static int pxToDp(Context mContext, float px) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        if (scale <= 0) {
            scale = 1;
        }
        return (int) (px / scale + 0.5f);
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
     */
    public static int dpToPxRounded(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * applyDimension gives 27.5 for 10 dp at density 2.75, and the cast truncates it to 27, unlike
     * dpToPxRounded.
     */
    public static int dpToPxTyped(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Empty callbacks. The dialog still appears when the permission is missing, but nobody hears
     * about the choice.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestOverlayPermissionSilently(Context context) {
        requestOverlayPermission(context, new InstallCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Posts the block to the main looper. Nothing runs on the calling thread.
     */
    public static void runOnMain(Runnable block) {
        mainHandler.post(block);
    }

    /**
     * 读取渠道，渠道以@store结尾且未同意隐私协议时返回 true
     */
    public static boolean isStorePrivacyPending(Context context) {
        // A channel read that fails leaves the channel null, which makes the method return false.
        String channel = null;
        try {
            channel = ChannelReaderUtil.getChannel(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean result = false;
        if (channel != null && channel.endsWith("@store")) {
            result = true;
        }
        Object agreePrivacy = ConfigStore.get(context, "agreePrivacyProtocol");
        // The cast requires a stored Boolean. The result is true only when the channel ends with
        // "@store" and agreement has not been stored as true.
        boolean agree = agreePrivacy != null ? (boolean) agreePrivacy : false;
        if (agree) {
            result = false;
        }
        return !agree && result;
    }

    /**
     * Does nothing, and calls neither callback, when overlays are already allowed. Confirm opens
     * this app's overlay settings page through startActivityForResult, so the context must be an
     * Activity. Both buttons send the same authorization-type number to Flutter before the
     * caller's callback runs.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestOverlayPermission(Context context, InstallCallback callback) {
        if (!Settings.canDrawOverlays(context)) {
            VUiKit.showPermissionDialog(context, "当前应用需要开启悬浮窗权限，才能正常运行某些应用。", new InstallCallback() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                    ((Activity) context).startActivityForResult(intent, 0);

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("authorizationType", 20002);
                    JavaMessageFlutterBridge.get().messageFlutter("trackAuthorization", map);
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }

                @Override
                public void onCancel() {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("authorizationType", 20002);
                    JavaMessageFlutterBridge.get().messageFlutter("trackAuthorization", map);
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            }, "去开启");
        }
    }

    /**
     * The map keys match the bundle keys, so Flutter receives the same six fields that were packed
     * into the Message.
     */
    public static void sendDownloadProgress(int state, String file, int progress, String msg, String packageName, int result) {
        HashMap<String, Object> resultMap = new HashMap<>();
        resultMap.put("state", state);
        resultMap.put("apkName", file);
        resultMap.put("progress", progress);
        resultMap.put("msg", msg);
        resultMap.put("packageName", packageName);
        resultMap.put("result", result);
        JavaMessageFlutterBridge.get().messageFlutter("onDownLoadProgress", resultMap);
    }


    /**
     * 动态修改 flutter 资源路径
     */
    public static void patchFlutterAssetNames() {
        // Reflection overwrites two private fields of the loader's application info, pointing
        // Flutter at "libapp_l.so" and the "flutter_assets_l" folder. Only reads made after this
        // runs see the new names. If the info is still null, set throws, the error is reported and
        // nothing changes.
        try {
            FlutterLoader loader = FlutterInjector.instance().flutterLoader();
            // 1. 取出 flutterApplicationInfo
            Field infoField = FlutterLoader.class.getDeclaredField("flutterApplicationInfo");
            infoField.setAccessible(true);
            FlutterApplicationInfo appInfo = (FlutterApplicationInfo) infoField.get(loader);

            // 2. 修改 AOT 库文件名
            Field soField = FlutterApplicationInfo.class.getDeclaredField("aotSharedLibraryName");
            soField.setAccessible(true);
            soField.set(appInfo, "libapp_l.so");

            // 3. 修改 Assets 目录名
            Field assetsDirField = FlutterApplicationInfo.class.getDeclaredField("flutterAssetsDir");
            assetsDirField.setAccessible(true);
            assetsDirField.set(appInfo, "flutter_assets_l");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * The two outcomes of showPermissionDialog. Both are called after the dialog has been
     * dismissed.
     */
    public interface InstallCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Must run on the main thread. show() comes before setContentView so the custom layout
     * replaces the content the dialog installs when it is shown. The dialog cannot be cancelled,
     * so it closes only through its two buttons.
     */
    public static void showPermissionDialog(Context context, String content, InstallCallback callback, String buttonName) {
        if (content == null) {
            content = "需要您授权开启权限";
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(ResourceIds.Layout.custom_dialog);
        TextView tv_dialogTitle = (TextView) window.findViewById(ResourceIds.Id.tv_dialogTitle);
        tv_dialogTitle.setText("授权提示");

        /**
         * 获取内容文本框
         */
        TextView tv_confirm = (TextView) window.findViewById(ResourceIds.Id.tv_AlertDialogMessage);
        tv_confirm.setText(content);

        /**
         * 设置按钮
         */
        TextView btn_cancel = (TextView) window.findViewById(ResourceIds.Id.btn_close);
        btn_cancel.setText("取消");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        window.findViewById(ResourceIds.Id.view_close);
        TextView btn_confirm = (TextView) window.findViewById(ResourceIds.Id.btn_ok);
        btn_confirm.setText(buttonName);
        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no callback, confirm opens RxApi's permission activity. Any exception from
                // either branch is printed and swallowed.
                alertDialog.dismiss();
                try {
                    if (callback != null) {
                        callback.onConfirm();
                    } else {
                        Intent permissionActivityIntent = RxApi.get().getPermissionActivityIntent(context);
                        context.startActivity(permissionActivityIntent);
                    }
                } catch (Throwable err) {
                    err.printStackTrace();
                }
            }
        });
        alertDialog.setCancelable(false);
    }

    /**
     * Returns false at once unless RomUtils.isFuntouch() holds. Otherwise it queries the
     * permission provider for this app's row, and currentstate 1 means the permission is granted.
     * A failed query or a missing row leaves the result false.
     */
    public static boolean checkVivoStartBgPermission(Context context, int permissionStatus, VUiKit.InstallCallback callback) {
        if (RomUtils.isFuntouch()) {

            boolean hasPermission = false;
            String startBgPkg = context.getPackageName();
            Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
            String selection = "pkgname = ?";
            String[] selectionArgs = new String[]{startBgPkg};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int currentState = cursor.getInt(cursor.getColumnIndex("currentstate"));
                        hasPermission = currentState == 1;
                    }
                    cursor.close();
                }
            } catch (Throwable err) {
                err.printStackTrace();
                CrashReport.postCatchedException(err);
            } finally {
                // Runs in finally, so it is evaluated after a caught error too, and sends the tips
                // message with an empty map only when the permission is granted and the status is
                // NOTICED_PERMISSION.
                if (hasPermission) {
                    if (permissionStatus == NOTICED_PERMISSION) {
                        HashMap<String, Object> map = new HashMap<>();
                        JavaMessageFlutterBridge.get().messageFlutter("showVivoStartBgPermissionTips", map);
                    }
                }
            }
            return hasPermission;
        }
        return false;
    }

}
