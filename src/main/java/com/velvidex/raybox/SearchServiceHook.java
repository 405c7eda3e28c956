/*
 * Hooks the "search" service so that getSearchableInfo returns null for activities known to the
 * container's package manager, and passes other calls through to the real service.
 */
package com.velvidex.raybox;

import android.content.ComponentName;

import com.velvidex.raybox.client.reflection.android.app.ISearchManagerRef;
import com.velvidex.raybox.core.server.framework.RxUserHandle;

import java.lang.reflect.Method;

public class SearchServiceHook extends BinderServiceHook {
    public SearchServiceHook() {
        super("search", ISearchManagerRef.Stub.asInterface);
    }

    @Override
    public void loadAnnotatedHooks() {
        super.loadAnnotatedHooks();
        addMethodHook(new MethodHook("getSearchableInfo") {
            @Override
            public Object onInvoke(Object receiver, Method method, Object... args) throws Throwable {
                ComponentName componentName = (ComponentName) args[0];
                // Example: a component that resolves to an activity for the current container user
                // gets null, while a null component or an unknown one goes to the real service
                // with the original arguments.
                if (componentName != null && RxPackageManager.getInstance().getActivityInfo(componentName, 0, RxUserHandle.getCurrentUserId()) != null) {
                    return null;
                }
                return method.invoke(receiver, args);
            }
        });
    }

    @Override
    public void afterHook() {
    }
}
