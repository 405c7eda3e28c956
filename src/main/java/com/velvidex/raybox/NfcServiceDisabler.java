/*
 * Removes the NFC entry from the system service fetcher map during preparation, so later lookups
 * of that service find no fetcher, and reports the service as unavailable.
 */
package com.velvidex.raybox;

import android.content.Context;

import com.velvidex.raybox.client.reflection.android.app.SystemServiceRegistryRef;

public class NfcServiceDisabler extends BinderServiceHook {


    public NfcServiceDisabler() {
        super(null);
    }
    @Override
    public boolean isServiceAvailable() {
        return false;
    }

    @Override
    public void onPrepare() {
        SystemServiceRegistryRef.SYSTEM_SERVICE_FETCHERS.get().remove(Context.NFC_SERVICE);
    }

    @Override
    public void afterHook() {

    }

}
