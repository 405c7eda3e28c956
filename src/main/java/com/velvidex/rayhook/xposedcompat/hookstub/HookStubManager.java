package com.velvidex.rayhook.xposedcompat.hookstub;

import com.velvidex.rayhook.RayHook;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Member;
import java.lang.reflect.Method;

public class HookStubManager {
    public static Object hookBridge(Member method, Method bridgeMethod, XposedBridge.AdditionalHookInfo additionalHookInfo, Object thisObject, Object... args) throws Throwable {
        if (XposedBridge.disableHooks) {
            return RayHook.invokeOriginalMethod(method, bridgeMethod, thisObject, args);
        }

        // Call the "before method" callbacks
        Object[] callbacksSnapshot = additionalHookInfo.callbacks.getSnapshot();
        //not hooked
        if (callbacksSnapshot == null || callbacksSnapshot.length == 0) {
            return RayHook.invokeOriginalMethod(method, bridgeMethod, thisObject, args);
        }

        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        param.args = args;

        int beforeIdx = 0;
        do {
            try {
                ((XC_MethodHook) callbacksSnapshot[beforeIdx]).callBeforeHookedMethod(param);
            } catch (Throwable t) {
                // reset result (ignoring what the unexpectedly exiting callback did)
                param.setResult(null);
                param.returnEarly = false;
                continue;
            }

            if (param.returnEarly) {
                // skip remaining "before" callbacks and corresponding "after" callbacks
                beforeIdx++;
                break;
            }
        } while (++beforeIdx < callbacksSnapshot.length);

        // Call original method if not requested otherwise
        if (!param.returnEarly) {
            try {
                param.setResult(RayHook.invokeOriginalMethod(method, bridgeMethod, thisObject, param.args));
            } catch (Throwable e) {
                XposedBridge.log(e);
                param.setThrowable(e);
            }
        }

        // Call the "after method" callbacks
        int afterIdx = beforeIdx - 1;
        do {
            Object lastResult = param.getResult();
            Throwable lastThrowable = param.getThrowable();

            try {
                ((XC_MethodHook) callbacksSnapshot[afterIdx]).callAfterHookedMethod(param);
            } catch (Throwable t) {
                XposedBridge.log(t);

                // reset to last result (ignoring what the unexpectedly exiting callback did)
                if (lastThrowable == null)
                    param.setResult(lastResult);
                else
                    param.setThrowable(lastThrowable);
            }
        } while (--afterIdx >= 0);

        if (param.hasThrowable()) throw param.getThrowable();
        else return param.getResult();
    }

}
