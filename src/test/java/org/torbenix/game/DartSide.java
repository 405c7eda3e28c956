package org.torbenix.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Plays the Dart side against MainActivity's engine: sends calls, keeps what native code sends to Dart. */
public final class DartSide {
    public static final String EVENTS = "com.velvidex.rx_bridge_plugin/java$flutter$bridge";

    public final MainActivity activity;
    /** Drives the activity's lifecycle as the system would (e.g. newIntent for a singleTop launch). */
    public final ActivityController<MainActivity> controller;
    public final DartExecutor executor;
    /** Everything native code sent to Dart, in order: {channel, message}. */
    public final List<Object[]> messages = Collections.synchronizedList(new ArrayList<>());

    private DartSide(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.executor = activity.getFlutterEngine().getDartExecutor();
        executor.setDartHandler((channel, message, reply) -> {
            messages.add(new Object[]{channel, message});
            if (reply != null) {
                reply.notImplemented();
            }
        });
        executor.handleMessageFromDart(EVENTS, new MethodCall("listen", null), null);
    }

    public static DartSide launch(Intent intent) {
        // the system side of the rx_accelerator VPN service: consent given, service bound
        com.velvidex.rx_accelerator.VpnServiceHost.install(org.robolectric.RuntimeEnvironment.getApplication());
        // the device's shared storage volume (Environment.getExternalDirs()[0])
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated-0");
        return new DartSide(Robolectric.buildActivity(MainActivity.class, intent).setup());
    }

    /**
     * Sends one call and waits (up to 20 s) for its reply: the value Dart gets, "error CODE" or "notImplemented"
     * ("no handler on CHANNEL" when nothing listens on the channel).
     */
    public Object call(String channel, String method, Object args) {
        Object[] reply = new Object[1];
        boolean[] done = new boolean[1];
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                reply[0] = value;
                done[0] = true;
            }

            @Override
            public void error(String code, String message, Object details) {
                reply[0] = "error " + code;
                done[0] = true;
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
                done[0] = true;
            }
        };
        if (!executor.handleMessageFromDart(channel, new MethodCall(method, args), result)) {
            return "no handler on " + channel;
        }
        waitFor(() -> done[0]);
        return reply[0];
    }

    /** Idles the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reads a line "channel method json-args" (args may be left out) and sends it. */
    public Object callLine(String line) throws Exception {
        String[] parts = line.trim().split("\\s+", 3);
        Object args = parts.length > 2 ? fromJson(new JSONArray("[" + parts[2] + "]").get(0)) : null;
        return call(parts[0], parts[1], args);
    }

    static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    static String describe(Object message) {
        if (message instanceof MethodCall) {
            MethodCall call = (MethodCall) message;
            return call.method + " " + call.arguments;
        }
        return String.valueOf(message);
    }
}
