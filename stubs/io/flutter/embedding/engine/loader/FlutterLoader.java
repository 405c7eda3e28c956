// Stand-in for the Flutter engine's loader (the engine can't be had here): holds the asset settings the app patches.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public class FlutterLoader {
    private FlutterApplicationInfo flutterApplicationInfo;

    public void startInitialization(Context applicationContext) {
        if (flutterApplicationInfo == null) {
            flutterApplicationInfo = new FlutterApplicationInfo();
        }
    }
}
