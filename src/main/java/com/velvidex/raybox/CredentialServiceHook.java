/*
 * Removes the "credential" fetcher from the system service registry during preparation and reports
 * the service as unavailable; afterHook does nothing.
 */
package com.velvidex.raybox;

import com.velvidex.raybox.client.reflection.android.app.SystemServiceRegistryRef;

public class CredentialServiceHook extends BinderServiceHook {
    public CredentialServiceHook() {
        super(null);
    }

    @Override
    public void afterHook() {
    }

    @Override
    public boolean isServiceAvailable() {
        return false;
    }

    @Override
    public void onPrepare() {
        SystemServiceRegistryRef.SYSTEM_SERVICE_FETCHERS.get().remove("credential");
    }
}
