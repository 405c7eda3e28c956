/*
 * Routes selected calls of the usage statistics system service to ClientCore or to fixed stubs.
 * The constructor names the service and supplies its stub's interface converter. addMethodProxies
 * registers one handler per decoded method name. inject then places the proxy inside the host
 * context's UsageStatsManager, so calls made through that manager reach these handlers.
 */
package com.velvidex.raybox.client.hook.android.app.usage;

import usagerefs.UsageStatsManagerRefs;

import android.app.usage.UsageStatsManager;

import com.velvidex.raybox.client.hook.BaseHook;
import com.velvidex.raybox.core.HostCore;
import com.velvidex.raybox.core.client.ClientCore;
import com.velvidex.raybox.utils.replace.MethodNameProxy;
import com.velvidex.raybox.utils.replace.MethodProxy;
import com.velvidex.raybox.utils.replace.MethodStubProxy;
import com.velvidex.raybox.utils.replace.ServiceHookProxy;

import java.lang.reflect.Method;

import decoder.StringDecoder;
import usagestub.ServiceStub;

public class UsageStatsHook extends BaseHook {
    public UsageStatsHook() {
        super(StringDecoder.decode(new byte[]{}, new byte[]{}), ServiceStub.Stub.asInterface);
    }

    @Override
    protected void addMethodProxies() {
        super.addMethodProxies();
        addMethodProxy(new ServiceHookProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new MethodNameProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new MethodNameProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new MethodNameProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new MethodProxy(StringDecoder.decode(new byte[]{}, new byte[]{})) {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                // This call is answered locally and never forwarded: the hidden flag is recorded
                // through ClientCore and 0 is returned. The user id is optional, so ("pkg", true)
                // gives user 0 while ("pkg", true, 10) gives user 10; a non-Integer third argument
                // fails the cast.
                int userId = (args.length > 2) ? (int) args[2] : 0;
                ClientCore.getInstance().setPackageHidden((String) args[0], (Boolean) args[1], userId);
                return 0;
            }
        });
        addMethodProxy(new MethodProxy(StringDecoder.decode(new byte[]{}, new byte[]{})) {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                // The standby bucket comes from ClientCore rather than the real service. A call
                // with only a package name uses user 0, and ("pkg", 10) asks for user 10.
                int userId = (args.length > 1) ? (int) args[1] : 0;
                return ClientCore.getInstance().getAppStandbyBucket((String) args[0], userId);
            }
        });
        addMethodProxy(new ZeroIntArgHook(StringDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new MethodStubProxy(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
        addMethodProxy(new MethodStubProxy(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
        addMethodProxy(new MethodStubProxy(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
        addMethodProxy(new MethodStubProxy(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
    }

    @Override
    protected void inject() {
        UsageStatsManager usm = (UsageStatsManager) HostCore.getInstance().getContext().getSystemService(serviceName);
        // When the reflective field reference is null, nothing is installed and the manager keeps
        // its original service object.
        if (UsageStatsManagerRefs.mService != null) {
            UsageStatsManagerRefs.mService.set(usm, createProxy());
        }
    }

    // Replaces a trailing Integer argument with 0 before forwarding the call.
    private class ZeroIntArgHook extends MethodNameProxy {
        public ZeroIntArgHook(String name) {
            super(name);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // Only a trailing Integer is rewritten, so ("pkg", 5) is forwarded as ("pkg", 0), and
            // other trailing types pass through untouched. The args array is changed in place, so
            // the forwarded call receives that same array.
            if (args[args.length - 1] instanceof Integer) {
                args[args.length - 1] = 0;
            }
            return super.invoke(proxy, method, args);
        }
    }
}
