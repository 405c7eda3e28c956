// Stand-in for the rayhook native hook engine (libRayHook .so behind com.velvidex.rayhook.RayHook), which
// can't be had here: called members only. With no engine nothing is ever hooked, so the original method is
// the method itself and is called through reflection.
package com.velvidex.rayhook;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;

public final class RayHook {
    public static Object invokeOriginalMethod(Member method, Method bridgeMethod, Object thisObject, Object[] args) throws Throwable {
        try {
            if (method instanceof Method) {
                ((Method) method).setAccessible(true);
                return ((Method) method).invoke(thisObject, args);
            }
            ((Constructor<?>) method).setAccessible(true);
            return ((Constructor<?>) method).newInstance(args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
