/*
 * Before the intercepted call, writes the host uid into the attribution data in the arguments
 * through setUidInAttribution, then returns false from beforeInvoke.
 */
package com.velvidex.raybox;

import java.lang.reflect.Method;

public class ArgReplaceAndContinueHook extends MethodHook {
    public ArgReplaceAndContinueHook(String name) {
        super(name);
    }

    @Override
    public boolean beforeInvoke(Object who, Method method, Object... args) {
        setUidInAttribution(args, RayboxCore.getInstance().getHostUid());
        return false;
    }
}
