// Stand-in for the Flutter engine (the engine can't be had here): messenger, plugin registry and platform views.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewsController;
import io.flutter.plugin.platform.PlatformViewsControllerDelegator;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController;
    private final PlatformViewsControllerDelegator platformViewsControllerDelegator = new PlatformViewsControllerDelegator();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        platformViewsController = new PlatformViewsController(dartExecutor);
        plugins = new PluginRegistry(context.getApplicationContext(), dartExecutor, platformViewsController);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public PlatformViewsControllerDelegator getPlatformViewsControllerDelegator() {
        return platformViewsControllerDelegator;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }
}
