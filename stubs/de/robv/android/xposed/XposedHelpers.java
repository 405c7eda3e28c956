// Stand-in for the Xposed API (de.robv.android.xposed, as shipped by SandHook-xposedcompat), not served by any
// registry reached here: called members only. There is no hooking engine behind it, so nothing is hooked.
package de.robv.android.xposed;

public final class XposedHelpers {
    public static Class<?> findClassIfExists(String className, ClassLoader classLoader) {
        try {
            return Class.forName(className, false, classLoader);
        } catch (Throwable e) {
            return null;
        }
    }

    public static XC_MethodHook.Unhook findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
        return null;
    }
}
