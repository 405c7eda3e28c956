/*
 * Swaps the process-wide package manager binder, held by a static singleton, for a proxy. The
 * constructor captures the current IPackageManager, and isNeedHook reports true when either the
 * singleton's getter result or its stored field is not the proxy. inject writes the proxy into
 * that field, and one decoded method is answered with a fixed value.
 */
package com.velvidex.raybox.client.hook.android.content.pm;

import pmrefs.PackageManagerRefs;

import android.os.IInterface;

import com.velvidex.raybox.client.hook.BaseHook;
import com.velvidex.raybox.client.hook.android.app.am.ActivityManagerHook2;
import com.velvidex.raybox.utils.hook.java.ProxyTarget;
import com.velvidex.raybox.utils.replace.MethodProxy;

import java.lang.reflect.Method;

import decoder.StringDecoder;

@ProxyTarget(ActivityManagerHook2.class)
public class PackageManagerHook extends BaseHook {

    private static final String TAG = "OO000oOoooo";


    public PackageManagerHook() {
        super(null, getPackageManagerService());
    }

    /**
     * The singleton is a static field, hence the null receiver; calling its getter yields whatever
     * instance it holds when the hook is constructed.
     */
    private static IInterface getPackageManagerService() {
        Object sPackageManager = PackageManagerRefs.PACKAGE_MANAGER_SINGLETON.get(null);
        return (IInterface) ReflectRefs.IPackageManagerRefs.get.call(sPackageManager);
    }

    @Override
    protected void addMethodProxies() {
        super.addMethodProxies();
        addMethodProxy(new MethodProxy(StringDecoder.decode(new byte[]{}, new byte[]{})) {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                // This method is answered without forwarding, returning 1 for any arguments.
                return 1;
            }
        });
    }

    @Override
    public boolean isNeedHook() {
        Object sPackageManager = PackageManagerRefs.PACKAGE_MANAGER_SINGLETON.get(null);

        IInterface service = (IInterface) ReflectRefs.IPackageManagerRefs.get.call(sPackageManager);

        setFlags(4096);
        // Both checks compare by reference, so the hook is needed whenever either object differs
        // from the one createProxy returns.
        if(service != createProxy() || ReflectRefs.IPackageManagerRefs.mInstance.get(sPackageManager) != createProxy()){
            return true;
        }
        return false;
    }

    @Override
    protected void inject() {
        Object sPackageManager = PackageManagerRefs.PACKAGE_MANAGER_SINGLETON.get(null);
        ReflectRefs.IPackageManagerRefs.mInstance.set(sPackageManager, createProxy());
    }

}
