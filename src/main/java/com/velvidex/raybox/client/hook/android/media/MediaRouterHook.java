/*
 * Intercepts calls from this process's media router to the system media router service so that one
 * call reports the host package name, then installs that interception in the process-wide media
 * router state. The constructor binds the hook to the service interface, addMethodProxies
 * registers the replacement, and applyPatch writes the proxy into the static media router's
 * service field.
 */
package com.velvidex.raybox.client.hook.android.media;

import StringDecryptor.ByteDecoder;

import com.velvidex.raybox.client.hook.BaseHook;
import com.velvidex.raybox.core.HostCore;
import com.velvidex.raybox.utils.hook.java.ReplacementHook;

import java.lang.reflect.Method;

import mediamirror.MediaRouterMirror;
import mediamirror.MediaRouterServiceMirror;

public class MediaRouterHook extends BaseHook {
    private static final String TAG = "OO000oOoooo";

    public MediaRouterHook() {
        super(ByteDecoder.decode(new byte[]{},
                new byte[]{}), MediaRouterServiceMirror.Stub.asInterface);
    }

    @Override
    protected void addMethodProxies() {
        super.addMethodProxies();
        addMethodProxy(new ReplacementHook() {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                // Report the host package in place of the caller's one.
                args[1] = HostCore.getInstance().getPackageName();
                // The argument array, now carrying the host package at position 1, is forwarded to
                // the real service call.
                return super.invoke(proxy, method, args);
            }

            @Override
            public String getMethodName() {
                return ByteDecoder.decode(new byte[]{}, new byte[]{});
            }
        });
    }

    @Override
    public boolean isPatchNeeded() {
        Object mediaRouter = MediaRouterMirror.sStatic.get();
        // Patching is needed when the base class says so, or when the static media router's
        // service field no longer holds the proxy.
        return super.isPatchNeeded() || MediaRouterMirror.Static.mMediaRouterService.get(mediaRouter) != createProxy();
    }

    @Override
    protected void applyPatch() {
        Object mediaRouter = MediaRouterMirror.sStatic.get();
        // Once this field holds the proxy, later media router service calls made through it pass
        // through the hooks registered above.
        MediaRouterMirror.Static.mMediaRouterService.set(mediaRouter, createProxy());
    }
}
