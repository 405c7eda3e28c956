/*
 * Replaces the lock_settings binder service with a local stub whose recovery calls do nothing and
 * return empty or null results. afterHook checks what the service manager now holds for that name
 * and runs onPrepare again when the expected state is not found.
 */
package com.velvidex.raybox;

import android.app.PendingIntent;
import android.os.IBinder;
import android.security.keystore.recovery.KeyChainSnapshot;

import com.velvidex.raybox.client.reflection.android.os.ServiceManagerRef;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockSettingsServiceHook extends BinderServiceHook {

    public LockSettingsServiceHook() {
        super("lock_settings", new LockSettingsStub());
        addFlags(16);
    }

    @Override
    public void afterHook() {
        // Lookup without waiting; yields null when no binder is registered under the name.
        IBinder lockSettingsService = ServiceManagerRef.checkService.call(serviceName);
        // Re-register when the stub is not installed (or no service exists at all)
        if (FeatureFlags.isModernPlatform()) {
            if (!(lockSettingsService instanceof LockSettingsStub)) {
                onPrepare();
            }
        } else {
            if (lockSettingsService == null) {
                onPrepare();
            }
        }
    }

    public static class LockSettingsStub extends RecoveryControllerService.RecoveryStub {
        @Override
        public int[] getUserIds() {
            // No users, so callers iterating the result do nothing.
            return new int[0];
        }

        @Override
        public Map getKeyMap() {
            return new HashMap();
        }

        @Override
        public String getKeyAlias(String packageName) {
            return "";
        }

        @Override
        public String wrapKey(String packageName, byte[] targetKey) {
            return null;
        }

        @Override
        public KeyChainSnapshot getSnapshot() {
            return null;
        }

        @Override
        public List getPendingRecoveries() {
            // The shared immutable empty list, so callers cannot add to it.
            return Collections.EMPTY_LIST;
        }

        @Override
        public void setRecoveryIntent(PendingIntent pendingIntent) {
        }

        @Override
        public void setRecoveryKey(byte[] bytes) {
        }

        @Override
        public void setRecoveryTypes(int[] ints) {
        }

        @Override
        public void initializeRecovery(String packageName, byte[] targetEncActiveKey, byte[] targetRootPublicKey) {

        }
    }
}
