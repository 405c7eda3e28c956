/*
 * Installs method hooks on the binder service named "telephony.registry", wrapped through
 * ITelephonyRegistryRef.Stub.asInterface. After the annotated hooks from the superclass, it adds
 * simple hooks for adding and removing subscription listeners and for listen. It then picks one of
 * two listener-registration hooks, depending on FeatureFlags.isEventListSupported(). Both replace
 * a String argument, found by ParameterMatcher, with the host package name.
 */
package com.velvidex.raybox;

import android.content.Context;

import com.velvidex.raybox.client.reflection.android.internal.telephony.ITelephonyRegistryRef;

import java.lang.reflect.Method;

public class TelephonyRegistryHook extends BinderServiceHook {

    public TelephonyRegistryHook() {
        super("telephony.registry", ITelephonyRegistryRef.Stub.asInterface);
    }

    /**
     * Nothing extra runs after the hooks are installed.
     */
    @Override
    public void afterHook() {

    }

    @Override
    public void loadAnnotatedHooks() {
        // Calls the superclass first, so annotated hooks are loaded before the hooks added by name
        // below.
        super.loadAnnotatedHooks();
        addHook(new SimpleMethodHook("addOnSubscriptionsChangedListener"));
        addHook(new SimpleMethodHook("addOnOpportunisticSubscriptionsChangedListener"));
        addHook(new SimpleMethodHook("removeOnSubscriptionsChangedListener"));
        addHook(new SimpleMethodHook("listen"));
        // Only one listener method is hooked: listenWithEventList when event lists are supported,
        // otherwise listenForSubscriber.
        if (FeatureFlags.isEventListSupported()) {
            addHook(new MethodHook("listenWithEventList") {
                @Override
                public Object onInvoke(Object target, Method method, Object... args) throws Throwable {
                    // Pass the host package and skip the call for callers without READ_PHONE_STATE
                    args[ParameterMatcher.findParameterIndex(getParameterTypes(), String.class, 0)] = RayboxCore.getInstance().getHostPackageName();
                    // When there is no context, the permission check is skipped and the call goes
                    // ahead. A result of -1 (PERMISSION_DENIED) returns 0 without calling the real
                    // method.
                    Context context = RayboxCore.instanceFactory.getValue().getContext();
                    if (context != null) {
                        if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == -1) {
                            return 0;
                        }
                    }
                    // Calls the real method with args that now hold the host package name.
                    return method.invoke(target, args);
                }
            });
        } else {
            addHook(new MethodHook("listenForSubscriber") {
                @Override
                public boolean beforeInvoke(Object target, Method method, Object... args) {
                    // Overwrites the String argument found by ParameterMatcher in place in args,
                    // so the call goes on with the host package name.
                    args[ParameterMatcher.findParameterIndex(getParameterTypes(), String.class, 0)] = RayboxCore.getInstance().getHostPackageName();
                    return false;
                }
            });
        }
    }
}
