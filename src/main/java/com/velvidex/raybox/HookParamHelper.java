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
    public Class<?>[] getParameterTypes() {
        return hookedMethod == null ? new Class<?>[0] : hookedMethod.getParameterTypes();
    }

    public Object[] lastArgs;

    /**
     * The guest's virtual uid.
     */
    public int getVirtualUid() {
        return RxController.getInstance().getClientUid();
    }

    public int getVirtualUserId() {
        return getVirtualUid() / 100000;
    }

    /**
     * A package the sandbox runs (the current guest or any installed app), which the service
     * must see as the host.
     */
    public boolean isGuestPackage(Object arg) {
        if (!(arg instanceof String)) {
            return false;
        }
        String name = (String) arg;
        return name.equals(getAppPackageName()) && !name.equals(getHostPackageName())
                || PackageSettingsStore.getPackage(name) != null;
    }

    public void replaceFirstPackageName(Object[] args) {
        if (args == null) return;
        for (int i = 0; i < args.length; i++) {
            if (isGuestPackage(args[i])) {
                args[i] = getHostPackageName();
                return;
            }
        }
    }

    public void replaceLastPackageName(Object[] args) {
        if (args == null) return;
        for (int i = args.length - 1; i >= 0; i--) {
            if (isGuestPackage(args[i])) {
                args[i] = getHostPackageName();
                return;
            }
        }
    }

    public void replacePackageArgs(Object[] args) {
        if (args == null) return;
        for (int i = 0; i < args.length; i++) {
            if (isGuestPackage(args[i])) {
                args[i] = getHostPackageName();
            }
        }
    }

    public void replacePackageArgDefault(Object[] args) {
        replacePackageArgs(args);
    }

    public void replaceBlockedPackageArg(Object[] args) {
        replaceFirstPackageName(args);
    }

    public void handleArgs(Object[] args) {
        replacePackageArgs(args);
    }

    /**
     * The last int argument that names the guest's virtual user becomes the host's user.
     */
    public void replaceUserIdArg(Object[] args) {
        if (args == null) return;
        for (int i = args.length - 1; i >= 0; i--) {
            if (args[i] instanceof Integer && (Integer) args[i] == getVirtualUserId()) {
                args[i] = getHostUserId();
                return;
            }
        }
    }

    public void replaceUserIdArgs(Object[] args) {
        if (args == null) return;
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer && (Integer) args[i] == getVirtualUserId()) {
                args[i] = getHostUserId();
            }
        }
    }

    /**
     * Only when the hooked method's last parameter is an int user id.
     */
    public void replaceUserIdArgStrict(Object[] args) {
        Class<?>[] types = getParameterTypes();
        if (args != null && types.length == args.length && types.length > 0 && types[types.length - 1] == int.class) {
            replaceUserIdArg(args);
        }
    }

    public void replaceCallerArgs(Object[] args) {
        replacePackageArgs(args);
        setAttributionSourceUid(args, getHostUid());
    }

    public void preprocessArgs(Object[] args) {
        replacePackageArgs(args);
    }

    public void adjustArgs(Object[] args) {
        replaceUserIdArgs(args);
    }

    public void prepareArgs(Object[] args) {
        replacePackageArgs(args);
    }

    public void applyArgs(Object[] args) {
        replacePackageArgs(args);
    }

    public void checkArgs(Object[] args) {
        replacePackageArgs(args);
    }

    public void validateArgs(Object[] args) {
        replacePackageArgs(args);
    }

    public void notifyArgs(Object[] args) {
        replacePackageArgs(args);
    }

    public void beforeInvoke(Object[] args) {
        replacePackageArgs(args);
    }

    public void afterInvoke(Object[] args) {
        replaceUserIdArgs(args);
    }

    public void recordArgs(Object[] args) {
        lastArgs = args;
    }

    public void logArguments(Object[] args) {
        lastArgs = args;
        DebugLog.debug(getClass().getSimpleName(), getName() + DebugLog.arrayToString(args));
    }

    public void logArgs(Object[] args) {
        logArguments(args);
    }

    /**
     * The guest's virtual uid among the arguments becomes uid.
     */
    public void setUidArg(Object[] args, int uid) {
        if (args == null) return;
        int virtualUid = getVirtualUid();
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer && (Integer) args[i] == virtualUid) {
                args[i] = uid;
            }
        }
    }

    public void replaceUid(Object[] args, int uid) {
        setUidArg(args, uid);
    }

    /**
     * Every AttributionSource argument is rebuilt for uid and the host package.
     */
    public void setAttributionSourceUid(Object[] args, int uid) {
        if (args == null) return;
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof android.content.AttributionSource) {
                android.content.AttributionSource source = (android.content.AttributionSource) args[i];
                args[i] = new android.content.AttributionSource.Builder(uid)
                        .setPackageName(getHostPackageName())
                        .setAttributionTag(source.getAttributionTag())
                        .build();
            }
        }
    }

    public void setUidInAttribution(Object[] args, int uid) {
        setAttributionSourceUid(args, uid);
    }
}
