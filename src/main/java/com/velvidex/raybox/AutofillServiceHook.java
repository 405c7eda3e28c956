/*
 * Intercepts the autofill system service. The base hook is built from the service name and an
 * asInterface converter, and loadAnnotatedHooks adds name-keyed hooks for session and client calls
 * on top of the annotated ones. After hooking, afterHook reaches the AutofillManager the context
 * already holds and overwrites its service field, so calls made through that existing manager also
 * reach the hooked proxy.
 */
package com.velvidex.raybox;

import android.view.autofill.AutofillManager;

import com.velvidex.raybox.client.reflection.android.view.autofill.AutofillManagerRef;
import com.velvidex.raybox.client.reflection.android.view.autofill.IAutoFillManagerRef;

import java.lang.reflect.Method;

public class AutofillServiceHook extends BinderServiceHook {

    public AutofillServiceHook() {
        super("autofill", IAutoFillManagerRef.Stub.asInterface);
        addFlags(4096);
        addFlags(1);
    }

    @Override
    public void loadAnnotatedHooks() {
        // Annotated hooks load first; the named hooks below are added after them.
        super.loadAnnotatedHooks();
        addHook(new AutofillCallHook("startSession"));
        addHook(new AutofillCallHook("updateOrRestartSession"));
        addHook(new BlockingHook("addClient"));
        addHook(new BlockingHook("removeClient"));
        addHook(new BlockingHook("updateSession"));
        addHook(new BlockingHook("finishSession"));
        addHook(new BlockingHook("cancelSession"));
        addHook(new BlockingHook("setAuthenticationResult"));
        addHook(new BlockingHook("setHasCallback"));
        addHook(new BlockingHook("disableOwnedAutofillServices"));
        addHook(new BlockingHook("isServiceSupported"));
        addHook(new MethodHook("isServiceEnabled") {
            @Override
            public Object invoke(Object who, Method method, Object... args) throws Throwable {
                recordArgs(args);
                checkArgs(args);
                return method.invoke(who, args);
            }
        });
    }

    public static class AutofillCallHook extends ServiceMethodHook {

        public AutofillCallHook(String name) {
            super(name);
        }

        @Override
        public boolean beforeInvoke(Object who, Method method, Object... args) {
            logArgs(args);
            notifyArgs(args);
            validateArgs(args);
            // Returns false for every call, after logging, notifying and validating the arguments.
            return false;
        }
    }

    @Override
    public void afterHook() {
        // Any failure, including a null context or a missing field, is swallowed, leaving the
        // manager's service unchanged.
        try {
            AutofillManager autofillManager = (AutofillManager) RayboxCore.getInstance().getContext().getSystemService(serviceName);
            if (autofillManager != null) {
                // Point the manager's cached service at the hooked proxy
                AutofillManagerRef.mService.set(autofillManager, getHookedProxy());
            }
        } catch (Throwable e) {
        }
    }
}
