/*
 * Binder service hook for "physical_fling_service", built from
 * IPhysicalFlingManagerRef.Stub.asInterface. On install it adds a NoOpMethodHook for
 * isSupportPhysicalFling; release does nothing.
 */
package com.velvidex.raybox;

import com.velvidex.raybox.client.reflection.vivo.app.physicalfling.IPhysicalFlingManagerRef;

public class PhysicalFlingService extends BinderServiceHook {

    public PhysicalFlingService() {
        super("physical_fling_service", IPhysicalFlingManagerRef.Stub.asInterface);
    }

    @Override
    public void onInstall() {
        super.onInstall();
        addMethodHook(new NoOpMethodHook("isSupportPhysicalFling"));
    }

    @Override
    public void release() {
    }
}
