/*
 * Connects the MethodChannel named rx_bridge_plugin to a Java bridge object whose methods are
 * found by the called method name. A FlutterCallJavaBridge subclass is created by setBridgeClass,
 * and on each activity attach it receives the activity and the engine's messenger, which makes it
 * the instance that FlutterCallJavaBridge.get returns. Each call invokes the method of the same
 * name with the call arguments and a results map, then replies once with that map.
 */
package com.velvidex.rx_bridge_plugin;

import deferred.InstallHelper;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.velvidex.rx_bridge_plugin.bridge_plugin.FlutterCallJavaBridge;
import com.velvidex.rx_bridge_plugin.bridge_plugin.JavaMessageFlutterBridge;
import com.velvidex.raybox.FieldAccessor;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class RxBridgePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /// The MethodChannel used for the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached
    private MethodChannel channel;
    private BinaryMessenger messenger = null;
    public static Context context;
    public static Context mApplicationContext;
    public static boolean mIsInitSars = false;
    private JavaMessageFlutterBridge javaMessageFlutterBridge;
    private static FlutterCallJavaBridge gFlutterCallJavaBridge;
    private static final InstallHelper deferredManager = new InstallHelper();
    private static RxBridgePlugin mBridgePlugin;
    private volatile boolean attachedToEngine;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        onAttachedToEngine(flutterPluginBinding.getApplicationContext(), flutterPluginBinding.getBinaryMessenger());
    }

    /**
     * The messenger is kept because onAttachedToActivity later passes it to the bridge object. The
     * event bridge opens its channel in onCreate.
     */
    private void onAttachedToEngine(Context applicationContext, BinaryMessenger messenger) {
        attachedToEngine = true;
        this.messenger = messenger;
        channel = new MethodChannel(this.messenger, "rx_bridge_plugin");
        channel.setMethodCallHandler(this);

        mApplicationContext = applicationContext;
        javaMessageFlutterBridge = new JavaMessageFlutterBridge(applicationContext, this.messenger);
        javaMessageFlutterBridge.onCreate();
    }

    static public InstallHelper defer() {
        return deferredManager;
    }

    // Replies at most once, and only while still attached to the engine.
    private void replyOnce(MethodChannel.Result result, HashMap<String, Object> results, AtomicReference<Throwable> error, AtomicBoolean replied) {
        // The compare-and-set lets only the first of the direct path or the done and fail
        // callbacks reply. A failed invocation is answered with notImplemented rather than an
        // error, and the partly filled map is dropped.
        if (!attachedToEngine || !replied.compareAndSet(false, true)) return;
        if (null == error.get()) {
            result.success(results);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Must run before the activity attaches, because only onAttachedToActivity hands the instance
     * to onCreate. A wrong type or a missing no-argument constructor is only printed, and the
     * previous instance stays.
     */
    public static void setBridgeClass(Class clz) {
        try {
            gFlutterCallJavaBridge = ((FlutterCallJavaBridge) clz.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        Activity activity = binding.getActivity();
        context = activity;
        mIsInitSars = false;
        // With no registered bridge class, FlutterCallJavaBridge.get stays null, so every call
        // answers notImplemented.
        if (null == gFlutterCallJavaBridge) {
            return;
        }
        gFlutterCallJavaBridge.onCreate(activity, messenger);
    }

    @Override
    public void onDetachedFromActivity() {
        context = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        context = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Cleared first so that deferred invocations finishing after detach skip their reply.
        attachedToEngine = false;
        if (javaMessageFlutterBridge != null) {
            javaMessageFlutterBridge.onDestroy();
            javaMessageFlutterBridge = null;
        }
        context = null;
        messenger = null;
        if (null != channel) {
            channel.setMethodCallHandler(null);
            channel = null;
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Reads the instance published by the bridge's onCreate, not this class's field. Before
        // the first activity attach it is null.
        FlutterCallJavaBridge bridge = FlutterCallJavaBridge.get();
        if (null == bridge) {
            result.notImplemented();
            return;
        }

        FieldAccessor reflect = FieldAccessor.wrapObject(bridge);
        // The invoked method writes its output into this per-call map, which becomes the success
        // payload.
        HashMap<String, Object> results = new HashMap<>();
        AtomicBoolean replied = new AtomicBoolean(false);
        AtomicReference<Throwable> error = new AtomicReference<>();

        Set<String> mainThreadMethods = bridge.getMainThreadMethods();
        // The base getMainThreadMethods set is empty, so unless a subclass overrides it, every
        // call takes the deferred branch.
        if (mainThreadMethods.contains(call.method)) {
            try {
                reflect.invokeMethodByName(call.method, call.arguments(), results);
            } catch (Throwable e) {
                e.printStackTrace();
                error.set(e);
            }
            replyOnce(result, results, error, replied);
        } else {
            // The error is caught inside the task, so done replies notImplemented after a failed
            // invocation. The replied flag keeps the answer to one even if both callbacks run.
            defer().execute(() -> {
                try {
                    reflect.invokeMethodByName(call.method, call.arguments(), results);
                } catch (Throwable e) {
                    e.printStackTrace();
                    error.set(e);
                }
            }).done(c -> replyOnce(result, results, error, replied))
                    .fail(throwable -> replyOnce(result, results, error, replied));

        }
    }
}
