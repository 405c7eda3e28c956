/*
 * Method hook that checks one integer argument and rewrites it to the host uid when it equals
 * either the host user id or the host uid.
 */
package com.velvidex.raybox;

import java.lang.reflect.Method;

public class ArgReplaceHook extends HookParamHelper {
    public final int argIndex;
    public String hookName;

    public ArgReplaceHook(String name, int index) {
        hookName = name;
        argIndex = index;
    }

    @Override
    public String getBlankString() {
        return hookName;
    }

    @Override
    public boolean isHookDisabled(Object who, Method method, Object... args) {
        // The argument at argIndex must be a non-null Integer, or the cast and unboxing throw.
        int uid = (Integer) args[argIndex];
        if (uid == getHostUserId() || uid == getHostUid()) {
            args[argIndex] = RayboxCore.getInstance().getHostUid();
        }
        return false;
    }
}
