package com.velvidex.raybox;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One hooked method of a HookManager, found by name. isHookDisabled runs first (it may rewrite
 * the arguments; true calls the real method as it is), then invokeOriginal gives the result and
 * returnOriginal may change it.
 */
public class HookParamHelper {
    public Method hookedMethod;
    public boolean enabled = true;

    /**
     * The name of the hooked method.
     */
    public String getName() {
        return getBlankString();
    }

    public String getBlankString() {
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHookedMethod(Method method) {
        this.hookedMethod = method;
    }

    public Method getHookedMethod() {
        return hookedMethod;
    }

    public boolean isHookDisabled(Object who, Method method, Object... args) {
        return false;
    }

    /**
     * Calls the real method; its own exception is thrown as it is.
     */
    public Object invokeOriginal(Object who, Method method, Object... args) throws Throwable {
        try {
            return method.invoke(who, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    public Object returnOriginal(Object who, Method method, Object[] args, Object result) throws Throwable {
        return result;
    }

    public int getHostUid() {
        return RayboxCore.getInstance().getHostUid();
    }

    public int getHostUserId() {
        return getHostUid() / 100000;
    }

    public String getHostPackageName() {
        return RayboxCore.getInstance().getHostPackageName();
    }

    public String getAppPackageName() {
        return AppProcess.getInstance().getCurrentPackageName();
    }
}
