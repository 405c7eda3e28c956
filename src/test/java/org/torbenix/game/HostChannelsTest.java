package org.torbenix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.cyrarex.ScreenTranslator;
import app.floatwindow.AppState;
import com.velvidex.raybox.RayboxCore;
import com.velvidex.raybox.RxConstants;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import org.torbenix.game.assistive.AssistiveTouchService;
import servers.DownloadServer;

/** The host app's own channels, each driven the way Dart drives it. */
@RunWith(RobolectricTestRunner.class)
public class HostChannelsTest {
    private static final String BRIDGE = "rx_bridge_plugin";
    private static final String EVENTS = "com.velvidex.rx_bridge_plugin/java$flutter$bridge";

    /** The Dart side of the launched MainActivity. */
    private DartSide side;

    private MainActivity launch(Intent intent) {
        side = DartSide.launch(intent);
        return side.activity;
    }

    private static DartExecutor dart(MainActivity activity) {
        return activity.getFlutterEngine().getDartExecutor();
    }

    /** Sends a Dart call to the launched activity and waits for its reply. */
    private Object call(MainActivity activity, String channel, String method, Object args) {
        return side.call(channel, method, args);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        DartSide.waitFor(condition);
    }

    /** The first message sent to Dart on channel whose method call or event type is name. */
    private Object sent(String channel, String name) {
        waitFor(() -> find(channel, name) != null);
        return find(channel, name);
    }

    private Object find(String channel, String name) {
        synchronized (side.messages) {
            for (Object[] m : side.messages) {
                if (!m[0].equals(channel)) continue;
                if (m[1] instanceof MethodCall && ((MethodCall) m[1]).method.equals(name)) return ((MethodCall) m[1]).arguments;
                if (m[1] instanceof Map && name.equals(((Map<?, ?>) m[1]).get("messageType"))) return ((Map<?, ?>) m[1]).get("params");
            }
        }
        return null;
    }

    private static List<android.view.View> windows(android.content.Context context) {
        Object wm = context.getSystemService(android.content.Context.WINDOW_SERVICE);
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
    }

    /** Whether an onDownLoadProgress event with this state and progress reached Dart. */
    private boolean progressEvent(int state, int progress) {
        synchronized (side.messages) {
            for (Object[] m : side.messages) {
                if (!(m[1] instanceof Map) || !"onDownLoadProgress".equals(((Map<?, ?>) m[1]).get("messageType"))) continue;
                Map<?, ?> params = (Map<?, ?>) ((Map<?, ?>) m[1]).get("params");
                if (Integer.valueOf(state).equals(params.get("state")) && Integer.valueOf(progress).equals(params.get("progress"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void wechatPullUp_givesTheExtInfoOfTheLaunchIntent() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN).putExtra("wechatExtInfo", "room=42"));
        assertEquals("room=42", call(activity, MainActivity.WECHAT_PULL_UP_CHANNEL, "getInitialExtInfo", null));
    }

    @Test
    public void apkImport_parsesAnXapkOpenedFromAnotherApp() throws Exception {
        File xapk = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "game.xapk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(xapk))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{\"package_name\":\"com.example.game\",\"name\":\"Game\",\"version_name\":\"1.2\",\"version_code\":7}"
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("icon.png"));
            zip.write(new byte[]{1, 2, 3});
            zip.putNextEntry(new ZipEntry("com.example.game.apk"));
            zip.write(new byte[]{4, 5, 6});
        }
        org.robolectric.shadows.ShadowStatFs.registerStats(
                org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), 100_000, 100_000, 100_000);
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(xapk)));

        assertEquals(map("parsing", true), call(activity, MainActivity.APK_IMPORT_CHANNEL, "getInitialApk", null));
        assertEquals(true, call(activity, MainActivity.APK_IMPORT_CHANNEL, "startTeldaFen", null));
        Map<?, ?> imported = (Map<?, ?>) sent(MainActivity.APK_IMPORT_CHANNEL, "onApkImported");
        assertEquals(String.valueOf(imported), "com.example.game", imported.get("packageName"));
        assertEquals("Game", imported.get("appName"));
        assertEquals(7L, imported.get("versionCode"));
        assertTrue(new File((String) imported.get("path")).isFile());
        assertEquals(true, call(activity, MainActivity.APK_IMPORT_CHANNEL, "retryTeldaFen", null));
    }

    @Test
    public void duelCardBox_answersPlatformVersionAndOverlayChoice() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals("Android " + Build.VERSION.RELEASE, call(activity, "duel_card_box_plugin", "getPlatformVersion", null));
        assertEquals(false, call(activity, "duel_card_box_plugin", "shouldUseDcbArticleOverlay", null));

        // openDcbArticle's reply is held until the article overlay closes
        Object[] opened = {"pending"};
        dart(activity).handleMessageFromDart("duel_card_box_plugin",
                new MethodCall("openDcbArticle", map("url", "http://127.0.0.1:9/article", "backFontSizePx", 12)),
                new MethodChannel.Result() {
                    public void success(Object result) { opened[0] = result; }
                    public void error(String c, String m, Object d) { opened[0] = c; }
                    public void notImplemented() { opened[0] = "notImplemented"; }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pending", opened[0]);
        assertEquals("error ARTICLE_ALREADY_OPEN", call(activity, "duel_card_box_plugin", "openDcbArticle", map("url", "http://127.0.0.1:9/b")));
        call(activity, "duel_card_box_plugin", "dismissDcbArticle", null);
        assertTrue(!"pending".equals(opened[0]));
    }

    @Test
    public void rxBridge_servesDartCallsAndSendsEventsBack() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        call(activity, EVENTS, "listen", null);

        assertEquals(map("result", false), call(activity, BRIDGE, "isStorePrivacyPending", null));
        assertEquals(map("result", true), call(activity, BRIDGE, "oneKeyLogin", null));
        Map<?, ?> failure = (Map<?, ?>) sent(EVENTS, "onYJYZLoginFailListener");
        assertEquals(1011, failure.get("errCode"));
        call(activity, BRIDGE, "initOneKeyLogin", null);
        assertEquals(1023, ((Map<?, ?>) sent(EVENTS, "onYJYZPreLoginFailListener")).get("errCode"));
        assertEquals("notImplemented", call(activity, BRIDGE, "noSuchMethod", null));
    }

    @Test
    public void bannerAd_reportsThatNoAdWasFilled() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        call(activity, "flutter/platform_views", "create",
                map("id", 7, "viewType", "banner_ad", "params", map("width", 320.0, "height", 50.0, "codeId", "banner-1")));
        assertEquals("no ad filled", sent("banner_ad_7", "onLoadFail"));
    }

    @Test
    public void fileSelector_answersWithThePickedUris() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        Object[] reply = new Object[1];
        dart(activity).handleMessageFromDart("org.torbenix.game/webview_file_selector",
                new MethodCall("openFileSelector", map("allowMultiple", false, "acceptTypes", Arrays.asList("image/*"))),
                new MethodChannel.Result() {
                    public void success(Object result) { reply[0] = result; }
                    public void error(String c, String m, Object d) { reply[0] = c; }
                    public void notImplemented() { reply[0] = "notImplemented"; }
                });
        ShadowActivity shadow = shadowOf(activity);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/7")));
        assertEquals(Collections.singletonList("content://docs/7"), reply[0]);
    }

    @Test
    public void dataAccess_isReportedGrantedOnlyForAFolderOfAndroidData() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        String tree = "content://com.android.externalstorage.documents/tree/primary%3A";
        int readWrite = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        ShadowActivity shadow = shadowOf(activity);
        // the user picks an unrelated folder in the tree picker: no grant reaches Dart
        call(activity, BRIDGE, "requestDataAccess", map("packageName", "com.demo.game"));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(tree + "Download")).addFlags(readWrite));
        DartSide.idle();
        assertEquals(null, find(EVENTS, "grantAccessDataFilesSuc"));
        // then the game's folder under Android/data
        call(activity, BRIDGE, "requestDataAccess", map("packageName", "com.demo.game"));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(tree + "Android%2Fdata%2Fcom.demo.game")).addFlags(readWrite));
        assertEquals(map("packageName", "com.demo.game", "isGrant", true), sent(EVENTS, "grantAccessDataFilesSuc"));
    }

    @Test
    public void launcherProxy_relaunchesMainActivityForANotification() {
        Intent tap = new Intent("SELECT_NOTIFICATION").putExtra("pageType", "acc");
        LauncherProxyActivity proxy = Robolectric.buildActivity(LauncherProxyActivity.class, tap).setup().get();
        Intent next = shadowOf(proxy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("acc", next.getStringExtra("pageType"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void download_fromTheServerReportsProgressToDart() throws Exception {
        File root = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "served");
        root.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(root, "game.apk"))) {
            out.write(new byte[5000]);
        }
        try (DownloadServer server = new DownloadServer(root)) {
            MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
            call(activity, EVENTS, "listen", null);
            call(activity, BRIDGE, "downloadAndInstall", map("url", server.baseUrl() + "game.apk",
                    "packageName", "com.example.game", "useDownLoadProgress", true, "useSession", true));
            waitFor(() -> progressEvent(2, 100));
            // then the downloaded APK goes to the installer: state 1 (install), step 2 (handed over)
            waitFor(() -> progressEvent(1, 2));
        }
    }

    @Test
    public void download_ofAFileTheServerLacksReportsFailure() throws Exception {
        File root = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "empty");
        root.mkdirs();
        try (DownloadServer server = new DownloadServer(root)) {
            MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
            call(activity, EVENTS, "listen", null);
            call(activity, BRIDGE, "downloadAndInstall", map("url", server.baseUrl() + "missing.apk",
                    "packageName", "com.example.game", "useDownLoadProgress", true, "useSession", true));
            waitFor(() -> progressEvent(2, -1));
        }
    }

    @Test
    public void ads_reportThatNoAdWasFilled() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        call(activity, EVENTS, "listen", null);
        call(activity, BRIDGE, "loadRewardAd", map("userId", "u1", "logEntry", "kcoinTask", "codeId", "reward-1"));
        Map<?, ?> load = (Map<?, ?>) sent(EVENTS, "onLoadAdStatus");
        assertEquals("no ad filled", load.get("errMsg"));
        assertEquals(2, load.get("rewardType"));

        call(activity, BRIDGE, "showSplashAd", null);
        Intent splash = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(org.torbenix.game.ad.SplashAdActivity.class, splash).setup();
        assertEquals("no ad filled", ((Map<?, ?>) sent(EVENTS, "onLoadSplashAdFail")).get("errMsg"));
    }

    @Test
    public void assistiveTouch_showsTheToolsAndAsksForBallsBeforeTranslating() {
        launch(new Intent(Intent.ACTION_MAIN));
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(org.torbenix.game.assistive.AssistiveTouchService.class).create();
        String action = "org.torbenix.game.assistive.touch";
        app.sendBroadcast(new Intent(action).putExtra("action", 3).putExtra("tools", new String[]{"translate", "unplug"}));
        app.sendBroadcast(new Intent(action).putExtra("action", 0));
        shadowOf(Looper.getMainLooper()).idle();

        org.torbenix.game.assistive.AssistiveTouchManager menu = org.torbenix.game.assistive.AssistiveTouchManager.getInstance();
        assertTrue(menu.isAttached());
        assertEquals(2, menu.getAllFeatures().size());
        int shown = windows(app).size();
        menu.getAllFeatures().get(0).handleClick(new android.view.View(app));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the tips dialog asks for more balls", shown + 1, windows(app).size());

        // with a ball left, the user is asked for leave to capture the screen
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit().putLong("flutter.translateBallCount", 1L).commit();
        menu.getAllFeatures().get(0).lastClickTime = 0;
        menu.getAllFeatures().get(0).handleClick(new android.view.View(app));
        assertEquals(AppState.REQUEST_CODE_PROJECTION,
                shadowOf(MainActivity.mainActivity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void assistiveTouch_showsTheBallAgainAfterTheServiceIsStoppedAndStarted() {
        // a fresh process: no ball is left from an earlier test's application
        org.torbenix.game.assistive.AssistiveTouchManager.instance = null;
        launch(new Intent(Intent.ACTION_MAIN));
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        String action = "org.torbenix.game.assistive.touch";
        ServiceController<AssistiveTouchService> service = Robolectric.buildService(AssistiveTouchService.class).create();
        app.sendBroadcast(new Intent(action).putExtra("action", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Dart stops the ball's service and starts it again
        service.destroy();
        Robolectric.buildService(AssistiveTouchService.class).create();
        app.sendBroadcast(new Intent(action).putExtra("action", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows(app).contains(org.torbenix.game.assistive.AssistiveTouchManager.getInstance().floatingView));
    }

    /** The display behind the virtual display: each frame it composes is one opaque white RGBA plane. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class ShadowScreenFrame extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        Object image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int hardwareBufferFormat, long usage) throws Exception {
            android.media.ImageReader reader = ReflectionHelpers.getField(image, "this$0");
            byte[] pixels = new byte[reader.getWidth() * reader.getHeight() * 4];
            Arrays.fill(pixels, (byte) 0xFF);
            Class<?> plane = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Object planes = Array.newInstance(plane, 1);
            Array.set(planes, 0, ReflectionHelpers.callConstructor(plane, ClassParameter.from(image.getClass(), image),
                    ClassParameter.from(int.class, reader.getWidth() * 4), ClassParameter.from(int.class, 4),
                    ClassParameter.from(ByteBuffer.class, ByteBuffer.wrap(pixels))));
            return planes;
        }
    }

    @Test
    @Config(shadows = ShadowScreenFrame.class)
    public void screenTranslation_afterConsentSendsTheScreenToTheServerAndPastesItsTranslation() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        File data = new File(app.getFilesDir(), "translate-data.txt");
        java.nio.file.Files.write(data.toPath(), "account app-1 secret-1\nphrase Start\t开始\n".getBytes(StandardCharsets.UTF_8));
        try (servers.TranslateServer server = new servers.TranslateServer(data)) {
            app.getSharedPreferences("FlutterSharedPreferences", 0).edit()
                    .putString("flutter.translateUrl", server.url())
                    .putString("flutter.translateAppId", "app-1")
                    .putString("flutter.translateSecret", "secret-1")
                    .putLong("flutter.translateBallCount", 1L).commit();
            MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            ServiceController<AssistiveTouchService> service = Robolectric.buildService(AssistiveTouchService.class).create();
            // the system's side of the capture consent: a projection starts only for a foreground service of type mediaProjection
            Binder token = new Binder();
            IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                    new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                        if (method.getName().equals("start") && (service.get().getForegroundServiceType()
                                & ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION) == 0) {
                            throw new SecurityException("Media projections require a foreground service of type MEDIA_PROJECTION");
                        }
                        Class<?> type = method.getReturnType();
                        return method.getName().equals("asBinder") ? token
                                : type == boolean.class ? (Object) true : type == int.class ? (Object) 0 : null;
                    });
            token.attachInterface(projection, IMediaProjection.class.getName());

            // the ball asks for leave to capture the screen; the user agrees
            service.get().touchController.onBallTapped();
            Bundle consent = new Bundle();
            consent.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().putExtras(consent));
            assertNotNull(AppState.getInstance().projection);
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);

            // the ball again: capture is ready, Dart charges a ball and lets it run
            ScreenTranslator translator = service.get().touchController;
            translator.onBallTapped();
            sent(EVENTS, "translateReady");
            call(activity, BRIDGE, "assistiveTouchAction", map("action", 2, "countResult", 1));
            waitFor(() -> translator.state == ScreenTranslator.TranslateState.RUN);
            int shown = windows(app).size();
            // the screen's next frame reaches the capture surface
            Surface surface = ScreenTranslator.getImageReader().getSurface();
            surface.unlockCanvasAndPost(surface.lockCanvas(null));
            waitFor(() -> windows(app).size() == shown + 1);
            assertEquals(ScreenTranslator.TranslateState.WAIT, translator.state);
            assertEquals(null, find(EVENTS, "translateRefund"));
        } finally {
            // the granted capture ends with this test's process
            AppState.getInstance().projection = null;
        }
    }

    @Test
    public void pinnedShortcut_startsTheSandboxedAppThroughDart() {
        // behind the raybox key check init prefixes the action with the host package
        String action = RxConstants.SHORTCUT_ACTION;
        RxConstants.SHORTCUT_ACTION = "org.torbenix.game" + action;
        try {
            Intent shortcut = RayboxCore.getInstance().buildShortcutIntent(new Intent(Intent.ACTION_MAIN), null, "com.example.guest", 2);
            android.content.pm.ResolveInfo target = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(shortcut, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
            assertEquals(MainActivity.class.getName(), target.activityInfo.name);
            // tapped on the launcher while the app runs: the singleTop MainActivity gets it
            launch(new Intent(Intent.ACTION_MAIN));
            side.controller.pause().stop().newIntent(shortcut).restart().start().resume();
            assertEquals(map("packageName", "com.example.guest", "userId", 2), sent(EVENTS, "onShortcutStart"));
        } finally {
            RxConstants.SHORTCUT_ACTION = action;
        }
    }
}
