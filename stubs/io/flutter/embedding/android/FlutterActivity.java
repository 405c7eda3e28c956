// Stand-in for the Flutter engine's FlutterActivity (the engine can't be had here). As the real one does, it
// creates an engine, attaches it to this activity and registers the app's plugins through
// io.flutter.plugins.GeneratedPluginRegistrant, found by reflection.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFlutterShellArgs();
        flutterEngine = new FlutterEngine(this);
        flutterEngine.getPlugins().attachToActivity(this);
        flutterEngine.getPlatformViewsController().attach(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (ReflectiveOperationException e) {
            android.util.Log.w("FlutterActivity", "GeneratedPluginRegistrant not usable", e);
        }
    }

    public FlutterShellArgs getFlutterShellArgs() {
        return new FlutterShellArgs();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public android.content.Context getContext() {
        return this;
    }

    public boolean shouldHandleDeeplinking() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (flutterEngine != null) {
            flutterEngine.getPlugins().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (flutterEngine != null) {
            flutterEngine.getPlugins().detachFromActivity();
            flutterEngine.getPlugins().removeAll();
        }
        super.onDestroy();
    }
}
