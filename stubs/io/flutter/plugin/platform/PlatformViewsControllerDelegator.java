// Stand-in for the Flutter engine's platform-views delegator (the engine can't be had here).
package io.flutter.plugin.platform;

public class PlatformViewsControllerDelegator {
    private boolean synchronizeToNativeViewHierarchy = true;

    public void synchronizeToNativeViewHierarchy(boolean yes) {
        synchronizeToNativeViewHierarchy = yes;
    }
}
