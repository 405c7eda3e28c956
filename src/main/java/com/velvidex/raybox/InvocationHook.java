/*
 * Before the call proceeds, rewrites the argument array in place, first with preprocessArgs and
 * then with adjustArgs, and returns false.
 */
package com.velvidex.raybox;

import java.lang.reflect.Method;

public class InvocationHook extends MethodHook {
    public InvocationHook(String str) {
        super(str);
    }

    @Override
    public boolean beforeInvoke(Object obj, Method method, Object... objArr) {
        preprocessArgs(objArr);
        adjustArgs(objArr);
        return false;
    }
}
