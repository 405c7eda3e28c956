/*
 * Hooks the media router system service binder. It installs pass-through hooks for five service
 * methods on top of the base hooks. After hooking, it writes the proxy interface into the service
 * field of MediaRouter's static holder, so in-process MediaRouter code calls through the proxy.
 */
package com.velvidex.raybox;

import android.content.Context;

import com.velvidex.raybox.client.reflection.android.media.IMediaRouterServiceRef;
import com.velvidex.raybox.client.reflection.android.media.MediaRouterRef;

public class MediaRouterHook extends BinderServiceHook {
    public static final String MEDIA_ROUTER_TAG = "OoOooo0ooO";

    public MediaRouterHook() {
        super(Context.MEDIA_ROUTER_SERVICE, IMediaRouterServiceRef.Stub.asInterface);
    }

    @Override
    public void buildHooks() {
        super.buildHooks();
        addMethodHook(new PassThroughHook("registerClientAsUser"));
        addMethodHook(new PassThroughHook("getSystemRoutes"));
        addMethodHook(new PassThroughHook("registerRouter2"));
        addMethodHook(new PassThroughHook("getSystemSessionInfoForPackage"));
        addMethodHook(new PassThroughHook("registerManager"));
    }

    /**
     * True when the base check passes, or when the static holder's service field holds something
     * other than the current proxy interface.
     */
    @Override
    public boolean isServiceAvailable() {
        Object service = MediaRouterRef.sStatic.get();
        return super.isServiceAvailable() || MediaRouterRef.Static.mMediaRouterService.get(service) != getProxyInterface();
    }

    @Override
    public void afterHook() {
        // Reads the static holder object first, then replaces its service field with the proxy, so
        // the holder must already exist when this runs.
        Object service = MediaRouterRef.sStatic.get();
        MediaRouterRef.Static.mMediaRouterService.set(service, getProxyInterface());
    }
}
