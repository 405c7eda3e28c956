package com.velvidex.raybox;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the host app that the sandbox's package set changed.
 */
public class PackageChangeNotifier {
    public static final String ACTION_PACKAGES_CHANGED = ".rx.action.PACKAGES_CHANGED";

    public static final Lazy<PackageChangeNotifier> INSTANCE = new Lazy<PackageChangeNotifier>() {
        @Override
        public PackageChangeNotifier create() {
            return new PackageChangeNotifier();
        }
    };

    public static PackageChangeNotifier getInstance() {
        return INSTANCE.getValue();
    }

    /**
     * Broadcasts to the host package; packageName is null when the whole set may have changed.
     */
    public void notifyPackagesChanged(String packageName) {
        Context context = RayboxCore.getInstance().getContext();
        String host = RayboxCore.getInstance().getHostPackageName();
        if (context == null || host == null) {
            return;
        }
        Intent intent = new Intent(host + ACTION_PACKAGES_CHANGED);
        intent.setPackage(host);
        if (packageName != null) {
            intent.putExtra("_RX_|_pkg_", packageName);
        }
        context.sendBroadcast(intent);
    }
}
