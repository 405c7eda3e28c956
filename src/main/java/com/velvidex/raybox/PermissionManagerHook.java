package com.velvidex.raybox;

import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.IInterface;

import com.velvidex.raybox.client.reflection.android.app.ActivityThreadRef;
import com.velvidex.raybox.client.reflection.android.permission.IPermissionManagerRef;

import java.lang.reflect.Method;

public class PermissionManagerHook extends BinderServiceHook {
    public PermissionManagerHook() {
        super("permissionmgr", IPermissionManagerRef.Stub.asInterface);
        addFlags(1);
    }

    @Override
    public void loadAnnotatedHooks() {
        super.loadAnnotatedHooks();
        addHook(new ConstantValueHandler("addOnPermissionsChangeListener", null));
        addHook(new ConstantValueHandler("removeOnPermissionsChangeListener", null));
        addHook(new ConstantValueHandler("addPermission", true));
        addHook(new NoOpMethodHook("shouldShowRequestPermissionRationale"));
        addHook(new MethodHook("checkPermission") {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                String permInfo = (String) ParameterMatcher.getArgumentAt(getParameterTypes(), args, String.class, 0);
                String pkgName = (String) ParameterMatcher.getArgumentAt(getParameterTypes(), args, String.class, 1);
                // On Android 12 and later the first two String arguments arrive in the opposite
                // order, so they are read again with the indexes exchanged.
                if (FeatureFlags.isAndroid12OrLater()) {
                    // Argument order is swapped on newer platform versions
                    pkgName = (String) ParameterMatcher.getArgumentAt(getParameterTypes(), args, String.class, 0);
                    permInfo = (String) ParameterMatcher.getArgumentAt(getParameterTypes(), args, String.class, 1);
                }
                return RxPackageManager.getInstance().checkPackagePermission(permInfo, pkgName);
            }
        });
        addHook(new MethodHook("getPermissionInfo") {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                String name = (String) args[0];
                // Flags are taken from the last argument, so the lookup still works if extra
                // parameters come before it.
                int flags = (int) args[args.length - 1];
                PermissionInfo permissionInfo = RxPackageManager.getInstance().getPermissionInfo(name, flags);
                // A null result means the permission is unknown here, and the real service answers
                // instead.
                if (permissionInfo != null) {
                    return permissionInfo;
                }
                // Fall back to the real service
                return method.invoke(proxy, args);
            }
        });
        if (FeatureFlags.isAndroid12OrLater()) {
            addHook(new MethodHook("registerAttributionSource") {
                @Override
                public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                    // The attribution source uid is set to the host uid before the call reaches
                    // the system service.
                    setAttributionSourceUid(args, RayboxCore.getInstance().getHostUid());
                    return method.invoke(proxy, args);
                }
            });
            addHook(new MethodHook("isRegisteredAttributionSource") {
                @Override
                public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                    setAttributionSourceUid(args, RayboxCore.getInstance().getHostUid());
                    return method.invoke(proxy, args);
                }
            });
        }
    }

    @Override
    public boolean isServiceAvailable() {
        // The service still counts as available when the ActivityThread static no longer holds
        // this proxy.
        return super.isServiceAvailable()
                || ActivityThreadRef.sPermissionManager.get() != getHookedProxy();
    }

    @Override
    public void afterHook() {
        PackageManager pm = RayboxCore.getInstance().getPackageManager();
        // This call runs before the swap so that the permission-manager field on pm is filled in
        // before it is read below.
        pm.getAllPermissionGroups(0);

        IInterface proxyPermissionManager = getHookedProxy();
        // Replace core service
        ActivityThreadRef.sPermissionManager.set(proxyPermissionManager);
        // The client PackageManager caches its permission-manager binder in mPermissionManager, so
        // replacing the ActivityThread static alone would leave that copy pointing at the real
        // service.
        Object systemPermissionManager = new FieldAccessor(pm).getFieldWrapper("mPermissionManager").value;
        Object rootClient = pm;
        // On Android 12 and later the field holds a wrapper object whose own mPermissionManager
        // holds the binder, so the swap moves one level deeper.
        if (FeatureFlags.isAndroid12OrLater()) {
            rootClient = systemPermissionManager;
            systemPermissionManager = new FieldAccessor(systemPermissionManager).getFieldWrapper("mPermissionManager").value;
        }
        // Writing is skipped when the field already holds the proxy, so repeated calls leave it
        // unchanged.
        if (systemPermissionManager != proxyPermissionManager) {
            new FieldAccessor(rootClient).setFieldValue("mPermissionManager", proxyPermissionManager);
        }
    }
}
