/*
 * Answers package-manager queries for apps running inside the container from its own package cache
 * (RxPackageCache) and component resolver, not from the host system. Most entry points first check
 * that the requested user exists and widen the match flags. They then look up the cached RxPackage
 * and its RxPackageSetting (held in mExtras) and build per-user info objects through
 * RxPackageInfoBuilder, usually passing them through RxCompat.fixInfo. Intent queries either
 * resolve an explicit component directly or hand off to a resolver, optionally limited to one
 * package. Many reads lock on RxPackageCache.class, installs are serialized on the installer
 * instance, and onSystemReady must run before per-user component state is used.
 */
package com.velvidex.raybox.core.server.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.velvidex.raybox.client.compat.RxCompat;
import com.velvidex.raybox.core.RxCore;
import com.velvidex.raybox.core.RxCoreUtils;
import com.velvidex.raybox.core.client.IRxPackageManager;
import com.velvidex.raybox.core.client.RxClientManager;
import com.velvidex.raybox.core.client.RxClientPackages;
import com.velvidex.raybox.core.server.RxUserComponentState;
import com.velvidex.raybox.core.server.account.RxUserManagerService;
import com.velvidex.raybox.core.server.framework.RxUserHandle;
import com.velvidex.raybox.core.server.pm.installer.RxPackageInstaller;
import com.velvidex.raybox.core.server.pm.installer.RxPackageInstallerService;
import com.velvidex.raybox.core.vo.RxInstallParams;
import com.velvidex.raybox.core.vo.RxInstallResult;
import com.velvidex.raybox.core.vo.RxPackage;
import com.velvidex.raybox.core.vo.RxReceiverInfo;
import com.velvidex.raybox.utils.RxLog;
import com.velvidex.raybox.utils.RxSignatureUtils;
import com.velvidex.raybox.utils.RxSingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import decoder.StringDecoder;

/**
 * Binder-side implementation of IRxPackageManager; a single process-wide instance is handed out by
 * get() through the RxSingleton holder below.
 */
public class RxPackageManagerService extends IRxPackageManager.Stub {

    private static final String TAG = "RxPackageManagerService";

    // 创建对象
    private static final RxSingleton<RxPackageManagerService> instanceHolder = new RxSingleton<RxPackageManagerService>() {
        // Called by RxSingleton to build the instance, so construction (and the field initializers
        // below) happens when get() is first called.
        @Override
        protected RxPackageManagerService create() {
            return new RxPackageManagerService();
        }
    };

    /**
     * Static alias table keyed by package name, so it is shared by every instance; it is filled
     * once by registerDefaultEntry.
     */
    private static HashMap<String, String[]> sPackageAliases = new HashMap<>();
    /**
     * Guards registerDefaultEntry so the alias table is populated only on the first call.
     */
    private static boolean sInitialized = false;

    /**
     * Idempotent: the flag is set before the put, so any later call returns at once and the entry
     * is never added twice.
     */
    private void registerDefaultEntry() {
        if (sInitialized) return;
        sInitialized = true;
        // Registers a decoded package key mapped to an empty alias array.
        sPackageAliases.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new String[]{});
    }

    /**
     * Performs installs, and also serves as the monitor that serializes installPackage calls.
     */
    private RxPackageInstaller installerService = new RxPackageInstaller();

    /**
     * Final per-user component state; it is initialized in onSystemReady and exposed through
     * getUserComponentState.
     */
    private final RxUserComponentState userComponentState = new RxUserComponentState();

    /**
     * Index of activities, receivers, services, providers and permissions that every query method
     * below consults.
     */
    private RxComponentResolver componentResolver = new RxComponentResolver();

    /**
     * Per-user component state is initialized before the alias entry is registered; call this once
     * the system side is ready and before serving queries that depend on that state.
     */
    public void onSystemReady() {
        userComponentState.init();
        registerDefaultEntry();
    }

    // 获取安装器
    @Override
    public IBinder getInstallerBinder() {
        // Returns the binder from the RxPackageInstallerService singleton rather than the
        // installerService field.
        return RxPackageInstallerService.get();
    }

    @Override
    public String[] queryPackageConfigs(String packageName) {
        // Locks on the resolver class, not on RxPackageCache.class as most other readers do.
        synchronized (RxComponentResolver.class) {
            return getComponentResolver().getPackageConfigs(packageName);
        }
    }

    @Override
    public int getPackageUid(String pkg, int userId) {
        // Throws SecurityException for an unknown user before any lookup happens.
        enforceUserAccess(userId);
        RxPackage p = RxPackageCache.getPackage(pkg);
        if (p != null) {
            // The uid is composed from the user id and the appId stored in the package setting; a
            // package that is not cached yields -1.
            return RxUserHandle.getUid(userId, ((RxPackageSetting) p.mExtras).appId);
        }
        return -1;
    }

    @Override
    public String[] getPackagesForUid(int uid) {
        // The user is derived from the uid itself, so access is checked against that user.
        int userId = RxUserHandle.getUserId(uid);
        enforceUserAccess(userId);
        synchronized (RxPackageCache.class) {
            List<String> packageNames = new ArrayList<>(2);
            for (RxPackage p : RxPackageCache.getPackages().values()) {
                // Several packages can share one appId, so every package whose composed uid equals
                // the argument is collected, not just the first.
                if (RxUserHandle.getUid(userId, ((RxPackageSetting) p.mExtras).appId) != uid) {
                    continue;
                }
                packageNames.add(p.packageName);
            }
            // Returns null rather than an empty array when no package matches, after logging a
            // warning.
            if (packageNames.isEmpty()) {
                RxLog.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return null;
            }
            return packageNames.toArray(new String[0]);
        }
    }

    /**
     * Delegates the reset to each cached package's setting; packages that were never installed for
     * the user are visited too.
     */
    public void resetPackageUserState(int userId) {
        for (RxPackage p : RxPackageCache.getPackages().values()) {
            RxPackageSetting ps = (RxPackageSetting) p.mExtras;
            ps.resetUserState(userId);
        }
    }

    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags, int userId) {
        // A null component is ignored silently, with no user check and no state change.
        if (componentName == null) {
            return;
        }
        enforceUserAccess(userId);
        synchronized (RxPackageCache.class) {
            // Enabled state is stored per user in RxComponentSettings, so changing it for one user
            // leaves the others unchanged.
            RxComponentSettings.forUser(userId).setComponentEnabled(componentName, newState);
        }
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName, int userId) {
        if (componentName == null) {
            // A null component reports 0 without checking the user.
            return 0;
        }
        enforceUserAccess(userId);
        synchronized (RxPackageCache.class) {
            return RxComponentSettings.forUser(userId).getComponentEnabledSetting(componentName);
        }
    }

    @Override
    public List<ApplicationInfo> queryInstalledApplications(int flags, int userId) {
        enforceUserAccess(userId);
        flags = addMatchFlags(flags);
        // The list is presized from the cache size read before the lock is taken; it only affects
        // capacity, not contents.
        List<ApplicationInfo> rxApplicationInfo = (List<ApplicationInfo>) new ArrayList<ApplicationInfo>(RxPackageCache.getPackages().size());
        synchronized (RxPackageCache.class) {
            for (RxPackage p : RxPackageCache.getPackages().values()) {
                RxPackageSetting ps = (RxPackageSetting) p.mExtras;
                // The builder's result depends on the per-user state; null results are skipped, so
                // the list holds only the packages it produced info for.
                ApplicationInfo ai = RxPackageInfoBuilder.buildApplicationInfo(p, flags,
                        ps.getUserState(userId), userId);
                if (ai != null) {
                    rxApplicationInfo.add(ai);
                }
            }
            return rxApplicationInfo;
        }
    }

    /**
     * Precondition used by most query entry points: the user must exist in RxUserManagerService,
     * otherwise a SecurityException whose message ends with the user id is thrown.
     */
    private void enforceUserAccess(int userId) {
        if (!RxUserManagerService.get().exists(userId)) {
            throw new SecurityException(StringDecoder.decode(new byte[]{}, new byte[]{}) + userId);
        }
    }

    @Override
    public PermissionInfo getPermissionInfo(String name) {
        synchronized (RxPackageCache.class) {
            // Only permissions declared by cached packages are found here; checkPermission2 treats
            // any non-null result as granted.
            return getComponentResolver().queryPermission(name);
        }
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String name) {
        synchronized (RxPackageCache.class) {
            return getComponentResolver().queryPermissionGroup(name);
        }
    }

    @Override
    public int checkPermissionForPackage(boolean appTask, String perm, String pkg) {
        // May notify the app callback that GMS support is missing; this runs before the check and
        // does not change its result.
        checkGmsSupport(pkg);
        // Two decoded permission names are always denied; every other permission is decided by
        // checkPermission2.
        if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(perm) && !StringDecoder.decode(new byte[]{}, new byte[]{})
                .equals(perm)) {
            return this.checkPermission2(appTask, perm, pkg);
        }

        return PackageManager.PERMISSION_DENIED;
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName component, int flags, int userId) {
        enforceUserAccess(userId);
        flags = addMatchFlags(flags);
        synchronized (RxPackageCache.class) {
            RxPackage p = RxPackageCache.getPackage(component.getPackageName());
            if (p != null) {
                RxPackageSetting ps = (RxPackageSetting) p.mExtras;
                // 获取RxPackage.RxActivityComponent
                RxPackage.RxActivityComponent a = getComponentResolver().getReceiverResolver().getActivities().get(component);
                // A receiver is returned only if it is enabled for this user with the given flags;
                // getActivityInfo, by contrast, returns activities whatever their enabled state.
                if (a != null && ps.isEnabledFor(a.info, flags, userId)) {
                    ActivityInfo ai = RxPackageInfoBuilder.buildActivityInfo(a, flags,
                            ps.getUserState(userId), userId);
                    // Results are adjusted by RxCompat.fixInfo before being handed back to the
                    // caller.
                    RxCompat.fixInfo(ai);
                    return ai;
                }
            }
        }
        return null;
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName component, int flags, int userId) {
        enforceUserAccess(userId);
        flags = addMatchFlags(flags);
        RxPackage p = RxPackageCache.getPackage(component.getPackageName());
        if (p != null) {
            RxPackageSetting ps = (RxPackageSetting) p.mExtras;
            // The activity resolver's map is keyed by ComponentName, so the class name must match
            // exactly; the package lookup above only confirms the package is cached.
            RxPackage.RxActivityComponent a = getComponentResolver().getActivityResolver().getActivities().get(component);
            if (a != null) {
                ActivityInfo ai = RxPackageInfoBuilder.buildActivityInfo(a, flags,
                        ps.getUserState(userId), userId);
                RxCompat.fixInfo(ai);
                return ai;
            }
        }
        return null;
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName component, int flags, int userId) {
        enforceUserAccess(userId);
        flags = addMatchFlags(flags);
        synchronized (RxPackageCache.class) {
            RxPackage p = RxPackageCache.getPackage(component.getPackageName());
            if (p != null) {
                RxPackageSetting ps = (RxPackageSetting) p.mExtras;
                // Services are looked up in the service resolver's component map; no enabled-state
                // check is applied before building.
                RxPackage.RxServiceComponent s = getComponentResolver().getServiceResolver().getComponentMap().get(component);
                if (s != null) {
                    ServiceInfo si = RxPackageInfoBuilder.buildServiceInfo(s, flags,
                            ps.getUserState(userId), userId);
                    RxCompat.fixInfo(si);
                    return si;
                }
            }
        }
        return null;
    }

    @Override
    public ProviderInfo getProviderInfo(String name, int flags, int userId) {
        enforceUserAccess(userId);
        flags = addMatchFlags(flags);
        RxPackage.RxProviderComponent p;
        // Only the authority map is locked, for the lookup; the setting read and info building run
        // after the lock is released.
        synchronized (componentResolver.getProvidersByAuthority()) {
            p = componentResolver.getProvidersByAuthority().get(name);
        }
        if (p != null) {
            RxPackageSetting ps = (RxPackageSetting) p.owner.mExtras;
            ProviderInfo pi = RxPackageInfoBuilder.buildProviderInfo(p, flags,
                    ps.getUserState(userId), userId);
            // The info is built first and then its enabled state is tested, so a disabled provider
            // yields null even though building succeeded.
            if (pi != null && ps.isEnabledFor(pi, flags, userId)) {
                RxCompat.fixInfo(pi);
                return pi;
            }
        }
        return null;
    }

    @Override
    public ProviderInfo getComponentProviderInfo(ComponentName component, int flags, int userId) {
        // Shared by getProviderInfo-style lookups by component and by queryContentProviders when
        // the intent names a component.
        flags = addMatchFlags(flags);
        synchronized (RxPackageCache.class) {
            RxPackage p = RxPackageCache.getPackage(component.getPackageName());
            if (p != null) {
                RxPackageSetting ps = (RxPackageSetting) p.mExtras;
                RxPackage.RxProviderComponent pr = getComponentResolver().getProviderResolver().getComponentMap().get(component);
                // The provider must be enabled for the user with these flags before it is built.
                if (pr != null && ps.isEnabledFor(pr.info, flags, userId)) {
                    ProviderInfo si = RxPackageInfoBuilder.buildProviderInfo(pr, flags,
                            ps.getUserState(userId), userId);
                    RxCompat.fixInfo(si);
                    return si;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isActivityIntentMatched(ComponentName component, Intent intent, String resolvedType) {
        synchronized (RxPackageCache.class) {
            RxPackage.RxActivityComponent a = getComponentResolver().getActivityResolver().getActivities().get(component);
            if (a == null) {
                return false;
            }
            for (int i = 0; i < a.intents.size(); i++) {
                // IntentFilter.match returns a negative code on failure, so any result of 0 or
                // more means a match; the first matching filter ends the scan.
                if (a.intents.get(i).filter().match(intent.getAction(), resolvedType, intent.getScheme(), intent.getData(), intent.getCategories(), TAG) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<ResolveInfo> queryContentProviders(Intent intent, String resolvedType, int flags, int userId) {
        enforceUserAccess(userId);
        flags = addMatchFlags(flags);
        ComponentName component = intent.getComponent();
        // The selector replaces the intent only when no explicit component is set, and only its
        // component, package and data are used from then on.
        if (component == null && intent.getSelector() != null) {
            intent = intent.getSelector();
            component = intent.getComponent();
        }

        // An explicit component gives a list of zero or one entry, depending on whether
        // getComponentProviderInfo finds an enabled provider.
        if (component != null) {
            List<ResolveInfo> resolveInfoList = new ArrayList<>(1);
            ProviderInfo providerInfo = getComponentProviderInfo(component, flags, userId);
            if (providerInfo != null) {
                ResolveInfo resolveInfo = new ResolveInfo();
                resolveInfo.providerInfo = providerInfo;
                resolveInfoList.add(resolveInfo);
            }
            return resolveInfoList;
        }

        synchronized (RxPackageCache.class) {
            String providerPkg = intent.getPackage();
            // A null package searches all providers; here an empty string is treated as a package
            // name, which then fails the cache lookup and returns an empty list.
            if (providerPkg == null) {
                return getComponentResolver().getProviderResolver().queryIntentAll(intent, resolvedType, flags, userId);
            }
            RxPackage p = RxPackageCache.getPackage(providerPkg);
            if (p != null) {
                return getComponentResolver().getProviderResolver().queryIntentInPackage(intent, resolvedType, flags, p.providers, userId);
            }

            return Collections.emptyList();
        }
    }

    @Override
    public List<ProviderInfo> queryProvidersByProcess(String processName, int uid, int flags) throws RemoteException {
        int userId = RxUserHandle.getUserId(uid);
        enforceUserAccess(userId);
        flags = addMatchFlags(flags);

        List<ProviderInfo> res = new ArrayList<>();
        synchronized (RxPackageCache.class) {
            for (RxPackage.RxProviderComponent pr : getComponentResolver().getProvidersByAuthority().values()) {
                RxPackageSetting ps = (RxPackageSetting) pr.owner.mExtras;
                // Because && binds tighter than ||, the appId and process tests apply only when
                // processName is non-null.
                if (ps.isEnabledFor(pr.info, flags, userId) &&
                        (processName == null || ps.appId == RxUserHandle.getAppId(uid)
                                && pr.info.processName.equals(processName))) {
                    ProviderInfo info = RxPackageInfoBuilder.buildProviderInfo(pr, flags,
                            ps.getUserState(userId), userId);
                    res.add(info);
                }
            }
        }
        if (!res.isEmpty()) {
            // Providers are sorted by descending initOrder, so one with initOrder 5 comes before
            // one with 1; this gives callers the order to initialize them in.
            Collections.sort(res, new Comparator<ProviderInfo>() {
                @Override
                public int compare(ProviderInfo o1, ProviderInfo o2) {
                    int order1 = o1.initOrder;
                    int order2 = o2.initOrder;
                    // Swapping the arguments (order2 before order1) is what makes the sort
                    // descending.
                    return Integer.compare(order2, order1);
                }
            });
        }
        return res;
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, String intentType, int flags, int userId) throws RemoteException {
        enforceUserAccess(userId);
        flags = addMatchFlags(flags);
        ComponentName component = intent.getComponent();
        if (component == null && intent.getSelector() != null) {
            intent = intent.getSelector();
            component = intent.getComponent();
        }
        if (component != null) {
            List<ResolveInfo> list = new ArrayList<ResolveInfo>(1);
            ActivityInfo ai = this.getActivityInfo(component, flags, userId);
            if (ai != null) {
                ResolveInfo ri = new ResolveInfo();
                ri.activityInfo = ai;
                list.add(ri);
            }
            return list;
        }

        String specificPackage = intent.getPackage();
        if (TextUtils.isEmpty(specificPackage)) {
            return getComponentResolver().getActivityResolver().queryIntentAll(intent, intentType, flags, userId);
        }
        RxPackage p = RxPackageCache.getPackage(specificPackage);
        if (p != null) {
            return getComponentResolver().getActivityResolver().queryIntentInPackage(intent, intentType, flags, p.activities, userId);
        }
        return Collections.emptyList();
    }

    @Override
    public ResolveInfo resolveIntentActivity(Intent intent, String intentType, int flags, int userId) throws RemoteException {

        enforceUserAccess(userId);
        // The flags are widened again inside queryIntentActivities; addMatchFlags leaves already
        // widened flags unchanged, so this is harmless.
        flags = addMatchFlags(flags);

        List<ResolveInfo> resolveInfoList = queryIntentActivities(intent, intentType, flags, userId);

        if (resolveInfoList.size() >= 2) {
            for (int i = 0; i < resolveInfoList.size(); i++) {
                String pkg = resolveInfoList.get(i).activityInfo.packageName;

                if (RxClientPackages.get().isPackageLaunchable(pkg, userId, false)) {
                    return resolveInfoList.get(i);
                }
            }
        }

        if (resolveInfoList.isEmpty()) {
            return null;
        }

        return resolveInfoList.get(0);
    }

    @Override
    public List<ResolveInfo> queryIntentReceivers(Intent intent, String intentType, int flags, int userId) {
        enforceUserAccess(userId);
        flags = addMatchFlags(flags);
        ComponentName component = intent.getComponent();
        if (component == null && intent.getSelector() != null) {
            intent = intent.getSelector();
            component = intent.getComponent();
        }
        if (component != null) {
            List<ResolveInfo> list = new ArrayList<ResolveInfo>(1);
            ActivityInfo ai = this.getReceiverInfo(component, flags, userId);
            if (ai != null) {
                ResolveInfo ri = new ResolveInfo();
                ri.activityInfo = ai;
                list.add(ri);
            }
            return list;
        }

        synchronized (RxPackageCache.class) {
            String specificPackage = intent.getPackage();
            // Only null means no package here; an empty string falls through to the cache lookup
            // and yields an empty list.
            if (specificPackage == null) {
                return getComponentResolver().getReceiverResolver().queryIntentAll(intent, intentType, flags, userId);
            }
            RxPackage p = RxPackageCache.getPackage(specificPackage);
            if (p != null) {
                return getComponentResolver().getReceiverResolver().queryIntentInPackage(intent, intentType, flags, p.receivers, userId);
            }
            return Collections.emptyList();
        }
    }

    @Override
    public ResolveInfo resolveIntentService(Intent intent, String intentType, int flags, int userId) {
        enforceUserAccess(userId);
        flags = addMatchFlags(flags);
        List<ResolveInfo> list = queryIntentServices(intent, intentType, flags, userId);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, String intentType, int flags, int userId) {
        enforceUserAccess(userId);
        flags = addMatchFlags(flags);
        ComponentName comp = intent.getComponent();
        if (comp == null && intent.getSelector() != null) {
            intent = intent.getSelector();
            comp = intent.getComponent();
        }
        if (comp != null) {
            List<ResolveInfo> list = new ArrayList<ResolveInfo>();
            ServiceInfo si = this.getServiceInfo(comp, flags, userId);
            if (si != null) {
                ResolveInfo ri = new ResolveInfo();
                ri.serviceInfo = si;
                list.add(ri);
            }
            return list;
        }
        synchronized (RxPackageCache.class) {
            String specificPackage = intent.getPackage();
            if (TextUtils.isEmpty(specificPackage)) {
                return getComponentResolver().getServiceResolver().queryIntentAll(intent, intentType, flags, userId);
            }
            // Service queries scoped to a package also require the package to be installed for
            // this user; the activity, receiver and provider package-scoped queries do not check
            // this.
            RxPackageSetting pkgSetting = RxPackageCache.getSetting(specificPackage);
            if (pkgSetting == null || !pkgSetting.isInstalledForUser(userId)) {
                return Collections.emptyList();
            }
            RxPackage p = RxPackageCache.getPackage(specificPackage);
            if (p != null) {
                return getComponentResolver().getServiceResolver().queryIntentInPackage(intent, intentType, flags, p.services, userId);
            }

            return Collections.emptyList();
        }
    }

    @Override
    public List<RxReceiverInfo> queryBroadcastReceivers(String packageName, String processName, int userId) {
        synchronized (RxPackageCache.class) {
            RxPackage p = RxPackageCache.getPackage(packageName);
            if (p != null) {
                List<RxReceiverInfo> results = new ArrayList<>();
                RxPackageSetting ps = (RxPackageSetting) p.mExtras;
                for (RxPackage.RxActivityComponent receiver : p.receivers) {
                    // The process name is compared with equals on the receiver's own processName,
                    // so receivers declared for other processes of the same package are left out.
                    if (ps.isEnabledFor(receiver.info, 0, userId)
                            && receiver.info.processName.equals(processName)) {
                        List<IntentFilter> filters = new ArrayList<>();
                        for (RxPackage.RxActivityIntentInfo info : receiver.intents) {
                            filters.add(info.filter());
                        }
                        results.add(new RxReceiverInfo(receiver.info, filters));
                    }
                }
                return results;
            }
            // An unknown package gives an empty list rather than null.
            return Collections.emptyList();
        }
    }


    @Override
    public List<PackageInfo> getInstalledPackages(int flags, int userId) {
        enforceUserAccess(userId);
        flags = addMatchFlags(flags);

        List<PackageInfo> packages = new ArrayList<>(RxPackageCache.getPackages().size());
        synchronized (RxPackageCache.class) {
            for (RxPackage p : RxPackageCache.getPackages().values()) {
                RxPackageSetting ps = (RxPackageSetting) p.mExtras;
                PackageInfo rxPackage = RxPackageInfoBuilder.buildPackageInfo(p, flags,
                        ps.getUserState(userId), userId, ps.gids, ps.abis);
                if (rxPackage != null) {
                    packages.add(rxPackage);
                }
            }
            return packages;
        }
    }

    @Override
    public PackageInfo getPackageInfoEx(String packageName, int flags, int userId, boolean useXposed) {
        enforceUserAccess(userId);
        flags = addMatchFlags(flags);

        RxPackage p = RxPackageCache.getPackage(packageName);
        if (p != null) {
            RxPackageSetting ps = (RxPackageSetting) p.mExtras;
            PackageInfo rxPackage = RxPackageInfoBuilder.buildPackageInfo(p, flags,
                    ps.getUserState(userId), userId, ps.gids, ps.abis);
            if (rxPackage != null && p.xposedModule != null && useXposed) {
                RxPackageInfoBuilder.applyXposedFlags(rxPackage.applicationInfo, userId, true);
            }
            return rxPackage;
        }
        return null;
    }

    /**
     * Access point for the process-wide instance; it is created on first use.
     */
    public static RxPackageManagerService get() {
        return instanceHolder.get();
    }

    // adds both direct-boot match flags (0x40000 | 0x80000) when neither is set
    private int addMatchFlags(int flags) {
        // If either bit is already set, the flags are left as they are: 0x40000 stays 0x40000,
        // while 0 becomes 0xc0000.
        if (((flags & 0xc0000) == 0)) {
            flags |= 0xc0000;
        }
        return flags;
    }

    /**
     * Delegates the per-user cleanup to each cached package's setting, covering every cached
     * package.
     */
    public void clearUserSettings(int userId) {
        for (RxPackage p : RxPackageCache.getPackages().values()) {
            RxPackageSetting ps = (RxPackageSetting) p.mExtras;
            ps.clearUser(userId);
        }
    }

    /**
     * Plain variant used inside this service, for example by compareSignatures; it never applies
     * Xposed flags.
     */
    public PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        return getPackageInfoEx(packageName, flags, userId, false);
    }

    @Override
    public int checkPermission2(boolean appTask, String perm, String pkg) {
        PermissionInfo permissionInfo = this.getPermissionInfo(perm);
        if (permissionInfo != null) {
            return PackageManager.PERMISSION_GRANTED;
        }
        if (RxGmsSupport.Checker.isGmsPackage(pkg)) {
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(perm)) {
                return PackageManager.PERMISSION_GRANTED;
            }
        }
        return RxCore.get().getPermissionManager()
                .checkPermission(perm, RxCoreUtils.getCallingUid(appTask));
    }

    /**
     * Non-Xposed shortcut to getApplicationInfoInternal.
     */
    public ApplicationInfo getApplicationInfoEx(String pkg, int flags, int userId) {
        return getApplicationInfoInternal(pkg, flags, userId, false);
    }

    @Override
    public String getPrimaryPackageName(int uid) {
        int appId = RxUserHandle.getAppId(uid);
        synchronized (RxPackageCache.class) {
            ArrayMap<String, RxPackage> packages = RxPackageCache.getPackages();
            packages.size();
            for (int i = 0; i < packages.size(); i++) {
                RxPackage p = packages.valueAt(i);
                RxPackageSetting ps = (RxPackageSetting) p.mExtras;
                if (ps.appId == appId) {
                    return ps.primaryPackageName;
                }
            }
        }
        return null;
    }

    @Override
    public int compareSignatures(String pkgName1, String pkgName2) {
        if (TextUtils.equals(pkgName1, pkgName2)) {
            return PackageManager.SIGNATURE_MATCH;
        }
        PackageInfo p1 = this.getPackageInfo(pkgName1, PackageManager.GET_SIGNATURES, 0);
        PackageInfo p2 = this.getPackageInfo(pkgName2, PackageManager.GET_SIGNATURES, 0);
        if (p1 == null) {
            try {
                p1 = RxCore.get().getPackageManager().getPackageInfo(pkgName1, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                return PackageManager.SIGNATURE_UNKNOWN_PACKAGE;
            }
        }
        if (p2 == null) {
            try {
                p2 = RxCore.get().getPackageManager().getPackageInfo(pkgName2, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                return PackageManager.SIGNATURE_UNKNOWN_PACKAGE;
            }
        }
        // Only reached when both PackageInfo objects were found, so the comparison always receives
        // two signature arrays from real lookups.
        return RxSignatureUtils.compareSignatures(p1.signatures, p2.signatures);
    }

    @Override
    public ApplicationInfo getApplicationInfoInternal(String packageName, int flags, int userId, boolean useXposed) {
        enforceUserAccess(userId);
        flags = addMatchFlags(flags);

        RxPackage p = RxPackageCache.getPackage(packageName);
        if (p != null) {
            RxPackageSetting ps = (RxPackageSetting) p.mExtras;
            ApplicationInfo ai = RxPackageInfoBuilder.buildApplicationInfo(p, flags,
                    ps.getUserState(userId), userId);
            if (p.xposedModule != null && useXposed) {
                RxPackageInfoBuilder.applyXposedFlags(ai, userId, true);
            }
            return ai;
        }
        return null;
    }

    /**
     * Exposes the installer whose monitor installPackage synchronizes on.
     */
    public RxPackageInstaller getInstallerService() {
        return installerService;
    }

    @Override
    public RxInstallResult installPackage(String path, RxInstallParams rxInstallParams) throws RemoteException {
        synchronized (installerService) {
            try {
                return installerService.installPackage(path, rxInstallParams);
            } catch (Throwable e) {
                RxLog.e(TAG, e);
                return new RxInstallResult().result(-1);
            }
        }
    }

    /**
     * Calls the host app callback only when the package needs GMS and is not installed as a client
     * app; otherwise it does nothing.
     */
    private void checkGmsSupport(String pkg) {
        if (RxGmsSupport.Checker.requiresGms(pkg) && !RxClientManager.get().isAppInstalled(pkg)) {
            onRequestGmsSupportNotInstalled();
        }
    }

    /**
     * Static so it can be called without the service instance; it forwards straight to the core's
     * app callback.
     */
    public static void onRequestGmsSupportNotInstalled() {
        RxCore.get().getAppCallback().onRequestGmsSupportNotInstalled();
    }

    /**
     * Shared resolver used by all the query methods; callers that read it should follow the same
     * locking as the methods here.
     */
    public RxComponentResolver getComponentResolver() {
        return componentResolver;
    }

    public RxUserComponentState getUserComponentState() {
        return userComponentState;
    }

    @Override
    public boolean setPackageEnabledForUser(int userId, String pkg) {
        synchronized (RxPackageManagerService.class) {
            if (!RxUserManagerService.get().exists(userId)) {
                return false;
            }
            RxPackageSetting ps = RxPackageCache.getSetting(pkg);
            if (ps != null && !ps.isInstalledForUser(userId)) {
                ps.setInstalled(userId, true);
                // Settings are saved right after the change, so the new installed state survives a
                // restart.
                RxSettingsWriter.get().save();
                return true;
            }
            return false;
        }
    }
}
