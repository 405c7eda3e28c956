/*
 * Replaces the display manager binder held by the DisplayManagerGlobal singleton with a hooked
 * proxy. The constructor wraps the current mDm, loadAnnotatedHooks adds a pass-through hook for
 * createVirtualDisplay, and afterHook writes the proxy back into mDm. isServiceAvailable also
 * reports true whenever mDm no longer holds that proxy.
 */
package com.velvidex.raybox;

import com.velvidex.raybox.client.reflection.android.hardware.display.DisplayManagerGlobalRef;

public class VirtualDisplayHook extends BinderServiceHook{
    public VirtualDisplayHook(){
        super(DisplayManagerGlobalRef.mDm.get(
                DisplayManagerGlobalRef.getInstance.call()));
    }

    @Override
    public void loadAnnotatedHooks() {
        super.loadAnnotatedHooks();

        addHook(new PassThroughHook("createVirtualDisplay"));
    }

    @Override
    public boolean isServiceAvailable() {
        return super.isServiceAvailable() || DisplayManagerGlobalRef.mDm.get(
                DisplayManagerGlobalRef.getInstance.call()) != getHookedProxy();
    }

    @Override
    public void afterHook() {
        DisplayManagerGlobalRef.mDm.set(
                DisplayManagerGlobalRef.getInstance.call(), getHookedProxy());
    }
}
