// Stand-in for the Flutter engine's PlatformViewsController (the engine can't be had here). Dart asks for a
// view with the call "create" {id, viewType, params} on channel flutter/platform_views; the view's factory
// builds it in the attached activity, and "dispose" {id} releases it.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PlatformViewsController implements PlatformViewRegistry {
    public static final String CHANNEL = "flutter/platform_views";

    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final SparseArray<PlatformView> views = new SparseArray<>();
    private Activity activity;

    public PlatformViewsController(BinaryMessenger messenger) {
        new MethodChannel(messenger, CHANNEL).setMethodCallHandler(this::onMethodCall);
    }

    public PlatformViewRegistry getRegistry() {
        return this;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    public PlatformView getPlatformViewById(int id) {
        return views.get(id);
    }

    private void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Integer id = call.argument("id");
        if ("create".equals(call.method)) {
            PlatformViewFactory factory = factories.get(call.<String>argument("viewType"));
            if (factory == null || activity == null) {
                result.error("error", "Trying to create a platform view of unregistered type", null);
                return;
            }
            views.put(id, factory.create(activity, id, call.argument("params")));
            result.success(id);
        } else if ("dispose".equals(call.method)) {
            PlatformView view = views.get(id);
            if (view != null) {
                view.dispose();
                views.remove(id);
            }
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
}
