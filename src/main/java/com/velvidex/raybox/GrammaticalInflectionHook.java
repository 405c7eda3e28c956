/*
 * Routes calls to the grammatical inflection system service through a binder proxy, and rewrites
 * the arguments of four of its methods before they reach the real service. loadAnnotatedHooks
 * registers one helper per method. Each helper changes the args array in place, then invokes the
 * real method reflectively with that same array. afterHook then points the app-side manager object
 * at the proxy interface, so calls made through it also pass through these helpers.
 */
package com.velvidex.raybox;

import android.os.IInterface;

import com.velvidex.raybox.client.reflection.android.app.GrammaticalInflectionManagerRef;
import com.velvidex.raybox.client.reflection.android.app.IGrammaticalInflectionManagerRef;

import java.lang.reflect.Method;

public class GrammaticalInflectionHook extends BinderServiceHook {
    public GrammaticalInflectionHook() {
        super("grammatical_inflection", IGrammaticalInflectionManagerRef.Stub.asInterface);
    }
    @Override
    public void loadAnnotatedHooks() {
        // Keeps the base class's registrations ahead of the four helpers added below.
        super.loadAnnotatedHooks();
        addMethodProxy(new HookParamHelper() {
            @Override
            public Object invokeOriginal(Object who, Method method, Object... args) throws Throwable {
                // Only the user id argument is rewritten here, and this must happen before
                // method.invoke, because the real service receives this same array.
                replaceUserIdArgStrict(args);
                return method.invoke(who, args);
            }
            @Override
            public String getBlankString() {
                // The string returned is the service method name this helper is written for.
                return "setSystemWideGrammaticalGender";
            }
        });
        addMethodProxy(new HookParamHelper() {
            @Override
            public Object invokeOriginal(Object who, Method method, Object... args) throws Throwable {
                // The uid argument is set to the host's uid before the user id is replaced, so the
                // service receives the host uid rather than the one the caller passed.
                setUidArg(args, RayboxCore.getInstance().getHostUid());
                replaceUserIdArgStrict(args);
                return method.invoke(who, args);
            }
            @Override
            public String getBlankString() {
                return "peekSystemGrammaticalGenderByUserId";
            }
        });
        addMethodProxy(new HookParamHelper() {
            @Override
            public Object invokeOriginal(Object who, Method method, Object... args) throws Throwable {
                // Unlike the first two helpers, this one uses the non-strict user id replacement,
                // after putting the default package into the package argument.
                replacePackageArgDefault(args);
                replaceUserIdArg(args);
                return method.invoke(who, args);
            }
            @Override
            public String getBlankString() {
                return "setRequestedApplicationGrammaticalGender";
            }
        });
        addMethodProxy(new HookParamHelper() {
            @Override
            public Object invokeOriginal(Object who, Method method, Object... args) throws Throwable {
                setUidArg(args, RayboxCore.getInstance().getHostUid());
                replaceUserIdArg(args);
                return method.invoke(who, args);
            }
            @Override
            public String getBlankString() {
                return "getSystemGrammaticalGender";
            }
        });
    }

    @Override
    public void afterHook() {
        try {
            // A null CLASS skips the whole step, and so does a null proxy, manager or field
            // reference below.
            if (GrammaticalInflectionManagerRef.CLASS != null) {
                IInterface iService = getProxyInterface();
                Object originalContextManagerService = RayboxCore.getInstance().getContext().getSystemService(GrammaticalInflectionManagerRef.CLASS);
                if (originalContextManagerService != null && iService != null && GrammaticalInflectionManagerRef.mService != null) {
                    // Overwriting the manager's mService field makes calls on the context's
                    // manager instance go to the proxy interface instead of the original binder.
                    GrammaticalInflectionManagerRef.mService.set(originalContextManagerService, iService);
                }
            }
        } catch (Throwable ignore){
            // A failure is only printed, so setup goes on with the manager left unchanged.
            ignore.printStackTrace();
        }
    }
}
