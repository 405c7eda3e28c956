package com.velvidex.raybox;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Parcel;

import com.velvidex.raybox.client.reflection.android.content.pm.PackageParserRef;
import com.velvidex.raybox.core.server.framework.RxUserHandle;
import com.velvidex.raybox.core.server.pm.RxPackageSetting;
import com.velvidex.raybox.core.server.pm.RxPackageUserState;
import com.velvidex.raybox.core.vo.RxPackage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parses APKs into RxPackage (through the framework's PackageParser, as the mirror classes reach
 * it), keeps the parsed copy of each installed app, and builds the per-user package, application
 * and component infos from it.
 */
public class AppStateRecorder {
    /**
     * Last launch time of each package, in ms.
     */
    public static final HashMap<String, Long> lastLaunchTimes = new HashMap<>();

    public static void recordLaunch(String packageName) {
        synchronized (lastLaunchTimes) {
            lastLaunchTimes.put(packageName, System.currentTimeMillis());
        }
    }

    /**
     * Parses the APK (or split directory) at file. Throws when the framework parser rejects it.
     */
    public static RxPackage parsePackage(File file, int flags) {
        Object parser = PackageParserRef.ctor.createDefaultInstance();
        Object pkg;
        try {
            pkg = PackageParserRef.parsePackage.invoke(parser, file, flags);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot parse " + file, e);
        }
        if (pkg == null) {
            throw new IllegalArgumentException("cannot parse " + file);
        }
        if (PackageParserRef.PieRef.collectCertificates != null) {
            PackageParserRef.PieRef.collectCertificates.call(pkg, false);
        } else if (PackageParserRef.ORef.collectCertificates != null) {
            PackageParserRef.ORef.collectCertificates.call(pkg, 0);
        }
        return fromParsedPackage(pkg);
    }

    public static RxPackage fromParsedPackage(Object pkg) {
        RxPackage p = new RxPackage();
        p.activities = new ArrayList<>();
        for (Object a : listOf(field(PackageParserRef.PackageRef.activities, pkg))) {
            p.activities.add(new RxPackage.ActivityComponent(a));
        }
        p.receivers = new ArrayList<>();
        for (Object r : listOf(field(PackageParserRef.PackageRef.receivers, pkg))) {
            p.receivers.add(new RxPackage.ActivityComponent(r));
        }
        p.providers = new ArrayList<>();
        for (Object pr : listOf(field(PackageParserRef.PackageRef.providers, pkg))) {
            p.providers.add(new RxPackage.ProviderComponent(pr));
        }
        p.services = new ArrayList<>();
        for (Object s : listOf(field(PackageParserRef.PackageRef.services, pkg))) {
            p.services.add(new RxPackage.ServiceComponent(s));
        }
        p.instrumentation = new ArrayList<>();
        for (Object i : listOf(field(PackageParserRef.PackageRef.instrumentation, pkg))) {
            p.instrumentation.add(new RxPackage.InstrumentationComponent(i));
        }
        p.permissions = new ArrayList<>();
        for (Object perm : listOf(field(PackageParserRef.PackageRef.permissions, pkg))) {
            p.permissions.add(new RxPackage.PermissionComponent(perm));
        }
        p.permissionGroups = new ArrayList<>();
        for (Object group : listOf(field(PackageParserRef.PackageRef.permissionGroups, pkg))) {
            p.permissionGroups.add(new RxPackage.PermissionGroupComponent(group));
        }
        p.requestedPermissions = field(PackageParserRef.PackageRef.requestedPermissions, pkg);
        p.protectedBroadcasts = field(PackageParserRef.PackageRef.protectedBroadcasts, pkg);
        p.applicationInfo = field(PackageParserRef.PackageRef.applicationInfo, pkg);
        Integer versionCode = field(PackageParserRef.PackageRef.mVersionCode, pkg);
        p.mVersionCode = versionCode == null ? 0 : versionCode;
        p.mVersionName = field(PackageParserRef.PackageRef.mVersionName, pkg);
        p.mSharedUserId = field(PackageParserRef.PackageRef.mSharedUserId, pkg);
        Integer sharedUserLabel = field(PackageParserRef.PackageRef.mSharedUserLabel, pkg);
        p.mSharedUserLabel = sharedUserLabel == null ? 0 : sharedUserLabel;
        p.mSignatures = field(PackageParserRef.PackageRef.mSignatures, pkg);
        Object signingDetails = field(PackageParserRef.PackageRef.mSigningDetails, pkg);
        if (p.mSignatures == null && signingDetails != null) {
            p.mSignatures = field(PackageParserRef.SigningDetailsRef.signatures, signingDetails);
            p.mPastSigningCertificates = field(PackageParserRef.SigningDetailsRef.pastSigningCertificates, signingDetails);
        }
        p.usesLibraries = field(PackageParserRef.PackageRef.usesLibraries, pkg);
        p.usesOptionalLibraries = field(PackageParserRef.PackageRef.usesOptionalLibraries, pkg);
        p.reqFeatures = field(PackageParserRef.PackageRef.reqFeatures, pkg);
        p.configPreferences = field(PackageParserRef.PackageRef.configPreferences, pkg);
        p.baseCodePath = field(PackageParserRef.PackageRef.baseCodePath, pkg);
        p.splitCodePaths = field(PackageParserRef.PackageRef.splitCodePaths, pkg);
        p.splitNames = field(PackageParserRef.PackageRef.splitNames, pkg);
        p.packageName = field(PackageParserRef.PackageRef.packageName, pkg);
        Boolean use32bitAbi = field(PackageParserRef.PackageRef.use32bitAbi, pkg);
        p.use32bitAbi = use32bitAbi != null && use32bitAbi;
        Integer preferredOrder = field(PackageParserRef.PackageRef.mPreferredOrder, pkg);
        p.mPreferredOrder = preferredOrder == null ? 0 : preferredOrder;
        p.mAppMetaData = field(PackageParserRef.PackageRef.mAppMetaData, pkg);
        if (p.mAppMetaData != null && p.mAppMetaData.containsKey("xposedmodule")) {
            RxPackage.XposedModule module = new RxPackage.XposedModule();
            module.desc = p.mAppMetaData.getString("xposeddescription");
            module.minVersion = p.mAppMetaData.getInt("xposedminversion");
            p.xposedModule = module;
        }
        setOwner(p);
        return p;
    }

    /**
     * The field's value; null when the field does not exist on this platform.
     */
    public static <T> T field(ReflectField<T> field, Object object) {
        return field == null ? null : field.get(object);
    }

    public static List<Object> listOf(List<Object> list) {
        return list == null ? new ArrayList<Object>() : list;
    }

    public static void setOwner(RxPackage p) {
        for (RxPackage.ActivityComponent a : p.activities) a.owner = p;
        for (RxPackage.ActivityComponent r : p.receivers) r.owner = p;
        for (RxPackage.ProviderComponent pr : p.providers) pr.owner = p;
        for (RxPackage.ServiceComponent s : p.services) s.owner = p;
    }

    /**
     * Keeps the parsed package of an installed app in its app dir (package.ini).
     */
    public static void savePackage(RxPackage p) {
        Parcel parcel = Parcel.obtain();
        try {
            p.writeToParcel(parcel, 0);
            File file = StoragePaths.getPackageFile(p.packageName);
            FileUtils.ensureDirectory(file.getParentFile());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(parcel.marshall());
            }
        } catch (Exception e) {
            DebugLog.logException("AppStateRecorder", e);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * The parsed package savePackage kept, or null.
     */
    public static RxPackage loadPackage(String packageName) {
        File file = StoragePaths.getPackageFile(packageName);
        if (!file.exists()) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = FileUtils.readAllBytes(in);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            RxPackage p = RxPackage.CREATOR.createFromParcel(parcel);
            setOwner(p);
            return p;
        } catch (Exception e) {
            DebugLog.logException("AppStateRecorder", e);
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public static boolean isAvailable(RxPackageUserState state, int flags) {
        return state.installed && !state.hidden || (flags & PackageManager.MATCH_UNINSTALLED_PACKAGES) != 0;
    }

    /**
     * The enabled state the user set through setComponentEnabledSetting, else the manifest's.
     */
    public static boolean isComponentEnabled(ComponentInfo componentInfo, int flags, int userId) {
        if (componentInfo == null) {
            return false;
        }
        int state = ComponentStateStore.getForUser(userId).getState(new ComponentName(componentInfo.packageName, componentInfo.name));
        if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            return true;
        }
        if (state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            return false;
        }
        return componentInfo.enabled;
    }

    public static ApplicationInfo buildApplicationInfo(RxPackage p, int flags, RxPackageUserState state, int userId) {
        if (p.applicationInfo == null || !isAvailable(state, flags)) {
            return null;
        }
        ApplicationInfo ai = new ApplicationInfo(p.applicationInfo);
        if ((flags & PackageManager.GET_META_DATA) != 0) {
            ai.metaData = p.mAppMetaData;
        }
        RxPackageSetting ps = (RxPackageSetting) p.mExtras;
        if (ps != null) {
            ai.uid = RxUserHandle.getUid(userId, ps.appId);
        }
        ai.dataDir = StoragePaths.getUserAppDataDir(userId, p.packageName).getPath();
        return ai;
    }

    public static PackageInfo buildPackageInfo(RxPackage p, int flags, RxPackageUserState state, int userId, long firstInstallTime, long lastUpdateTime) {
        if (!isAvailable(state, flags)) {
            return null;
        }
        PackageInfo pi = new PackageInfo();
        pi.packageName = p.packageName;
        pi.versionCode = p.mVersionCode;
        pi.versionName = p.mVersionName;
        pi.sharedUserId = p.mSharedUserId;
        pi.sharedUserLabel = p.mSharedUserLabel;
        pi.applicationInfo = buildApplicationInfo(p, flags, state, userId);
        pi.firstInstallTime = firstInstallTime;
        pi.lastUpdateTime = lastUpdateTime;
        if ((flags & PackageManager.GET_PERMISSIONS) != 0 && p.requestedPermissions != null) {
            pi.requestedPermissions = p.requestedPermissions.toArray(new String[0]);
        }
        if ((flags & PackageManager.GET_ACTIVITIES) != 0) {
            pi.activities = activityInfos(p.activities, flags, state, userId);
        }
        if ((flags & PackageManager.GET_RECEIVERS) != 0) {
            pi.receivers = activityInfos(p.receivers, flags, state, userId);
        }
        if ((flags & PackageManager.GET_SERVICES) != 0) {
            List<ServiceInfo> services = new ArrayList<>();
            for (RxPackage.ServiceComponent s : p.services) {
                ServiceInfo si = buildServiceInfo(s, flags, state, userId);
                if (si != null) services.add(si);
            }
            pi.services = services.toArray(new ServiceInfo[0]);
        }
        if ((flags & PackageManager.GET_PROVIDERS) != 0) {
            List<ProviderInfo> providers = new ArrayList<>();
            for (RxPackage.ProviderComponent pr : p.providers) {
                ProviderInfo info = buildProviderInfo(pr, flags, state, userId);
                if (info != null) providers.add(info);
            }
            pi.providers = providers.toArray(new ProviderInfo[0]);
        }
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && p.mSignatures != null) {
            pi.signatures = p.mSignatures.clone();
        }
        return pi;
    }

    public static ActivityInfo[] activityInfos(List<RxPackage.ActivityComponent> components, int flags, RxPackageUserState state, int userId) {
        List<ActivityInfo> infos = new ArrayList<>();
        for (RxPackage.ActivityComponent a : components) {
            ActivityInfo ai = buildActivityInfo(a, flags, state, userId);
            if (ai != null) infos.add(ai);
        }
        return infos.toArray(new ActivityInfo[0]);
    }

    public static ActivityInfo buildActivityInfo(RxPackage.ActivityComponent a, int flags, RxPackageUserState state, int userId) {
        if (a.info == null || !isAvailable(state, flags)) {
            return null;
        }
        ActivityInfo ai = new ActivityInfo(a.info);
        if ((flags & PackageManager.GET_META_DATA) != 0 && a.metaData != null) {
            ai.metaData = a.metaData;
        }
        ai.applicationInfo = buildApplicationInfo(a.owner, flags, state, userId);
        return ai;
    }

    public static ServiceInfo buildServiceInfo(RxPackage.ServiceComponent s, int flags, RxPackageUserState state, int userId) {
        if (s.info == null || !isAvailable(state, flags)) {
            return null;
        }
        ServiceInfo si = new ServiceInfo(s.info);
        if ((flags & PackageManager.GET_META_DATA) != 0 && s.metaData != null) {
            si.metaData = s.metaData;
        }
        si.applicationInfo = buildApplicationInfo(s.owner, flags, state, userId);
        return si;
    }

    public static ProviderInfo buildProviderInfo(RxPackage.ProviderComponent p, int flags, RxPackageUserState state, int userId) {
        if (p.info == null || !isAvailable(state, flags)) {
            return null;
        }
        ProviderInfo pi = new ProviderInfo(p.info);
        if ((flags & PackageManager.GET_META_DATA) != 0 && p.metaData != null) {
            pi.metaData = p.metaData;
        }
        if ((flags & PackageManager.GET_URI_PERMISSION_PATTERNS) == 0) {
            pi.uriPermissionPatterns = null;
        }
        pi.applicationInfo = buildApplicationInfo(p.owner, flags, state, userId);
        return pi;
    }

    /**
     * Marks an Xposed module's application as one (meta-data "xposedmodule").
     */
    public static void applyModuleFlags(ApplicationInfo ai, int userId, boolean isModule) {
        if (ai == null) {
            return;
        }
        if (ai.metaData == null) {
            ai.metaData = new Bundle();
        }
        ai.metaData.putBoolean("xposedmodule", isModule);
    }
}
