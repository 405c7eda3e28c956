package com.velvidex.raybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.velvidex.raybox.client.proxy.ActivityProxy;
import com.velvidex.raybox.core.RxAppSettingConfig;
import com.velvidex.raybox.core.server.pm.RxPackageSetting;
import com.velvidex.raybox.core.vo.RxInstallParams;
import com.velvidex.raybox.core.vo.RxInstalledAppInfo;
import com.velvidex.raybox.utils.RxApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVMRuntime;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

/**
 * The sandbox through RxApi. Init stops at the raybox key check; the other tests begin behind it,
 * with the core's fields and services set up as init and the service process would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxApiTest {
    static final String GUEST = "com.example.guest";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Application app;
    RxAppSettingConfig config;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RayboxCore.instanceFactory.value = null;
        config = new RxAppSettingConfig() {
            @Override
            public boolean isMainAbi64() {
                return true;
            }

            @Override
            public String getHostPackageName() {
                return app.getPackageName();
            }

            @Override
            public String getExtpackageName() {
                return app.getPackageName() + ".ext";
            }
        };
    }

    /**
     * Leaves no sandbox state behind for other tests of the app.
     */
    @After
    public void tearDown() {
        RayboxCore.instanceFactory.value = null;
        ProxyNames.disabledName = null;
        ProxyNames.enabledName = null;
        ProxyNames.HOST_DIR_NAME = null;
        ProxyNames.OUTER_DIR_NAME = null;
        ServiceBinderCache.binders.clear();
        PackageSettingsStore.packages.clear();
        RxConstants.SHORTCUT_ACTION = ".rx.action.shortcut";
        DebugLog.enabled = false;
    }

    /**
     * What init sets up after the key check, and the services the service process registers.
     */
    void startSandboxBehindKeyCheck() {
        ShadowVMRuntime.setCurrentInstructionSet("arm64");
        RayboxCore core = RayboxCore.getInstance();
        core.context = app;
        core.settings = config;
        core.ownPackageName = app.getPackageName();
        core.environment = ProcessInfo.create(app);
        core.hostPackageManager = PackageManagerCompat.getInstance();
        ProxyNames.disabledName = app.getPackageName();
        ProxyNames.enabledName = config.getExtpackageName();
        ProxyNames.HOST_DIR_NAME = ProxyNames.disabledName;
        ProxyNames.OUTER_DIR_NAME = ProxyNames.enabledName;
        PackageSettingsStore.packages.clear();
        PackageManagerService.INSTANCE_HOLDER.value = null;
        RxUserManager.FACTORY.value = null;
        ActivityManager2.INSTANCE_HOLDER.value = null;
        FileUtils.deleteRecursively(StoragePaths.virtualRoot);
        StoragePaths.prepareDirectories();
        RxUserManager.getInstance().attach(app, PackageManagerService.getInstance(), new Object());
        PackageManagerService.getInstance().initialize();
        ServiceBinderCache.addBinder("package", PackageManagerService.getInstance());
        ServiceBinderCache.addBinder("app", AppManager.getInstance());
        ServiceBinderCache.addBinder("activity", ActivityManager2.getInstance());
        ServiceBinderCache.addBinder("user", RxUserManager.getInstance());
        RxPackageManager.INSTANCE_HOLDER.value = null;
        RxAppManager.INSTANCE_HOLDER.value = null;
        RxProcessManager.SINGLETON.value = null;
    }

    /**
     * A small APK made with aapt: package GUEST with a launcher activity.
     */
    File makeGuestApk(int versionCode) throws Exception {
        File dir = tmp.newFolder();
        File manifest = new File(dir, "AndroidManifest.xml");
        try (FileWriter w = new FileWriter(manifest)) {
            w.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + GUEST + "\""
                    + " android:versionCode=\"" + versionCode + "\" android:versionName=\"1." + versionCode + "\">"
                    + "<uses-sdk android:minSdkVersion=\"21\" android:targetSdkVersion=\"30\"/>"
                    + "<application android:label=\"Guest\"><activity android:name=\".Main\" android:exported=\"true\">"
                    + "<intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
                    + "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter>"
                    + "</activity></application></manifest>");
        }
        File apk = new File(dir, "guest.apk");
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
        return apk;
    }

    File installGuest() throws Exception {
        File apk = makeGuestApk(3);
        RxInstallParams params = new RxInstallParams();
        assertEquals(0, RxApi.get().installPackage(apk.getPath(), params).result());
        return apk;
    }

    @Test
    public void initCoreStopsAtTheKeyCheck() {
        DebugLog.enable();
        ShadowLog.clear();
        RxApi.get().initCore(app, config);
        assertFalse(RayboxCore.getInstance().initialized);
        assertTrue(RxApi.get().isMainProcess());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("raybox")) {
            logged |= "init fail: invalid raybox key".equals(item.msg);
        }
        assertTrue(logged);
    }

    @Test
    public void installsAndListsAnApk() throws Exception {
        startSandboxBehindKeyCheck();
        installGuest();
        RxInstalledAppInfo info = RxApi.get().getInstalledAppInfo(GUEST);
        assertNotNull(info);
        assertEquals(3, info.versionCode);
        assertEquals("1.3", info.versionName);
        assertTrue(RxApi.get().isAppInstalledAsUser(GUEST, 0));
        assertFalse(RxApi.get().isAppInstalledAsUser(GUEST, 1));
        List<RxInstalledAppInfo> apps = RxAppManager.getInstance().getInstalledAppsForUser(0, 0);
        assertEquals(1, apps.size());
        assertEquals(GUEST, apps.get(0).packageName);
        RxPackageSetting ps = PackageSettingsStore.getPackageSetting(GUEST);
        assertEquals(GUEST, ps.name);
        assertTrue(new File(ps.getApkPath()).exists());
        // the table is saved: a restarted service process reads the app back
        PackageSettingsStore.packages.clear();
        RxPackagePersistence.getInstance().load();
        assertNotNull(RxProcessManager.getInstance().getLaunchIntent(GUEST, 0));
    }

    /**
     * The app service reached through another process's binder proxy (no local interface).
     */
    @Test
    public void listsAppsOverTheBinder() throws Exception {
        startSandboxBehindKeyCheck();
        installGuest();
        final AppManager server = AppManager.getInstance();
        ServiceBinderCache.addBinder("app", new android.os.Binder() {
            @Override
            protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
                return server.transact(code, data, reply, flags);
            }
        });
        RxAppManager.INSTANCE_HOLDER.value = null;
        RxInstalledAppInfo info = RxApi.get().getInstalledAppInfo(GUEST);
        assertEquals(GUEST, info.packageName);
        assertEquals(3, info.versionCode);
        assertEquals(1, RxAppManager.getInstance().getUserIds(GUEST).length);
        assertTrue(RxApi.get().isAppInstalledAsUser(GUEST, 0));
    }

    @Test
    public void resolvesAndStartsTheLaunchIntent() throws Exception {
        startSandboxBehindKeyCheck();
        installGuest();
        Intent launch = RxProcessManager.getInstance().getLaunchIntent(GUEST, 0);
        assertNotNull(launch);
        assertEquals(GUEST + ".Main", launch.getComponent().getClassName());
        assertEquals(0, RxProcessManager.getInstance().startActivity(launch, 0));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityProxy.class.getName() + "$P0", started.getComponent().getClassName());
        ProxyLaunchInfo target = new ProxyLaunchInfo(started);
        assertEquals(GUEST + ".Main", target.intent.getComponent().getClassName());
        assertTrue(RxProcessManager.getInstance().isAppRunning(GUEST, 0, false));
    }

    @Test
    public void uninstallsTheApp() throws Exception {
        startSandboxBehindKeyCheck();
        installGuest();
        assertTrue(RxApi.get().uninstallPackageAsUser(GUEST, 0));
        assertNull(RxApi.get().getInstalledAppInfo(GUEST));
        assertFalse(StoragePaths.getAppDir(GUEST).exists());
        assertNull(RxProcessManager.getInstance().getLaunchIntent(GUEST, 0));
    }

    @Test
    public void killingTheAppKeepsItsData() throws Exception {
        startSandboxBehindKeyCheck();
        installGuest();
        RxProcessManager.getInstance().startActivity(RxProcessManager.getInstance().getLaunchIntent(GUEST, 0), 0);
        File saved = new File(StoragePaths.getUserAppDataDir(0, GUEST), "saved.txt");
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        RxProcessManager.getInstance().killAppProcess(GUEST, 0);
        assertFalse(RxProcessManager.getInstance().isAppRunning(GUEST, 0, false));
        assertTrue(saved.exists());
    }

    @Test
    public void clonesTheAppForTheNextUser() throws Exception {
        startSandboxBehindKeyCheck();
        installGuest();
        RxInstalledAppInfo info = RxApi.get().getInstalledAppInfo(GUEST);
        assertEquals(0, RxApi.get().installExistedPackage(info));
        assertTrue(RxApi.get().isAppInstalledAsUser(GUEST, 1));
        assertEquals("RayBoxUser2", RxUserManager.getInstance().getUserInfo(1).name);
        assertEquals(2, RxAppManager.getInstance().getUserIds(GUEST).length);
        assertTrue(RxApi.get().uninstallPackageAsUser(GUEST, 1));
        assertTrue(RxApi.get().isAppInstalledAsUser(GUEST, 0));
    }

    @Test
    public void pinsAShortcut() throws Exception {
        startSandboxBehindKeyCheck();
        installGuest();
        RxConstants.SHORTCUT_ACTION = app.getPackageName() + RxConstants.SHORTCUT_ACTION;
        assertFalse(RxApi.get().isShortcutExit(0, GUEST));
        assertTrue(RxApi.get().createShortcut(0, GUEST, null, null));
        ShortcutManager manager = app.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinned = manager.getPinnedShortcuts();
        assertEquals(GUEST + "@0", pinned.get(0).getId());
        assertTrue(RxApi.get().isShortcutExit(0, GUEST));
    }
}
