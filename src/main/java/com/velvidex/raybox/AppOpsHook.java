/*
 * Installs a binder proxy for the app-ops system service and points the process's AppOpsManager at
 * it. The constructor hands the base class the service name and the stub's asInterface reference.
 * isServiceAvailable also reports true while the manager's cached service differs from the hooked
 * proxy. afterHook then writes the proxy into that cached field.
 */
package com.velvidex.raybox;

import android.app.AppOpsManager;
import android.content.Context;

import com.velvidex.raybox.client.reflection.android.app.AppOpsManagerRef;
import com.velvidex.raybox.client.reflection.android.internal.app.IAppOpsServiceRef;

@Interceptor(AppOpsInterceptor.class)
public class AppOpsHook extends BinderServiceHook {

    public static final String opsKey = "OOOo00O0oo";

    public AppOpsHook() {
        super(Context.APP_OPS_SERVICE, IAppOpsServiceRef.Stub.asInterface);
    }

    @Override
    public void loadAnnotatedHooks() {
        super.loadAnnotatedHooks();
    }

    @Override
    public boolean isServiceAvailable() {
        if (super.isServiceAvailable()) {
            return true;
        }
        // The manager check runs only when the reflected field reference exists; otherwise the
        // result is false.
        if (AppOpsManagerRef.mService != null) {
            final AppOpsManager appOpsManager = (AppOpsManager) RayboxCore.getInstance().getContext().getSystemService(serviceName);
            if (AppOpsManagerRef.mService.get(appOpsManager) != getHookedProxy()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void afterHook() {
        if (AppOpsManagerRef.mService != null) {
            final AppOpsManager appOpsManager = (AppOpsManager) RayboxCore.getInstance().getContext().getSystemService(serviceName);
            // The manager keeps its own service reference, so without this write its calls would
            // not reach the hooked proxy.
            AppOpsManagerRef.mService.set(appOpsManager, getHookedProxy());
        }
    }
}
