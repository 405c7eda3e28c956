/*
 * Acts as the sandbox's package manager behind a binder stub. It answers package, application,
 * component, permission and intent-resolution queries from the package records in
 * PackageSettingsStore and the component resolvers, provider map and permission tables held in
 * RxRegistry. Per-user info objects are built by AppStateRecorder from each package's
 * RxPackageSetting user state. Most query methods first reject unknown users through checkUserId
 * and then normalize flags with withDefaultFlags. The intent queries share one shape: an explicit
 * component, possibly taken from the selector, gives at most one result; a named package narrows
 * matching to that package's components; otherwise every registered component is matched. Most
 * reads hold the PackageSettingsStore class lock, and installs are serialized on the installer
 * object.
 */
package com.velvidex.raybox;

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

import com.velvidex.raybox.core.server.framework.RxUserHandle;
import com.velvidex.raybox.core.server.pm.RxPackageSetting;
import com.velvidex.raybox.core.vo.RxInstallParams;
import com.velvidex.raybox.core.vo.RxInstallResult;
import com.velvidex.raybox.core.vo.RxPackage;
import com.velvidex.raybox.core.vo.RxReceiverInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PackageManagerService extends IRxPackageManager.Stub {
    /**
     * Also passed as the log tag argument to IntentFilter.match in checkIntentFilter.
     */
    public static final String TAG = "O0Ooo0O0O";
    /**
     * Holds the single service instance, created on the first getValue call that getInstance
     * makes.
     */
    public static final Lazy<PackageManagerService> INSTANCE_HOLDER = new Lazy<PackageManagerService>() {
        @Override public PackageManagerService create() {
            return new PackageManagerService();
        }
    };
    /**
     * Besides doing installs, this object is the monitor that installPackage locks, so only one
     * install runs at a time.
     */
    public ApkInstaller installer = new ApkInstaller();
    public final RxCacheManager cacheManager = new RxCacheManager();
    /**
     * Source of the activity, receiver, service and provider resolvers, the authority-keyed
     * provider map, and the permission and library lookups used throughout this class.
     */
    public RxRegistry registry = new RxRegistry();

    public static PackageManagerService getInstance() {
        return INSTANCE_HOLDER.getValue();
    }

    /**
     * Static form of the notification that checkGmsSupport sends; it goes straight to the core's
     * app request listener with no package checks.
     */
    public static void onRequestGmsSupportNotInstalled() {
        RayboxCore.getInstance().getAppRequestListener().onRequestGmsSupportNotInstalled();
    }

    /**
     * Guarded by the static aliasesRegistered flag, so a second call returns at once and the map
     * entry is added only once.
     */
    public final void registerAliases() {
        if (aliasesRegistered) return;
        aliasesRegistered = true;
        // One alias key maps to two package names. The entry lands in the static map shared by
        // every instance.
        packageAliases.put("blizzard-hearthstone", new String[]{"com.blizzard.wtcg.hearthstone", "com.blizzard.wtcg.hearthstone.cn.dashen"});
    }

    public ApkInstaller getInstaller() {
        return installer;
    }

    public RxCacheManager getCacheManager() {
        return cacheManager;
    }

    /**
     * Initializes the cache manager and then registers the aliases; repeated calls do not add the
     * alias entry again.
     */
    public void initialize() {
        cacheManager.initialize();
        registerAliases();
    }

    /**
     * Static table keyed by alias, each value an array of package names; it is filled only by
     * registerAliases.
     */
    public static HashMap<String, String[]> packageAliases = new HashMap<>();
    public static boolean aliasesRegistered = false;

    @Override
    public RxInstallResult installPackage(String path, RxInstallParams options) throws RemoteException {
        synchronized (installer) {
            try {
                return installer.install(path, options);
            } catch (Throwable lfc) {
                DebugLog.logException(TAG, lfc);
                return new RxInstallResult().result(-1);
            }
        }
    }

    @Override
    public IBinder getServiceBinder() {
        return RxPackageManagerBinder.INSTANCE_HOLDER.getValue();
    }

    @Override
    public int getPackageUid(String packageName, int userId) {
        checkUserId(userId);
        RxPackage p = PackageSettingsStore.getPackage(packageName);
        if (p != null) {
            return RxUserHandle.getUid(userId, ((RxPackageSetting) p.mExtras).appId);
        }
        return -1;
    }

    @Override
    public boolean installPackageAsUser(int userId, String packageName) {
        synchronized (PackageManagerService.class) {
            if (RxUserManager.getInstance().hasUser(userId)) {
                RxPackageSetting ps = PackageSettingsStore.getPackageSetting(packageName);
                if (ps != null && !ps.isInstalled(userId)) {
                    ps.setInstalled(userId, true);
                    RxPackagePersistence.getInstance().save();
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, String dataType, int flags, int userId) throws RemoteException {
        List<ResolveInfo> results;
        checkUserId(userId);
        flags = withDefaultFlags(flags);
        ComponentName comp = intent.getComponent();
        // With no explicit component, a selector intent replaces the original for the rest of the
        // lookup, so its component, package and matching data are what count.
        if (comp == null && intent.getSelector() != null) {
            intent = intent.getSelector();
            comp = intent.getComponent();
        }

        // The explicit-component case returns a list of zero or one entries. It uses
        // getActivityInfo, which finds the component but does not check whether it is enabled.
        if (comp != null) {
            results = new ArrayList<>(1);
            ActivityInfo ai = getActivityInfo(comp, flags, userId);
            if (ai != null) {
                ResolveInfo ri = new ResolveInfo();
                ri.activityInfo = ai;
                results.add(ri);
            }
            return results;
        }

        String pkgName = intent.getPackage();
        // A null or empty package name means no package restriction.
        if (TextUtils.isEmpty(pkgName)) {
            // search whole activities list
            RxRegistry local = getRegistry();
            return local.getActivityResolver().queryAll(intent, dataType, flags, userId);
        }
        // 只查询该包中注册的组件
        RxPackage p = PackageSettingsStore.getPackage(pkgName);
        // An unknown package gives an empty, immutable list.
        if (p != null) {
            RxRegistry local = getRegistry();
            return local.getActivityResolver().queryWithFilter(intent, dataType, flags, p.activities, userId);
        }
        return Collections.emptyList();
    }

    @Override
    public ResolveInfo resolveActivity(Intent intent, String dataType, int flags, int userId) throws RemoteException {
        checkUserId(userId);
        flags = withDefaultFlags(flags);
        List<ResolveInfo> result = queryIntentActivities(intent, dataType, flags, userId);
        if (result.size() >= 2) {
            // 解析出来的组件如果返回多个, 则优先返回已经启动的进程
            for (int i = 0; i < result.size(); i++) {
                String pkgName = result.get(i).activityInfo.packageName;
                if (RxProcessManager.getInstance().isPackageRunning(pkgName, userId, false)) {
                    return result.get(i);
                }
            }
        }
        if (!result.isEmpty()) {
            return result.get(0);
        }
        return null;
    }

    @Override
    public List<ResolveInfo> queryIntentReceivers(Intent intent, String s, int flags, int userId) {
        List<ResolveInfo> result;
        checkUserId(userId);
        flags = withDefaultFlags(flags);
        ComponentName componentName = intent.getComponent();
        if (componentName == null && intent.getSelector() != null) {
            intent = intent.getSelector();
            componentName = intent.getComponent();
        }
        if (componentName != null) {
            result = new ArrayList<>(1);
            // Unlike the activity path, getReceiverInfo returns null for a disabled receiver, so a
            // disabled explicit target gives an empty list.
            ActivityInfo receiverInfo = getReceiverInfo(componentName, flags, userId);
            if (receiverInfo != null) {
                ResolveInfo resolveInfo = new ResolveInfo();
                resolveInfo.activityInfo = receiverInfo;
                result.add(resolveInfo);
            }
            return result;
        }

        synchronized (PackageSettingsStore.class) {
            final String pkgName = intent.getPackage();
            if (pkgName != null) {
                RxPackage p = PackageSettingsStore.getPackage(pkgName);
                if (p != null) {
                    RxRegistry reg = getRegistry();
                    return reg.getReceiverResolver().queryWithFilter(intent, s, flags, p.receivers, userId);
                }
                return Collections.emptyList();
            }
            RxRegistry reg = getRegistry();
            result = reg.getReceiverResolver().queryAll(intent, s, flags, userId);
            return result;
        }
    }

    @Override
    public ResolveInfo resolveService(Intent intent, String s, int flags, int userId) {
        checkUserId(userId);
        flags = withDefaultFlags(flags);
        List<ResolveInfo> result = queryIntentServices(intent, s, flags, userId);
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    @Override
    public List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) throws RemoteException {
        int userId = RxUserHandle.getUserId(uid);
        checkUserId(userId);
        flags = withDefaultFlags(flags);
        ArrayList<ProviderInfo> finalList = new ArrayList<>();
        synchronized (PackageSettingsStore.class) {
            RxRegistry local = getRegistry();
            for (RxPackage.ProviderComponent p : local.getProviderMap().values()) {
                RxPackageSetting ps = (RxPackageSetting) p.owner.mExtras;
                if (ps.isComponentEnabled(p.info, flags, userId)) {
                    if (processName == null) {
                        finalList.add(AppStateRecorder.buildProviderInfo(p, flags, ps.getUserState(userId), userId));
                        continue;
                    }
                    // The appId test uses the remainder of the uid by 100000. For example, uid
                    // 1010123 gives 10123, which must equal the owning package's appId.
                    if (ps.appId == uid % 100000 && p.info.processName.equals(processName)) {
                        finalList.add(AppStateRecorder.buildProviderInfo(p, flags, ps.getUserState(userId), userId));
                    }
                }
            }
        }
        if (!finalList.isEmpty()) {
            // The comparator passes rhs first, so the providers are sorted by initOrder in
            // descending order. Init orders 0, 5 and 2 come out as 5, 2, 0.
            Collections.sort(finalList, new Comparator<ProviderInfo>() {
                @Override
                public int compare(ProviderInfo lhs, ProviderInfo rhs) {
                    return Integer.compare(rhs.initOrder, lhs.initOrder);
                }
            });
        }
        return finalList;
    }

    @Override
    public ProviderInfo resolveContentProvider(String auth, int flags, int userId) {
        checkUserId(userId);
        flags = withDefaultFlags(flags);
        RxRegistry local = registry;
        RxPackage.ProviderComponent p;
        synchronized (registry.getProviderMap()){
            p = local.getProviderMap().get(auth);
        }

        if (p != null) {
            RxPackageSetting ps = (RxPackageSetting) p.owner.mExtras;
            ProviderInfo providerInfo = AppStateRecorder.buildProviderInfo(p, flags, ps.getUserState(userId), userId);
            if (providerInfo != null && ps.isComponentEnabled(providerInfo, flags, userId)) {
                ComponentInfoFixer.filterInfo(providerInfo);
                return providerInfo;
            }
        }
        return null;
    }

    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags, int userId) {
        checkUserId(userId);
        flags = withDefaultFlags(flags);
        ArrayList<ApplicationInfo> finalList = new ArrayList<>(PackageSettingsStore.getAllPackages().size());
        synchronized (PackageSettingsStore.class) {
            Collection<RxPackage> pkgs = PackageSettingsStore.packages.values();
            for (RxPackage pkg : pkgs) {
                RxPackageSetting ps = (RxPackageSetting) pkg.mExtras;
                ApplicationInfo ai = AppStateRecorder.buildApplicationInfo(pkg, flags, ps.getUserState(userId), userId);
                if (ai != null) {
                    finalList.add(ai);
                }
            }
        }
        return finalList;

    }

    /**
     * Same as getApplicationInfo, but never applies the module flags.
     */
    public ApplicationInfo queryApplicationInfo(String pkgName, int flags, int userId) {
        return getApplicationInfo(pkgName, flags, userId, false);
    }

    @Override
    public ApplicationInfo getApplicationInfo(String pkgName, int flags, int userId, boolean isRequestXposedModule) {
        checkUserId(userId);
        flags = withDefaultFlags(flags);
        RxPackage pkg = PackageSettingsStore.getPackage(pkgName);
        if (pkg != null) {
            RxPackageSetting ps = (RxPackageSetting) pkg.mExtras;

            ApplicationInfo ai = AppStateRecorder.buildApplicationInfo(pkg, flags, ps.getUserState(userId), userId);
            if (pkg.xposedModule != null && isRequestXposedModule) {
                AppStateRecorder.applyModuleFlags(ai, userId, true);
            }
            return ai;
        }
        return null;
    }

    @Override
    public PackageInfo getPackageInfo(String pkgName, int flags, int userId, boolean isRequestXposedModule) {
        checkUserId(userId);
        flags = withDefaultFlags(flags);
        RxPackage pkg = PackageSettingsStore.getPackage(pkgName);
        if (pkg != null) {
            RxPackageSetting ps = (RxPackageSetting) pkg.mExtras;

            PackageInfo pi = AppStateRecorder.buildPackageInfo(pkg, flags, ps.getUserState(userId), userId, ps.firstInstallTime, ps.lastUpdateTime);
            if (pi != null && pkg.xposedModule != null && isRequestXposedModule) {
                AppStateRecorder.applyModuleFlags(pi.applicationInfo, userId, true);
            }
            return pi;
        }
        return null;
    }

    /**
     * Same as getPackageInfo without module flags; checkSignatures uses it for the sandbox-side
     * lookup.
     */
    public PackageInfo queryPackageInfo(String pkgName, int flags, int userId) {
        return getPackageInfo(pkgName, flags, userId, false);
    }

    @Override
    public int checkPermissionForCaller(boolean packageIsHost, String permName, String pkgName) {
        checkGmsSupport(pkgName);

        if ("android.permission.INTERACT_ACROSS_USERS".equals(permName) || "android.permission.INTERACT_ACROSS_USERS_FULL".equals(permName)) {
            return PackageManager.PERMISSION_DENIED;
        }

        return checkPermission(packageIsHost, permName, pkgName);
    }

    /**
     * Sends the notification only when the package is recognized by GoogleAccountUtils.isGoogleApp
     * and RxAppManager reports it as not installed in the sandbox.
     */
    public final void checkGmsSupport(String pkgName) {
        if (!GoogleAccountUtils.isGoogleApp(pkgName)) return;
        if (RxAppManager.getInstance().isInstalledPackage(pkgName)) return;
        RayboxCore.getInstance().getAppRequestListener().onRequestGmsSupportNotInstalled();
    }

    @Override
    public int checkPermission(boolean packageIsHost, String permName, String pkgName) {
        final PermissionInfo permission = getPermissionInfo(permName);
        if (permission != null) {
            return PackageManager.PERMISSION_GRANTED;
        } else if (GoogleAccountUtils.isInKnownPackages(pkgName) && "android.permission.READ_SMS".equals(permName)) {
            return PackageManager.PERMISSION_GRANTED;
        }
        return RayboxCore.getInstance().getPackageManager().checkPermission(permName, ProxyNames.pickName(packageIsHost));
    }

    @Override
    public String getNameForUid(int uid) {
        int appId = RxUserHandle.getAppIdOfUid(uid);
        synchronized (PackageSettingsStore.class) {
            ArrayMap<String, RxPackage> allPackages = PackageSettingsStore.getAllPackages();
            allPackages.size();
            for (int i = 0; i < allPackages.size(); i++) {
                RxPackage p = allPackages.valueAt(i);
                RxPackageSetting ps = (RxPackageSetting) p.mExtras;
                if (ps.appId == appId) {
                    return ps.name;
                }
            }
            return null;
        }
    }

    @Override
    public String[] getPackagesForUid(int uid) {
        int userId = RxUserHandle.getUserId(uid);
        checkUserId(userId);
        synchronized (PackageSettingsStore.class) {
            ArrayList<String> s = new ArrayList<>(2);
            for (RxPackage p : PackageSettingsStore.getAllPackages().values()) {
                RxPackageSetting ps = (RxPackageSetting) p.mExtras;
                if (RxUserHandle.getUid(userId, ps.appId) == uid || uid == 9001) {
                    s.add(p.packageName);
                }
            }
            if (!s.isEmpty()) {
                return s.toArray(new String[0]);
            }
            DebugLog.error(TAG, "getPackagesForUid return an empty result.");
        }
        return null;
    }

    /**
     * If either bit of the mask is already set, the flags are returned unchanged; otherwise both
     * bits are added. Flags 0 become 0xc0000, flags 0x40000 stay 0x40000, and flags 0x1 become
     * 0xc0001. Applying it twice gives the same result as applying it once.
     */
    public final int withDefaultFlags(int flags) {
        int mask = 0xc0000;
        if ((flags & mask) != 0) return flags;
        else return flags | mask;
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName componentName, int flags, int userId) {
        checkUserId(userId);
        flags = withDefaultFlags(flags);
        RxPackage p = PackageSettingsStore.getPackage(componentName.getPackageName());
        if (p != null) {
            RxPackageSetting ps = (RxPackageSetting) p.mExtras;
            RxPackage.ActivityComponent a = getRegistry().getActivityResolver().componentsByName.get(componentName);
            if (a != null) {
                ActivityInfo i = AppStateRecorder.buildActivityInfo(a, flags, ps.getUserState(userId), userId);
                ComponentInfoFixer.filterInfo(i);
                return i;
            }
        }
        return null;
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName componentName, int flags, int userId) {
        checkUserId(userId);
        flags = withDefaultFlags(flags);
        synchronized (PackageSettingsStore.class) {
            RxPackage p = PackageSettingsStore.getPackage(componentName.getPackageName());
            if (p != null) {
                RxPackageSetting ps = (RxPackageSetting) p.mExtras;
                RxPackage.ActivityComponent a = getRegistry().getReceiverResolver().componentsByName.get(componentName);
                if (a != null && ps.isComponentEnabled(a.info, flags, userId)) {
                    ActivityInfo i = AppStateRecorder.buildActivityInfo(a, flags, ps.getUserState(userId), userId);
                    ComponentInfoFixer.filterInfo(i);
                    return i;
                }
            }
            return null;
        }
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String s) {
        synchronized (PackageSettingsStore.class) {
            return getRegistry().findPermissionGroup(s);
        }
    }

    @Override
    public PermissionInfo getPermissionInfo(String permName) {
        synchronized (PackageSettingsStore.class) {
            return getRegistry().findPermission(permName);
        }
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName componentName, int flags, int userId) {
        flags = withDefaultFlags(flags);
        synchronized (PackageSettingsStore.class) {
            RxPackage p = PackageSettingsStore.getPackage(componentName.getPackageName());
            if (p != null) {
                RxPackageSetting ps = (RxPackageSetting) p.mExtras;
                RxPackage.ProviderComponent a = getRegistry().getProviderResolver().componentsByName.get(componentName);
                if (a != null && ps.isComponentEnabled(a.info, flags, userId)) {
                    ProviderInfo i = AppStateRecorder.buildProviderInfo(a, flags, ps.getUserState(userId), userId);
                    ComponentInfoFixer.filterInfo(i);
                    return i;
                }
            }
            return null;
        }
    }


    /**
     * Any id that RxUserManager does not know stops the call with a SecurityException before any
     * lookup happens.
     */
    public final void checkUserId(int userId) {
        if (!RxUserManager.getInstance().hasUser(userId)) {
            throw new SecurityException("Invalid userId " + userId);
        }
    }





    @Override
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, String dataType, int flags, int userId) {
        checkUserId(userId);
        flags = withDefaultFlags(flags);
        ComponentName comp = intent.getComponent();
        if (comp == null && intent.getSelector() != null) {
            intent = intent.getSelector();
            comp = intent.getComponent();
        }
        if (comp != null) {
            List<ResolveInfo> list = new ArrayList<>(1);
            ProviderInfo pi = getProviderInfo(comp, flags, userId);
            if (pi != null) {
                ResolveInfo ri = new ResolveInfo();
                ri.providerInfo = pi;
                list.add(ri);
            }
            return list;
        }

        synchronized (PackageSettingsStore.class) {
            String pkgName = intent.getPackage();
            if (pkgName != null) {
                RxPackage p = PackageSettingsStore.getPackage(pkgName);
                if (p != null) {
                    return getRegistry().getProviderResolver().queryWithFilter(intent, dataType, flags, p.providers, userId);
                }
                return Collections.emptyList();
            }
            return getRegistry().getProviderResolver().queryAll(intent, dataType, flags, userId);
        }
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, String dataType, int flags, int userId) {
        checkUserId(userId);
        flags = withDefaultFlags(flags);
        ComponentName comp = intent.getComponent();
        if (comp == null) {
            if (intent.getSelector() != null) {
                intent = intent.getSelector();
                comp = intent.getComponent();
            }
        }
        if (comp != null) {
            List<ResolveInfo> list = new ArrayList<>();
            ServiceInfo si = getServiceInfo(comp, flags, userId);
            if (si != null) {
                ResolveInfo ri = new ResolveInfo();
                ri.serviceInfo = si;
                list.add(ri);
            }
            return list;
        }

        String pkgName = intent.getPackage();
        synchronized (PackageSettingsStore.class) {
            if (TextUtils.isEmpty(pkgName)) {
                return getRegistry().getServiceResolver().queryAll(intent, dataType, flags, userId);
            }
            RxPackageSetting ps = PackageSettingsStore.getPackageSetting(pkgName);
            if (ps != null && ps.isInstalled(userId)) {
                RxPackage p = PackageSettingsStore.getPackage(pkgName);
                if (p != null) {
                    return getRegistry().getServiceResolver().queryWithFilter(intent, dataType, flags, p.services, userId);
                }
                return Collections.emptyList();
            }
            return Collections.emptyList();
        }
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName componentName, int flags, int userId) {
        checkUserId(userId);
        flags = withDefaultFlags(flags);
        synchronized (PackageSettingsStore.class) {
            RxPackage p = PackageSettingsStore.getPackage(componentName.getPackageName());
            if (p != null) {
                RxPackageSetting ps = (RxPackageSetting) p.mExtras;
                RxPackage.ServiceComponent s = getRegistry().getServiceResolver().componentsByName.get(componentName);
                if (s != null) {
                    ServiceInfo si = AppStateRecorder.buildServiceInfo(s, flags, ps.getUserState(userId), userId);
                    ComponentInfoFixer.filterInfo(si);
                    return si;
                }
            }
            return null;
        }
    }

    @Override
    public boolean checkIntentFilter(ComponentName componentName, Intent intent, String dataType) {
        synchronized (PackageSettingsStore.class) {
            RxRegistry reg = getRegistry();
            RxPackage.ActivityComponent activity = reg.getActivityResolver().componentsByName.get(componentName);
            if (activity != null) {
                ArrayList<RxPackage.RxActivityIntentInfo> intents = activity.intents;
                for (int i = 0; i < intents.size(); i++) {
                    RxPackage.RxActivityIntentInfo info = intents.get(i);
                    if (info.filter().match(intent.getAction(),
                            dataType,
                            intent.getScheme(),
                            intent.getData(),
                            intent.getCategories(),
                            TAG) >= 0) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public int checkSignatures(String pkg1, String pkg2) {
        if (TextUtils.equals(pkg1, pkg2)) {
            return PackageManager.SIGNATURE_MATCH;
        }
        final int flags = PackageManager.GET_SIGNATURES;
        PackageInfo info1 = queryPackageInfo(pkg1, flags, 0);
        PackageInfo info2 = queryPackageInfo(pkg2, flags, 0);
        try {
            if (info1 == null) {
                info1 = RayboxCore.getInstance().getHostPackageManagerRecord().getPackageInfo(pkg1, flags);
            }
            if (info2 == null) {
                info2 = RayboxCore.getInstance().getHostPackageManagerRecord().getPackageInfo(pkg2, flags);
            }
            return SignatureMatcher.compareSignatures(info1.signatures, info2.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return PackageManager.SIGNATURE_UNKNOWN_PACKAGE;
        }
    }

    @Override
    public List<RxReceiverInfo> queryBroadcastReceivers(String targetPackage, String targetProcess, int userId) {
        synchronized (PackageSettingsStore.class) {
            // at first, determine whether the package is known.
            RxPackage pkg = PackageSettingsStore.getPackage(targetPackage);
            if (pkg != null) {
                RxPackageSetting ps = (RxPackageSetting) pkg.mExtras;
                final ArrayList<RxPackage.ActivityComponent> components = pkg.receivers;
                List<RxReceiverInfo> infoList = new ArrayList<>();
                for (RxPackage.ActivityComponent receiver : components) {
                    // then, determine whether the receiver is disabled or enabled
                    if (!ps.isComponentEnabled(receiver.info, 0, userId)) {
                        continue;
                    }
                    // then, determine whether the receiver's process name is match
                    if (!receiver.info.processName.equals(targetProcess)) {
                        continue;
                    }
                    // it's ok now, add the result.
                    ArrayList<IntentFilter> filterList = new ArrayList<>();
                    for (RxPackage.RxActivityIntentInfo intents : receiver.intents) {
                        filterList.add(intents.filter());
                    }
                    infoList.add(new RxReceiverInfo(receiver.info, filterList));
                }

                return infoList;
            }
        }
        return Collections.emptyList();
    }




    public void addUserToPackages(int userId) {
        // Makes sure every stored package has a user state for the new user. This runs without a
        // lock, and nothing is persisted here.
        Collection<RxPackage> values = PackageSettingsStore.getAllPackages().values();
        for (RxPackage p : values) {
            RxPackageSetting ps = (RxPackageSetting) p.mExtras;
            ps.getOrCreateUserState(userId);
        }
    }

    public void removeUserFromPackages(int userId) {
        // Drops the user's state from every stored package, again without a lock or a save.
        Collection<RxPackage> values = PackageSettingsStore.getAllPackages().values();
        for (RxPackage p : values) {
            RxPackageSetting ps = (RxPackageSetting) p.mExtras;
            ps.removeUserState(userId);
        }
    }

    public RxRegistry getRegistry() {
        return registry;
    }

    @Override
    public String[] getSharedLibraries(String pkgName) {
        synchronized (RxRegistry.class) {
            return getRegistry().getLibraryPaths(pkgName);
        }
    }

    @Override
    public void setComponentEnabledSetting(ComponentName component, int newState, int flags, int userId) {
        if (component == null) return;
        checkUserId(userId);
        synchronized (PackageSettingsStore.class) {
            ComponentStateStore.UserComponentState appComponents = ComponentStateStore.getForUser(userId);
            appComponents.setState(component, newState);
        }
    }

    @Override
    public int getComponentEnabledSetting(ComponentName component, int userId) {
        if (component == null) return 0;
        checkUserId(userId);
        synchronized (PackageSettingsStore.class) {
            ComponentStateStore.UserComponentState appComponents = ComponentStateStore.getForUser(userId);
            return appComponents.getState(component);
        }
    }

    @Override
    public List<PackageInfo> getInstalledPackages(int flags, int userId) {
        checkUserId(userId);
        flags = withDefaultFlags(flags);
        ArrayList<PackageInfo> finalList = new ArrayList<>(PackageSettingsStore.getAllPackages().size());
        synchronized (PackageSettingsStore.class) {
            Collection<RxPackage> pkgs = PackageSettingsStore.packages.values();
            for (RxPackage pkg : pkgs) {
                RxPackageSetting ps = (RxPackageSetting) pkg.mExtras;
                PackageInfo pi = AppStateRecorder.buildPackageInfo(pkg, flags, ps.getUserState(userId), userId, ps.firstInstallTime, ps.lastUpdateTime);
                if (pi != null) {
                    finalList.add(pi);
                }
            }
        }
        return finalList;

    }

}
