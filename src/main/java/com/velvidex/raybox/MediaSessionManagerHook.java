/*
 * Intercepts calls to the media session binder service. Key-event and volume methods pass through,
 * the Session2 token listener is blocked, and session queries are given constant null or
 * empty-list values. createSession is the one deep hook: it calls the real service and wraps the
 * returned session in its own HookManager proxy. That proxy's getController hook wraps the
 * controller in a third proxy, which rewrites package and user-id arguments before each call. Each
 * wrapper is installed with onInstall, and the caller receives its hookedProxy instead of the real
 * object.
 */
package com.velvidex.raybox;

import android.os.IInterface;

import com.velvidex.raybox.client.reflection.android.media.session.ISessionManagerRef;

import java.lang.reflect.Method;
import java.util.Collections;

public class MediaSessionManagerHook extends BinderServiceHook {
    public MediaSessionManagerHook() {
        super("media_session", ISessionManagerRef.Stub.asInterface);
    }

    @Override
    public void loadAnnotatedHooks() {
        super.loadAnnotatedHooks();
        addHook(new PassThroughHook("dispatchVolumeKeyEvent"));
        addHook(new PassThroughHook("dispatchMediaKeyEvent"));
        addHook(new PassThroughHook("dispatchMediaKeyEventToSessionAsSystemService"));
        addHook(new PassThroughHook("addOnMediaKeyEventSessionChangedListener"));
        addHook(new PassThroughHook("dispatchVolumeKeyEventToSessionAsSystemService"));
        addHook(new PassThroughHook("dispatchAdjustVolume"));
        addHook(new BlockingHook("addSession2TokensListener"));
        // These four calls are registered with constant values: null for the listener and the two
        // media-key-session getters, and an empty list for getSessions.
        addHook(new ConstantValueHandler("addSessionsListener", null));
        addHook(new ConstantValueHandler("getSessions", Collections.EMPTY_LIST));
        addHook(new ConstantValueHandler("getMediaKeyEventSession", null));
        addHook(new ConstantValueHandler("getMediaKeyEventSessionPackageName", null));

        addHook(new PassThroughHook("createSession") {
            @Override
            public Object invokeOriginal(Object who, Method method, Object... args) throws Throwable {
                // Caller arguments are rewritten first, so the real service creates the session
                // with the replaced values.
                replaceCallerArgs(args);
                final IInterface session = (IInterface) method.invoke(who, args);
                // Wrap the returned session so its controller can be hooked as well
                HookManager sessionHook = new HookManager<IInterface>() {
                    @Override
                    public void loadAnnotatedHooks() {
                        addHook(new MethodHook("getController") {
                            @Override
                            public Object invokeOriginal(Object who, Method method, Object... args) throws Throwable {
                                // The call goes to the real session captured above, not to the who
                                // passed into this hook.
                                IInterface controllerInterface = (IInterface) method.invoke(session, args);
                                HookManager hookManager = new HookManager<IInterface>() {
                                    @Override
                                    public boolean shouldSkipHook() {
                                        return false;
                                    }

                                    @Override
                                    public void afterHook() {
                                    }

                                    @Override
                                    public void loadAnnotatedHooks() {
                                        super.loadAnnotatedHooks();
                                        // This is set as the global hook rather than registered
                                        // under a method name. It replaces blocked package and
                                        // user-id arguments and then invokes the real controller.
                                        setGlobalHook(new HookParamHelper() {
                                            @Override
                                            public Object invokeOriginal(Object who, Method method, Object... args) throws Throwable {
                                                replaceBlockedPackageArg(args);
                                                replaceUserIdArgs(args);
                                                return method.invoke(who, args);
                                            }
                                        });
                                    }

                                    @Override
                                    public void buildHooks() {
                                        // The manager wraps the controller captured above; the
                                        // proxy is read from hookedProxy only after onInstall
                                        // runs.
                                        setHookedObject(controllerInterface);
                                    }
                                };
                                // onInstall must run before hookedProxy is read, or there is no
                                // proxy to hand back for the controller.
                                hookManager.onInstall();
                                return hookManager.hookedProxy;
                            }
                        });
                    }

                    @Override
                    public boolean shouldSkipHook() {
                        return false;
                    }

                    @Override
                    public void afterHook() {
                    }

                    @Override
                    public void buildHooks() {
                        // The session returned by the real createSession is the object this
                        // manager wraps.
                        setHookedObject(session);
                    }
                };
                sessionHook.onInstall();
                return sessionHook.hookedProxy;
            }
        });

        // getSession2Tokens is blocked only when FeatureFlags.hasSession2Tokens() is false;
        // otherwise it gets no hook here.
        if (!FeatureFlags.hasSession2Tokens()) {
            addHook(new BlockingHook("getSession2Tokens"));
        }
    }

    /**
     * Left empty: unlike WifiManagerHook, no manager field is patched with the proxy after
     * hooking.
     */
    @Override
    public void afterHook() {
    }
}
