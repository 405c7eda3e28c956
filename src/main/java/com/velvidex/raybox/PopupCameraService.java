/*
 * Hooks the popup_camera_service binder through IPopupCameraManagerRef, adding a
 * notifyCameraStatus hook on top of the annotated hooks and doing nothing after hooking.
 */
package com.velvidex.raybox;

import com.velvidex.raybox.client.reflection.vivo.app.popupcamera.IPopupCameraManagerRef;

public class PopupCameraService extends BinderServiceHook {

    public PopupCameraService() {
        super("popup_camera_service", IPopupCameraManagerRef.Stub.asInterface);
    }

    @Override
    public void loadAnnotatedHooks() {
        super.loadAnnotatedHooks();
        addMethodHook(new ServiceMethodHook("notifyCameraStatus"));
    }

    @Override
    public void afterHook() {
    }
}
