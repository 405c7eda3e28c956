package com.velvidex.raybox;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the installed packages as last refreshed, for readers that must not lock the
 * package table.
 */
public class PackageSnapshot {
    public static final Lazy<PackageSnapshot> INSTANCE = new Lazy<PackageSnapshot>() {
        @Override
        public PackageSnapshot create() {
            return new PackageSnapshot();
        }
    };

    public volatile List<String> packageNames = new ArrayList<>();

    public static PackageSnapshot getInstance() {
        return INSTANCE.getValue();
    }

    public void refresh() {
        synchronized (PackageSettingsStore.class) {
            packageNames = new ArrayList<>(PackageSettingsStore.packages.keySet());
        }
    }

    public List<String> getPackageNames() {
        return packageNames;
    }
}
