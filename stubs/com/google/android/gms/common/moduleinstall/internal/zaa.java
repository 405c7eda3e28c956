// Stand-in for com.google.android.gms.common.moduleinstall.internal.zaa of the Play services SDK (not on Maven
// Central): the binder base of the module-install callbacks; each callback a subclass does not handle is refused.
package com.google.android.gms.common.moduleinstall.internal;

import android.os.Binder;
import android.os.IBinder;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

import moduleinstall2.IModuleInstallCallbacks;

public class zaa extends Binder implements IModuleInstallCallbacks {

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void onStatus(Status status) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onModuleInstallResponse(Status status, ModuleInstallResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onIntentResponse(Status status, ModuleInstallIntentResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onAvailabilityResponse(Status status, ModuleAvailabilityResponse response) {
        throw new UnsupportedOperationException();
    }
}
