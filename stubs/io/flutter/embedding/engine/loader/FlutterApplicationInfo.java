// Stand-in for the Flutter engine's application info (the engine can't be had here).
package io.flutter.embedding.engine.loader;

public final class FlutterApplicationInfo {
    public String aotSharedLibraryName = "libapp.so";
    public String flutterAssetsDir = "flutter_assets";
}
