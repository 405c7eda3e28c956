/*
 * Tracks the sandbox's client processes and answers their activity-manager binder calls.
 * acquireProcess picks a free virtual pid slot with findFreePid and calls startProcess.
 * startProcess calls the stub content provider for that slot, gets back a real pid and a client
 * binder, and files the record in two tables: pidProcesses, keyed by the reported pid, and
 * nameProcesses, keyed by process name and uid. A death link on the client binder later removes
 * the record from both tables and notifies the shared ActivityDispatcher, which handles the
 * activity calls, mostly under this service's own monitor. Intent sender records live in a
 * separate map that a repeating handler task prunes every five minutes.
 */
package com.velvidex.raybox.core.server.am;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.velvidex.raybox.client.compat.PermissionCompat;
import com.velvidex.raybox.core.RxConfig;
import com.velvidex.raybox.core.StubManifest;
import com.velvidex.raybox.core.client.BroadcastIntentHelper;
import com.velvidex.raybox.core.client.IRxActivityManager;
import com.velvidex.raybox.core.client.IRxClient;
import com.velvidex.raybox.core.client.IRxHostHelper;
import com.velvidex.raybox.core.client.ProviderCaller;
import com.velvidex.raybox.core.client.RxActivityClient;
import com.velvidex.raybox.core.server.RxAppManagerService;
import com.velvidex.raybox.core.server.RxJobSchedulerService;
import com.velvidex.raybox.core.server.framework.RxProcessMap;
import com.velvidex.raybox.core.server.framework.RxSparseArray;
import com.velvidex.raybox.core.server.framework.RxUserHandle;
import com.velvidex.raybox.core.server.pm.PackageCache;
import com.velvidex.raybox.core.server.pm.PackagePersistence;
import com.velvidex.raybox.core.server.pm.RxPackageManagerService;
import com.velvidex.raybox.core.server.pm.RxPackageSetting;
import com.velvidex.raybox.core.vo.RxActivityRecord;
import com.velvidex.raybox.core.vo.RxAppTaskInfo;
import com.velvidex.raybox.core.vo.RxBadgeInfo;
import com.velvidex.raybox.core.vo.RxClientSettings;
import com.velvidex.raybox.core.vo.RxInstalledAppInfo;
import com.velvidex.raybox.core.vo.RxIntentSenderRecord;
import com.velvidex.raybox.core.vo.RxProcessRecord;
import com.velvidex.raybox.utils.RxLog;
import com.velvidex.raybox.utils.RxSingleton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import common.PermissionFilter;
import common.RxActions;
import helper.PackageHelper;

public class RxActivityManagerService extends IRxActivityManager.Stub {
    public static final String TAG = "RxActivityManagerService";
    /**
     * The constructor is private, so this factory, reached through get(), is the way other code
     * obtains the service.
     */
    private static final RxSingleton<RxActivityManagerService> instanceFactory = new RxSingleton<RxActivityManagerService>() {
        @Override
        protected RxActivityManagerService create() {
            return new RxActivityManagerService();
        }
    };
    /**
     * The dispatcher is given this service, so activity calls go out to it and process-death and
     * cleanup notices come back to it from here.
     */
    private final ActivityDispatcher activityDispatcher = new ActivityDispatcher(this);
    /**
     * Running client processes, keyed by pid.
     */
    private final RxSparseArray<RxProcessRecord> pidProcesses = new RxSparseArray<>();
    /**
     * Holds the same records as pidProcesses, looked up by process name plus rUid.
     * removeProcessRecord drops a record from both tables, and each table is guarded by its own
     * monitor.
     */
    private final RxProcessMap<RxProcessRecord> nameProcesses = new RxProcessMap<>();
    /**
     * Keyed by the intent sender's token binder and guarded by the map's own monitor, which is
     * separate from the process tables.
     */
    private final Map<IBinder, RxIntentSenderRecord> intentSenderRecords = new HashMap<>();
    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so the cleanup
     * task below runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Keys are package name, a helper-supplied separator and userId, and values are the flag from
     * setPackageFlag. isPackageNotified must build its key with the same concatenation.
     */
    private final Map<String, Boolean> packageFlags = new HashMap<>();
    /**
     * Remembers the last non-empty params bundle for each package, so a later acquireProcess call
     * that passes no params still hands the new process the earlier ones.
     */
    private final Map<String, Bundle> paramBundles = new HashMap<>();
    /**
     * Set from a raw binder by setHostHelper.
     */
    private IRxHostHelper hostHelper;

    private RxActivityManagerService() {
        // The sweep first runs 300000 ms (five minutes) after construction and reposts itself at
        // the end of each run, so it repeats for the service's lifetime.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // drop stale intent sender records
                synchronized (intentSenderRecords) {
                    for (Iterator<RxIntentSenderRecord> iterator = intentSenderRecords.values().iterator(); iterator.hasNext(); ) {
                        RxIntentSenderRecord isr = iterator.next();
                        // Records of type 2 are always dropped. Any other record is kept only
                        // while its PendingIntent exists and reports a target package.
                        if (isr.type == 2) {
                            iterator.remove();
                        } else {
                            PendingIntent intent = isr.getPendingIntent();
                            if (intent != null && intent.getTargetPackage() != null) {
                                // keep else remove it
                                continue;
                            }
                            iterator.remove();
                        }
                    }
                }
                handler.postDelayed(this, 300000L);
            }
        }, 300000L);
    }

    /**
     * find available process id
     *
     * @param isExt
     * @return -1 if not found else process id
     */
    private int findFreePid(boolean isExt, Set<Integer> acquiredPids) {
        // Returns the lowest virtual pid slot from 0 up to MAX_PROCESS_COUNT - 1 that is neither
        // in acquiredPids nor used by a live record in the same pool. Host and ext slots are
        // separate pools because isExt must match. Example: host records hold slots 0 and 1 and
        // acquiredPids is {2}; a host request returns 3, while an ext request returns 0.
        synchronized (pidProcesses) {
            int count = pidProcesses.size();
            for (int pid = 0; pid < StubManifest.MAX_PROCESS_COUNT; pid++) {
                boolean inUse = acquiredPids.contains(pid);
                for (int i = 0; i < count; i++) {
                    RxProcessRecord pr = pidProcesses.valueAt(i);
                    if (pr.rPid == pid && isExt == pr.isExt) {
                        inUse = true;
                        break;
                    }
                }
                if (!inUse) {
                    return pid;
                }
            }
            return -1;
        }
    }

    /**
     * Runs from the client binder's death callback. It takes each table's lock in turn, never both
     * at once, and then lets the dispatcher drop the activities that belonged to the process.
     */
    private void removeProcessRecord(RxProcessRecord record) {
        if (record != null) {
            synchronized (nameProcesses) {
                nameProcesses.remove(record.processName, record.rUid);
            }
            synchronized (pidProcesses) {
                pidProcesses.remove(record.pid);
            }
            activityDispatcher.onProcessDied(record);
        }
    }

    /**
     * Extract the virtual pid from the process name.
     *
     * @param processName the process name to parse
     * @return the virtual pid, or -1 if not a RayBox virtual process
     */
    private int parsePidFromProcessName(String processName) {
        // Maps a real process name back to its virtual pid slot by stripping a package-specific
        // prefix and parsing the rest as an int. The ext package is tested first, so it wins if
        // both package names match. Example: a name made of the prefix followed by "7" gives 7.
        // Nothing after the prefix, or non-digits, throws NumberFormatException and gives -1.
        if (processName == null) {
            return -1;
        }
        String prefix;
        if (!TextUtils.isEmpty(RxConfig.EXT_PACKAGE_NAME)
                && processName.startsWith(RxConfig.EXT_PACKAGE_NAME)) {
            prefix = RxConfig.EXT_PACKAGE_NAME
                    + o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{});
        } else if (processName.startsWith(RxConfig.HOST_PACKAGE_NAME)) {
            prefix = com.velvidex.raybox.core.RxCore.get().getHostPackageName()
                    + o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{});
        } else {
            return -1;
        }
        if (processName.startsWith(prefix)) {
            try {
                return Integer.parseInt(processName.substring(prefix.length()));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    private void ensureProcessCapacity() {
        // Despite its name, liveProcesses counts free slots. Example: if MAX_PROCESS_COUNT were 50
        // and 41 records were live, 9 slots remain, which is under 10, so every process is killed.
        int liveProcesses = StubManifest.MAX_PROCESS_COUNT - pidProcesses.size();
        if (liveProcesses < 10) {
            killLeastUsedProcesses();
        }
    }

    /**
     * Handles one per-process-name array from nameProcesses. It kills each record in it whose
     * application package matches, whatever its uid.
     */
    private static void killPackageProcesses(String packageName, String processName,
                                             RxSparseArray records) {
        for (int j = 0, N2 = records.size(); j < N2; j++) {
            RxProcessRecord r = (RxProcessRecord) records
                    .get(records
                            .keyAt(j));
            if (r != null) {
                ApplicationInfo info = r.applicationInfo;
                if (info != null) {
                    if (packageName.equals(info.packageName)) {
                        r.kill();
                    }
                }
            }
        }
    }

    public static RxActivityManagerService get() {
        return instanceFactory.get();
    }

    private RxProcessRecord startProcess(int uid, int vpid, ApplicationInfo info,
                                         String processName,
                                         boolean isExt, Bundle bundle) {
        // The record itself is sent as the settings token, so the client can hand it back to
        // identify its process. PackageCache.get is dereferenced without a check, so callers reach
        // this only after acquireProcess has confirmed the package setting exists.
        final RxProcessRecord record = new RxProcessRecord(info, processName, uid, vpid, isExt);
        RxPackageSetting ps = PackageCache.get(info.packageName);

        Bundle data = new Bundle();
        RxClientSettings clientSettings = new RxClientSettings();
        clientSettings.rPid = vpid;
        clientSettings.rUid = uid;
        clientSettings.packageName = info.packageName;
        clientSettings.processName = processName;
        clientSettings.primaryCpuAbi = ps.primaryCpuAbi;
        clientSettings.token = record;
        data.putParcelable(o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}), clientSettings);
        data.putStringArrayList(o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}),
                (ArrayList<String>) RxAppManagerService
                        .get().getPackageList());
        data.putStringArrayList(o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}),
                (ArrayList<String>) RxAppManagerService
                        .get().getSharedPackageList());

        data.putString(o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}), RxAppManagerService
                .get().getConfig());
        data.putBundle(o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}), bundle);
        if (bundle != null) {
            record.paramBundle = bundle;
        }
        // The stub provider for this slot and pool starts and initialises the client. A null reply
        // means the start failed, and the record is discarded before it enters either table.
        Bundle result = ProviderCaller.call(StubManifest.getStubAuthority(vpid, isExt),
                o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}), null, data, isExt);
        if (result == null) {
            return null;
        }
        // pid is the real pid the stub reports, and it keys pidProcesses. Lookups by
        // Binder.getCallingPid in setActivityResult and addPackageToCaller depend on this.
        record.pid = result.getInt(
                o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}));
        IBinder binder = result.getBinder(
                o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}));
        IRxClient client = IRxClient.Stub.asInterface(binder);
        // asInterface yields null when the reply carried no binder. The half-started process is
        // then killed so it does not hold the slot.
        if (client == null) {
            // error , kill the process
            record.kill();
            return null;
        }
        // drop the record once the client binder dies
        try {
            // Unlinking first stops a second death notice for the same binder, and then the record
            // leaves both tables.
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    binder.unlinkToDeath(this, 0);
                    removeProcessRecord(record);
                }
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        record.client = client;
        try {
            // If fetching the application thread fails, the record is still filed, with
            // applicationThread left unset.
            IBinder appThread = client.getAppThread();
            record.applicationThread = com.velvidex.raybox.client.compat.ApplicationThreadCompat.asInterface(appThread);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The record is put in the name table before the pid table, and it is returned while the
        // pid lock is still held.
        synchronized (nameProcesses) {
            nameProcesses.put(record.processName, record.rUid, record);
        }
        synchronized (pidProcesses) {
            pidProcesses.put(record.pid, record);
            return record;
        }
    }

    /**
     * Resolve the process name from a process id.
     */
    private String getProcessNameByPid(int pid) {
        // Scans the running processes reported by RxCore and returns null when none has this pid.
        List<ActivityManager.RunningAppProcessInfo> processes =
                com.velvidex.raybox.core.RxCore.get().getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * Looks up only the entry for this uid in one process name's array, so other users' copies of
     * the same package survive.
     */
    private static void killUserPackageProcesses(int uid, String packageName, String processName, RxSparseArray records) {
        RxProcessRecord r = (RxProcessRecord) records.get(uid);
        if (r != null) {
            ApplicationInfo info = r.applicationInfo;
            if (info != null) {
                if (packageName.equals(info.packageName)) {
                    r.kill();
                }
            }
        }
    }

    @Override
    public Map getUserPackageMap() {
        // Groups the package names of running clients by userId, listing each package once per
        // user. A client whose isAppRunning returns false or throws is left out. Example: two
        // user-0 records of package a and one user-10 record of b give {0:[a], 10:[b]}.
        Map<Integer, List<String>> map = new HashMap<>();
        synchronized (pidProcesses) {
            for (int i = 0, N = pidProcesses.size(); i < N; i++) {
                RxProcessRecord r = pidProcesses.valueAt(i);
                try {
                    if (r.client.isAppRunning()) {
                        int userId = r.userId;
                        List<String> pkgs;
                        if (map.containsKey(userId)) {
                            pkgs = map.get(userId);
                        } else {
                            pkgs = new ArrayList<>();
                        }
                        String packageName = r.applicationInfo.packageName;
                        if (!pkgs.contains(packageName)) {
                            pkgs.add(packageName);
                            map.put(userId, pkgs);
                        }
                    }
                } catch (Exception e) {
                    //ignoring intentionally
                }
            }
            return map;
        }
    }

    @Override
    public String getActivityPackage(IBinder token, int rUid) {
        return activityDispatcher.getActivityPackage(rUid, token);
    }

    @Override
    public void releaseActivityRecord(int userId, IBinder token) {
        activityDispatcher.releaseActivityRecord(userId, token);
    }

    @Override
    public List<String> getProcessPackageList(int pid) {
        synchronized (pidProcesses) {
            RxProcessRecord record = pidProcesses.get(pid);
            if (record != null) {
                // Returns a copy, so the caller cannot change the record's list, and an empty list
                // when the pid is unknown.
                return new ArrayList<>(record.pkgList);
            }
        }
        return Collections.emptyList();
    }

    @Override
    public int resolveIntentCode(Intent intent) {
        // Any Throwable from the dispatcher is turned into START_FAILED rather than being thrown
        // back over binder.
        synchronized (this) {
            try {
                return activityDispatcher.resolveIntentCode(intent);
            } catch (Throwable t) {
                t.printStackTrace();
                return RxActivityClient.START_FAILED;
            }
        }
    }

    @Override
    public String getCallingPackage(IBinder token, int rUid) {
        return activityDispatcher.getCallingPackage(rUid, token);
    }

    public void sendBroadcastAsUser(Intent intent, RxUserHandle user) {
        // The user id extra is added only when a user is given, and the intent goes out through
        // the host context after BroadcastIntentHelper has prepared it.
        BroadcastIntentHelper.get()
                .prepare(intent);
        Context context = com.velvidex.raybox.core.RxCore.get().getContext();
        if (user != null) {
            intent.putExtra(o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}), user.getIdentifier());
        }
        context.sendBroadcast(intent);
    }

    @Override
    public void setPackageFlag(String pkg, boolean stopped, int userId) {
        synchronized (packageFlags) {
            // Builds the same package, separator and userId key that isPackageNotified reads.
            packageFlags.put(pkg + o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}) + userId, stopped);
        }
    }

    @Override
    public void showPackageToast(final String message, String packageName) {
        // Does nothing for an unknown package. Toasts for main-package apps are posted to the main
        // Looper because Toast needs a Looper thread, and every other package is routed to the ext
        // manager.
        RxInstalledAppInfo info = RxAppManagerService.get().getInstalledAppInfo(packageName);
        if (info == null) {
            return;
        }
        if (info.isMainPackageApp()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(com.velvidex.raybox.core.RxCore.get().getContext(),
                            message,
                            Toast.LENGTH_LONG).show();
                }
            });
        } else {
            com.velvidex.raybox.core.server.ext.RxExtManager.get().showToast(message, packageName);
        }
    }

    @Override
    public int getClientRPid(String processName, String packageName, int userId) {
        // Looks only at an already running, pingable record and never starts one. It returns -1
        // otherwise.
        RxProcessRecord r = findRunningRecord(processName, packageName, userId);
        if (r != null) {
            return r.getClientSettings().rPid;
        }
        return -1;
    }

    @Override
    public int startActivities(Intent[] intents, IBinder resultTo, Bundle options, String resolvedType, int callingUserId
    ) {
        synchronized (this) {
            // Every intent is resolved before anything starts, so a single unresolvable intent
            // fails the whole batch with START_FAILED.
            ActivityInfo[] infos = new ActivityInfo[intents.length];
            for (int i = 0; i < intents.length; i++) {
                ActivityInfo info = RxActivityClient.get().resolveActivityInfo(intents[i], callingUserId);
                if (info == null) {
                    return RxActivityClient.START_FAILED;
                }
                infos[i] = info;
            }
            return activityDispatcher.startActivities(callingUserId, intents, infos, resultTo, options);
        }
    }

    @Override
    public ComponentName getActivityComponent(IBinder token, int rUid) {
        return activityDispatcher.getActivityComponent(rUid, token);
    }

    @Override
    public void sendToClients(Bundle data) throws RemoteException {
        synchronized (pidProcesses) {
            // Works on a copy of the pid table. A blank or missing package in the bundle sends the
            // data to every client, otherwise only to clients whose settings package matches. A
            // RemoteException from one client ends the loop and propagates to the caller.
            RxSparseArray records = new RxSparseArray<>();
            for (int i = 0, N = pidProcesses.size(); i < N; i++) {
                RxProcessRecord r = pidProcesses.valueAt(i);
                records.put(r.pid, r);
            }

            String packageName = data.getString(o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}), "");
            for (int i = 0, N = records.size(); i < N; i++) {
                RxProcessRecord r = (RxProcessRecord) records.valueAt(i);
                String pkg = r.getClientSettings().packageName;
                if (TextUtils.isEmpty(packageName) || pkg.equals(packageName)) {
                    r.client.sendData(data);
                }
            }
        }
    }

    @Override
    public boolean isPackageRunning(String packageName, int userId) {
        // Only the record whose process name equals the package name for this user counts, and the
        // loop stops at the first such record. Its isAppRunning answer decides the result, and an
        // exception counts as not running.
        boolean isRunning;
        synchronized (pidProcesses) {
            isRunning = false;
            for (int i = 0, N = pidProcesses.size(); i < N; i++) {
                RxProcessRecord r = pidProcesses.valueAt(i);
                if (r.userId != userId) {
                    continue;
                }
                if (r.applicationInfo.packageName.equals(packageName) && r.processName.equals(packageName)) {
                    try {
                        if (r.client.isAppRunning()) {
                            isRunning = true;
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    break;
                }
            }
        }
        return isRunning;
    }

    @Override
    public String getProcessName(int pid) {
        synchronized (pidProcesses) {
            RxProcessRecord r = pidProcesses.get(pid);
            if (r != null) {
                return r.processName;
            }
            return null;
        }
    }

    @Override
    public boolean hasPackageProcess(String packageName, int userId) {
        // A userId of -1 matches every user. pkgList includes packages added through
        // addPackageToCaller, not only each record's own package.
        synchronized (pidProcesses) {
            for (int i = 0, N = pidProcesses.size(); i < N; i++) {
                RxProcessRecord r = pidProcesses.valueAt(i);
                if (userId != -1 && r.userId != userId) {
                    continue;
                }
                if (r.pkgList.contains(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void setActivityResult(IBinder who, IBinder token, int requestCode) {
        // The caller is identified by its real calling pid, matching the keys startProcess stores.
        // Calls from unknown pids are ignored.
        int rPid = Binder.getCallingPid();
        RxProcessRecord r;
        synchronized (pidProcesses) {
            r = pidProcesses.get(rPid);
        }
        if (r != null) {
            activityDispatcher.attachActivity(r, token, requestCode, (RxActivityRecord) who);
        }
    }

    @Override
    public void stopPackage(String packageName, int userId) {
        // A userId of -1 matches every user. Matching processes have their activities stopped
        // through the dispatcher but are not killed.
        synchronized (pidProcesses) {
            for (int i = 0, N = pidProcesses.size(); i < N; i++) {
                RxProcessRecord r = pidProcesses.valueAt(i);
                if (userId != -1 && r.userId != userId) {
                    continue;
                }
                if (r.pkgList.contains(packageName)) {
                    activityDispatcher.stopActivities(r);
                }
            }
        }
    }

    @Override
    public void removePendingIntent(IBinder intentSender) {
        if (intentSender == null) {
            return;
        }
        synchronized (intentSenderRecords) {
            intentSenderRecords.remove(intentSender);
        }
    }

    public void killLeastUsedProcesses() {
        // Cancels scheduled jobs for each record's rUid and kills every recorded process, not a
        // subset, iterating a snapshot of the pid table. Records leave the tables only when their
        // binder death callbacks run removeProcessRecord.
        synchronized (pidProcesses) {
            RxSparseArray records = new RxSparseArray<>();
            for (int i = 0, N = pidProcesses.size(); i < N; i++) {
                RxProcessRecord r = pidProcesses.valueAt(i);
                records.put(r.pid, r);
            }
            for (int i = 0, N = records.size(); i < N; i++) {
                RxProcessRecord r = (RxProcessRecord) records.valueAt(i);
                RxJobSchedulerService.get().cancelAll(r.rUid);
                r.kill();
            }
        }
    }

    @Override
    public boolean isProcessAlive(int rPid) {
        // Checks whether the pid table has an entry for this key.
        synchronized (pidProcesses) {
            return pidProcesses.get(rPid) != null;
        }
    }

    public String getProcessPackageName(int rPid) {
        synchronized (pidProcesses) {
            RxProcessRecord r = pidProcesses.get(rPid);
            if (r != null) {
                return r.applicationInfo.packageName;
            }
            return null;
        }
    }

    @Override
    public IBinder getContentProvider(ProviderInfo info, int userId)
            throws RemoteException {
        RxProcessRecord r;
        // The process is found or started under this service's monitor, but the remote provider
        // request is made after releasing it. The method returns null if no process is available
        // or the client call fails.
        synchronized (this) {
            r = acquireProcess(info.processName, info.packageName, userId, -1, null
            );
        }
        if (r != null) {
            try {
                return r.client.acquireProviderClient(info);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public RxProcessRecord acquireProcess(String processName, String packageName, int userId, int callerPid, Bundle params) {
        // This can kill every process before the new one is requested, when too few slots remain.
        ensureProcessCapacity();
        RxPackageSetting ps = PackageCache.get(packageName);
        if (ps == null) {
            return null;
        }
        // Packages not installed in the host run in the ext pool, and the call fails with null
        // when ext is unavailable.
        boolean isExt = !ps.isInHost();
        if (isExt) {
            if (!com.velvidex.raybox.core.server.ext.RxExtManager.get().isExtAvailable()) {
                return null;
            }
        }

        RxPackageManagerService pms = RxPackageManagerService.get();

        ApplicationInfo info = pms.getApplicationInfo(packageName, 0, userId);
        if (info == null) {
            RxLog.e(o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{})
            );
            return null;
        }
        // The first launch for a user marks the package as launched and saves package persistence
        // once.
        if (!ps.isLaunched(userId)) {
            ps.setLaunched(userId, true);
            PackagePersistence.get().save();
        }
        // The uid combines the user with the package's appId, and it is the uid part of the
        // nameProcesses key.
        int NEW_UID = RxUserHandle.getUid(userId, ps.appId);

        synchronized (this) {
            // Non-empty params replace the cached bundle for the package. Null or empty params
            // fall back to the cached one, which may also be null.
            if (params != null && !params.isEmpty()) {
                paramBundles.put(packageName, params);
            } else {
                params = paramBundles.get(packageName);
            }
            // A known caller slot skips the name lookup and starts a record directly in that slot.
            // forwardCallerRequest uses this path.
            if (callerPid != -1) {
                return startProcess(NEW_UID, callerPid, info, processName, isExt, params);
            }
            RxProcessRecord r;
            synchronized (nameProcesses) {
                r = nameProcesses.get(processName, NEW_UID);
            }
            if (r == null) {
                // Starting one particular helper-named process also broadcasts a helper-named
                // intent that carries the userId.
                if (processName.equals(o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}))) {
                    Intent intent = new Intent(o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}));
                    intent.putExtra(o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}), userId);
                    com.velvidex.raybox.core.RxCore
                            .get()
                            .getContext()
                            .sendBroadcast(intent);
                }
                // Makes up to 3 attempts. A full table kills every process and sleeps 500 ms while
                // holding this monitor. A slot whose start failed is added to acquiredPids so the
                // next attempt skips it. Example: slot 4 fails, and attempt two tries slot 5.
                // After three failures the method returns null.
                Set<Integer> acquiredPids = Collections.synchronizedSet(new HashSet<Integer>());
                int retries = 3;
                while (retries-- > 0) {
                    int vpid = findFreePid(isExt, acquiredPids);
                    if (vpid < 0) {
                        // no free pid: kill the running processes and wait for them to exit
                        killLeastUsedProcesses();
                        RxLog.d(TAG,
                                o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{})
                        );
                        SystemClock.sleep(500);
                        continue;
                    }
                    r = startProcess(NEW_UID, vpid, info, processName, isExt, params);
                    if (r != null) {
                        return r;
                    }
                    acquiredPids.add(vpid);
                }
                return null;
            }
            // An existing process keeps running and only receives the newest params bundle.
            if (params != null) {
                r.paramBundle = params;
            }
            return r;
        }
    }

    @Override
    public int checkPermission(boolean isExt, String permission, int pid, int uid, String packageName) {
        RxLog.d(o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}), o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}) + permission + o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}) + packageName
        );
        // Order matters here. Fixed grants come first, then the deny checks (two fixed names,
        // PermissionFilter, PermissionCompat), and only then the uid 0 grant, so even uid 0 is
        // refused anything denied earlier.
        if (permission == null) {
            return PackageManager.PERMISSION_DENIED;
        }
        if (o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}).equals(
                permission)) {
            return PackageManager.PERMISSION_GRANTED;
        }
        if (o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}).equals(
                permission)) {
            return PackageManager.PERMISSION_GRANTED;
        }
        if (o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}).equals(
                permission)) {
            return PackageManager.PERMISSION_GRANTED;
        }
        if (o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}).equals(
                permission)
                || o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}).equals(
                permission)
                || PermissionFilter.isDenied(permission)
                || PermissionCompat.isBlocked(
                permission)) {
            return PackageManager.PERMISSION_DENIED;
        }
        if (o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}).equals(
                permission)) {
            return PackageManager.PERMISSION_GRANTED;
        }
        if (uid == 0) {
            // root uid, system user
            return PackageManager.PERMISSION_GRANTED;
        }
        // This permission is granted early only when the caller pid's recorded process name equals
        // a fixed name, and otherwise it falls through.
        if (o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}).equals(
                permission)) {
            if (o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}).equals(
                    getProcessName(pid))) {
                return PackageManager.PERMISSION_GRANTED;
            }
        }

        // Only the first privileged package among the uid's packages is considered, because the
        // loop breaks after it. It grants two fixed permissions, and everything else falls through
        // to the package manager's per-package check.
        String[] array = RxPackageManagerService.get().getPackagesForUid(uid);
        if (array != null && array.length > 0) {
            for (String pkg : array) {
                if (PackageHelper.isPrivileged(
                        pkg)) {
                    if (o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}).equals(permission)
                            || o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}).equals(
                            permission)) {
                        RxLog.d(TAG,
                                o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}) + permission + o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}) + Arrays.toString(array)
                        );
                        return PackageManager.PERMISSION_GRANTED;
                    }
                    break;
                }
            }
        }

        return RxPackageManagerService.get().checkPermission(
                isExt,
                permission,
                packageName);
    }

    @Override
    public void dispatchToClients(Bundle bundle) throws RemoteException {
        // Sends the bundle to every client through a snapshot of the pid table. A RemoteException
        // stops delivery to the remaining clients and propagates.
        synchronized (pidProcesses) {
            RxSparseArray allClients = new RxSparseArray<>();
            for (int i = 0; i < pidProcesses.size(); i++) {
                RxProcessRecord r = pidProcesses.valueAt(i);
                allClients.put(r.pid, r);
            }
            for (int i = 0, N = allClients.size(); i < N; i++) {
                RxProcessRecord r = (RxProcessRecord) allClients.valueAt(i);
                r.client.dispatchData(bundle);
            }
        }
    }

    @Override
    public boolean isAppAlive(String packageName, int userId, boolean equalsProcess) {
        // With equalsProcess set, only the record whose process name equals the package name
        // counts. The first matching record decides the result, and an exception counts as not
        // alive.
        synchronized (pidProcesses) {
            boolean isAlive = false;
            for (int i = 0; i < pidProcesses.size(); i++) {
                RxProcessRecord ap = pidProcesses.valueAt(i);
                if (ap.userId != userId) {
                    continue;
                }
                if (ap.applicationInfo.packageName.equals(packageName)) {
                    if (equalsProcess && !ap.processName.equals(packageName)) {
                        continue;
                    }
                    try {
                        if (ap.client.isAppRunning()) {
                            isAlive = true;
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
            }
            return isAlive;
        }
    }

    public void cleanupAllProcesses() {
        // Runs the external command for each pid while copying the table, then has the dispatcher
        // clean up each copied record.
        synchronized (pidProcesses) {
            RxSparseArray processes = new RxSparseArray<>();
            for (int i = 0, N = pidProcesses.size(); i < N; i++) {
                RxProcessRecord r = pidProcesses.valueAt(i);
                processes.put(r.pid, r);
                runProcessCommand(r.pid);
            }
            for (int i = 0, N = processes.size(); i < N; i++) {
                RxProcessRecord r = (RxProcessRecord) processes.valueAt(i);
                activityDispatcher.cleanupProcess(r);
            }
        }
    }

    /**
     * Launches a helper-supplied command with the pid appended. It does not wait for the command,
     * and it ignores an IOException.
     */
    public void runProcessCommand(int pid) {
        try {
            Runtime.getRuntime().exec(
                    o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{})
                            + pid);
        } catch (IOException e) {
            //ignoring intentionally
        }
    }

    @Override
    public void sendBadgeUpdate(RxBadgeInfo badgeInfo) {
        // Broadcasts the badge's user, package and count as extras through the host context.
        Intent intent = new Intent(RxActions.ACTION_BADGE_UPDATE);
        intent.putExtra(o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}),
                badgeInfo.userId);
        intent.putExtra(o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}),
                badgeInfo.packageName);
        intent.putExtra(o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}),
                badgeInfo.count);

        Context context = com.velvidex.raybox.core.RxCore
                .get().getContext();
        context.sendBroadcast(intent);
    }

    public void onInit() {
    }

    @Override
    public RxClientSettings getClientSettings(String processName, String packageName, int userId) {
        // Unlike getClientSettingsOf, this may start the process in order to return its settings.
        RxProcessRecord record = acquireProcess(processName, packageName, userId, -1, null
        );
        if (record != null) {
            return record.getClientSettings();
        }
        return null;
    }

    @Override
    public RxAppTaskInfo getTaskInfo(int userId) {
        return activityDispatcher.getTaskInfo(userId);
    }

    @Override
    public RxIntentSenderRecord getIntentSenderRecord(IBinder intentSender) {
        // A null token yields null without taking the lock.
        if (intentSender != null) {
            synchronized (intentSenderRecords) {
                return intentSenderRecords.get(intentSender);
            }
        }
        return null;
    }

    @Override
    public void removePackage(String packageName, int userId) {
        // A userId of -1 matches every user. The package is removed from pkgList before the kill,
        // so hasPackageProcess stops seeing it even before the death callback drops the record.
        synchronized (pidProcesses) {
            for (int i = 0, N = pidProcesses.size(); i < N; i++) {
                RxProcessRecord r = pidProcesses.valueAt(i);
                if (userId != -1 && r.userId != userId) {
                    continue;
                }
                String pn = r.applicationInfo.packageName;
                if (pn.equals(packageName)) {
                    r.pkgList.remove(pn);
                    r.kill();
                }
            }
        }
    }

    @Override
    public void setHostHelper(IBinder helperBinder) {
        this.hostHelper = IRxHostHelper.Stub.asInterface(helperBinder);
    }

    @Override
    public void forwardCallerRequest(String packageName, String processName, int userId, Bundle params) {
        // Calls already coming from a tracked client are ignored. For others, the caller's real
        // process name gives its slot number, and acquireProcess starts a record in that slot.
        // Example: a name ending in the prefix plus "2" starts in slot 2. Names that cannot be
        // parsed do nothing.
        int callerPid = Binder.getCallingPid();
        // Fast path: if this caller is already a virtual process, no need to forward.
        synchronized (pidProcesses) {
            if (pidProcesses.get(callerPid) != null) {
                return;
            }
        }
        // Resolve the calling client's process name from the running processes.
        String callerClientProcess = getProcessNameByPid(callerPid);
        if (callerClientProcess != null) {
            int vpid = parsePidFromProcessName(callerClientProcess);
            if (vpid != -1) {
                acquireProcess(processName, packageName, userId, vpid, params
                );
            }
        }
    }

    @Override
    public List<ActivityManager.RunningServiceInfo> getRunningServices(String packageName, int maxNum, int flags, int callingUid) {
        // Clients whose binder is dead or fails a ping are skipped. The combined list is cut to
        // maxNum entries, and the cut list is a subList view of the collected list.
        List<ActivityManager.RunningServiceInfo> result = new ArrayList<>();
        synchronized (pidProcesses) {
            for (int i = 0; i < pidProcesses.size(); i++) {
                RxProcessRecord r = pidProcesses.valueAt(i);
                if (r == null) {
                    continue;
                }
                if (r.pkgList.contains(packageName)) {
                    if (!r.client.asBinder().isBinderAlive() || !r.client.asBinder().pingBinder()) {
                        continue;
                    }
                    try {
                        List<ActivityManager.RunningServiceInfo> services = r.client.getRunningServices();
                        result.addAll(services);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (result.size() > maxNum) {
            return result.subList(0, maxNum);
        }
        return result;
    }

    @Override
    public boolean isPackageNotified(String packageName, int userId) {
        synchronized (packageFlags) {
            // Returns true only when a flag is stored and is false. A missing entry gives false.
            Boolean notified = packageFlags.get(packageName + o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}) + userId);
            return notified != null && !notified;
        }
    }

    /**
     * Collects the trimmed, non-blank lines of the command's output. An IOException returns null
     * rather than an empty list, so callers can tell a failed run from one that printed nothing.
     */
    public List<String> readCommandOutput(int pid) {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(o0Ooooo.Oo0o0oO0_2.OOOOO0O(new byte[]{}, new byte[]{}) + pid);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String s;
            while ((s = reader.readLine()) != null) {
                if (!s.trim().equals("")) {
                    lines.add(s.trim());
                }
            }
            reader.close();
            return lines;
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean isTokenValid(int rUid, IBinder token) {
        synchronized (this) {
            return activityDispatcher.isTokenValid(rUid, token);
        }
    }

    @Override
    public boolean hasClientBinder(IBinder binder) throws RemoteException {
        // Asks each client over binder whether it holds this binder, while holding the pid lock. A
        // RemoteException propagates.
        synchronized (pidProcesses) {
            for (int i = 0; i < pidProcesses.size(); i++) {
                RxProcessRecord proc = pidProcesses.valueAt(i);
                if (proc.client != null && proc.client.containsBinder(binder)) {
                    return true;
                }
            }
        }
        return false;
    }

    public RxProcessRecord findRunningRecord(String processName, String packageName, int userId) {
        // Never starts a process. It requires a package setting and app info for the user, and
        // returns the record only if its client answers a ping.
        RxPackageSetting setting = PackageCache.get(packageName);
        if (setting == null) {
            return null;
        }

        RxPackageManagerService pms = RxPackageManagerService.get();

        ApplicationInfo info = pms.getApplicationInfo(packageName, 0, userId);
        if (info == null) {
            return null;
        }

        int NEW_UID = RxUserHandle.getUid(userId, setting.appId);
        RxProcessRecord r = nameProcesses.get(processName, NEW_UID);
        if (r != null) {
            if (r.client.asBinder().pingBinder()) {
                return r;
            }
        }
        return null;
    }

    @Override
    public void updateIntentSender(RxIntentSenderRecord isr, int autoCancel) {
        // Tokens are unique keys. A known token updates the stored record in place, so anyone
        // already holding that record sees the new values.
        if (isr == null || isr.token == null) {
            return;
        }
        synchronized (intentSenderRecords) {
            RxIntentSenderRecord old = intentSenderRecords.get(isr.token);
            if (old == null) {
                intentSenderRecords.put(isr.token, isr);
            } else {
                old.update(isr);
            }
        }
    }

    public void killPackageEverywhere(String packageName) {
        // Applies the package kill to every process name and every uid in the name table.
        synchronized (nameProcesses) {
            nameProcesses.getMap().forEach(
                    (processName, records) -> killPackageProcesses(packageName, processName, records)
            );
        }
    }

    @Override
    public boolean hasActivityRecord(int userId, IBinder token) {
        return activityDispatcher.findActivityRecord(userId, token) != null;
    }

    @Override
    public RxClientSettings getClientSettingsOf(String processName, String packageName, int userId) {
        RxProcessRecord r = findRunningRecord(processName, packageName, userId);
        if (r != null) {
            return r.getClientSettings();
        }
        return null;
    }

    @Override
    public void removeActivityRecord(int userId, IBinder token) {
        activityDispatcher.removeActivityRecord(userId, token);
    }

    @Override
    public void stopProcessesByPrefix(String namePrefix, int userId) {
        // A userId of -1 matches every user. The owning package is removed from pkgList, and every
        // process whose name starts with the prefix is killed.
        synchronized (pidProcesses) {
            for (int i = 0, N = pidProcesses.size(); i < N; i++) {
                RxProcessRecord r = pidProcesses.valueAt(i);
                if (userId != -1 && r.userId != userId) {
                    continue;
                }
                if (r.processName.startsWith(namePrefix)) {
                    String pn = r.applicationInfo.packageName;
                    r.pkgList.remove(pn);
                    r.kill();
                }
            }
        }
    }

    @Override
    public void addPackageToCaller(String packageName) {
        // The caller is found by real calling pid. Adding the package here makes
        // hasPackageProcess, stopPackage and getRunningServices treat this process as hosting it.
        int rPid = Binder.getCallingPid();
        RxProcessRecord r = pidProcesses.get(rPid);
        if (r != null) {
            r.pkgList.add(packageName);
        }
    }

    @Override
    public int getCallerUid(int pid) {
        // Tracked pids return their rUid, and this service's own process counts as SYSTEM_UID. Any
        // other pid gets the fixed value 9000.
        synchronized (pidProcesses) {
            RxProcessRecord r = pidProcesses.get(pid);
            if (r != null) {
                return r.rUid;
            }
        }
        if (pid == android.os.Process.myPid()) {
            return android.os.Process.SYSTEM_UID;
        }
        return 9000;
    }

    @Override
    public void stopPackageProcesses(String packageName, int userId) {
        // A userId of -1 kills the package for all users. Otherwise only the record for this
        // user's uid is killed under each process name, and an unknown package does nothing.
        if (userId == -1) {
            killPackageEverywhere(packageName);
            return;
        }
        synchronized (nameProcesses) {
            RxPackageSetting ps = PackageCache.get(packageName);
            if (ps == null) {
                return;
            }
            int uid = RxUserHandle.getUid(userId, ps.appId);
            nameProcesses.getMap().forEach(
                    (processName, records) -> killUserPackageProcesses(uid,
                            packageName, processName, records)
            );
        }
    }

    @Override
    public int startActivity(Intent intent, ActivityInfo info, IBinder resultTo, String resolvedType, int requestCode, Bundle options, String callingPackage, int callingUserIdO) {
        // Runs under this service's monitor like the other start calls, and any Throwable is
        // returned as START_FAILED.
        synchronized (this) {
            try {
                return activityDispatcher.startActivity(callingUserIdO, intent, info, resultTo, options, resolvedType, requestCode);
            } catch (Throwable t) {
                t.printStackTrace();
                return RxActivityClient.START_FAILED;
            }
        }
    }
}
