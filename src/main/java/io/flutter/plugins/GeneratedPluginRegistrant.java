package io.flutter.plugins;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the Flutter plugins of this app with the engine, as every Flutter app's generated
 * registrant does.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new com.velvidex.rx_bridge_plugin.RxBridgePlugin());
        flutterEngine.getPlugins().add(new alsarel.overlay.AlsaRelBoxPlugin());
        flutterEngine.getPlugins().add(new com.velvidex.rx_accelerator.RxAcceleratorPlugin());
    }
}
