/*
 * Adapts the platform's package-install observer binder callback to two plain overridable methods.
 * The Stub held in observer forwards onUserActionRequired and onPackageInstalled, with their
 * arguments unchanged, to onUserActionRequired2 and onPackageInstalled2, which do nothing here, so
 * a subclass overrides them. getObserver() hands out that same Stub.
 */
package com.velvidex.raybox;

import android.content.Intent;
import android.content.pm.IPackageInstallObserver2;
import android.os.Bundle;

public class PackageInstallObserver {
    public IPackageInstallObserver2 getObserver() {
        return observer;
    }

    public final IPackageInstallObserver2.Stub observer = new IPackageInstallObserver2.Stub() {
        @Override
        public void onUserActionRequired(Intent intent) {
            PackageInstallObserver.this.onUserActionRequired2(intent);
        }

        @Override
        public void onPackageInstalled(String basePackageName, int returnCode, String msg, Bundle extras) {
            PackageInstallObserver.this.onPackageInstalled2(basePackageName, returnCode, msg, extras);
        }
    };

    public void onUserActionRequired2(Intent intent) {

    }

    public void onPackageInstalled2(String basePackageName, int returnCode, String msg, Bundle extras) {

    }
}
