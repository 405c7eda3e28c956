// Stand-in for the Xposed API (de.robv.android.xposed, as shipped by SandHook-xposedcompat), not served by any
// registry reached here: called members only. There is no hooking engine behind it, so nothing is hooked.
package de.robv.android.xposed;

public abstract class XC_MethodReplacement extends XC_MethodHook {
    @Override
    protected final void beforeHookedMethod(MethodHookParam param) throws Throwable {
        try {
            param.setResult(replaceHookedMethod(param));
        } catch (Throwable t) {
            param.setThrowable(t);
        }
    }

    protected abstract Object replaceHookedMethod(MethodHookParam param) throws Throwable;
}
