package com.velvidex.rx_accelerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RxAcceleratorPluginTest {
    private FlutterEngine engine;
    private final List<String> toDart = new ArrayList<>();

    @Before
    public void setUp() {
        RxAcceleratorManager.instance = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VpnServiceHost.install(activity.getApplication());
        engine = new FlutterEngine(activity);
        engine.getPlugins().add(new RxAcceleratorPlugin());
        engine.getPlugins().attachToActivity(activity);
        engine.getDartExecutor().setDartHandler((channel, message, reply) -> {
            MethodCall call = (MethodCall) message;
            toDart.add(call.method + " " + call.arguments);
        });
    }

    private Object call(String method, Object args) throws InterruptedException {
        Object[] reply = {"no reply"};
        engine.getDartExecutor().handleMessageFromDart("rx_accelerator", new MethodCall(method, args),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object value) {
                        reply[0] = value;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        reply[0] = "error " + code;
                    }

                    @Override
                    public void notImplemented() {
                        reply[0] = "notImplemented";
                    }
                });
        // the manager starts on a worker thread and answers on the main looper
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return reply[0];
    }

    @Test
    public void initStartIsRunningStopDriveTheVpnService() throws Exception {
        assertEquals(1, call("init", Collections.singletonMap("qyDebugEnv", false)));
        assertEquals(false, call("isRunning", null));

        Map<String, Object> start = new HashMap<>();
        start.put("coreName", "latte");
        start.put("packageName", "org.torbenix.game");
        start.put("userId", 7);
        start.put("latteCfg", Collections.singletonMap("port", 18080));
        assertEquals(1, call("start", start));
        assertEquals(true, call("isRunning", null));
        assertTrue(toDart.contains("onStartNotification {code=0}"));
        assertEquals(true, call("ttrSwitch", Collections.singletonMap("ttrEnable", true)));

        toDart.clear();
        assertEquals(1, call("stop", null));
        assertEquals(false, call("isRunning", null));
        assertTrue(toDart.contains("onStopNotification null"));
        // the time counter of user 7 is saved when the accelerator stops
        Object times = null;
        for (int i = 0; i < 10 && (times == null || ((Map<?, ?>) times).isEmpty()); i++) {
            times = call("getAppAccelerationTimes", Collections.singletonMap("uid", 7));
        }
        assertTrue(String.valueOf(times), String.valueOf(times).contains("org.torbenix.game="));
    }

    @Test
    public void startSkipsAnAllowedPackageThatIsNotInstalled() throws Exception {
        call("init", Collections.singletonMap("qyDebugEnv", false));
        Map<String, Object> start = new HashMap<>();
        start.put("coreName", "latte");
        start.put("packageName", "org.torbenix.game");
        start.put("pkgSpeedList", new ArrayList<>(Collections.singletonList("com.example.notinstalled")));
        start.put("latteCfg", Collections.singletonMap("port", 18080));
        assertEquals(1, call("start", start));
        assertEquals(true, call("isRunning", null));
        assertTrue(toDart.contains("onStartNotification {code=0}"));
        assertEquals(1, call("stop", null));
    }

    @Test
    public void startRunsTheYunluoCore() throws Exception {
        call("init", Collections.singletonMap("qyDebugEnv", false));
        Map<String, Object> start = new HashMap<>();
        start.put("coreName", "yunluo");
        start.put("packageName", "org.torbenix.game");
        start.put("yunluoCfg", "{}");
        assertEquals(1, call("start", start));
        assertEquals(true, call("isRunning", null));
        assertTrue(toDart.contains("onStartNotification {code=0}"));
    }

    @Test
    public void copyGeoIpPutsTheAssetIntoTheTargetDir() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "geo");
        assertEquals(1, call("copyGeoIpFileToTargetDir", Collections.singletonMap("targetDir", dir.getPath())));
        assertTrue(new File(dir, "geoip.mmdb").length() > 0);
    }

    @Test
    public void portCheckAnswersForOpenAndClosedPorts() throws Exception {
        try (ServerSocket open = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            assertEquals(true, call("isPortListening", Collections.singletonMap("port", open.getLocalPort())));
        }
        int closed;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = probe.getLocalPort();
        }
        assertEquals(false, call("isPortListening", Collections.singletonMap("port", closed)));
    }
}
