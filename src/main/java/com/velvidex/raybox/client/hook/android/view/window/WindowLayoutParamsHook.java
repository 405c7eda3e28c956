/*
 * Before a window call proceeds, this proxy finds the first WindowManager.LayoutParams among the
 * method's parameter types and rewrites that argument in place. It stamps the proxy's package name
 * onto the argument. For overlay-style window types it sets an overlay flag, and on SDK O or later
 * it also forces the type to TYPE_APPLICATION_OVERLAY. Subclasses read the flag through getOverlay
 * once beforeCall has run.
 */
package com.velvidex.raybox.client.hook.android.view.window;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.WindowManager;

import com.velvidex.raybox.core.HostCore;
import com.velvidex.raybox.utils.ArrayUtils;
import com.velvidex.raybox.utils.replace.MethodProxy;

import java.lang.reflect.Method;

public class WindowLayoutParamsHook extends MethodProxy {

    /**
     * Per-call state that is reset at the start of every beforeCall; as an instance field, it is
     * shared by all calls made through one proxy object.
     */
    private boolean overlay = false;

    public WindowLayoutParamsHook(String name) {
        super(name);
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public boolean beforeCall(Object who, Method method, Object... args) {
        overlay = false;
        // The search uses declared parameter types rather than argument values, so a null argument
        // at that position is still located and then skipped by the null check.
        int index = ArrayUtils.indexOfFirst(getParamTypes(), WindowManager.LayoutParams.class);
        if (index != -1) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) args[index];
            if (params != null) {
                params.packageName = getPackageName();
                switch (params.type) {
                    case WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY:
                    case WindowManager.LayoutParams.TYPE_SYSTEM_ALERT:
                    case WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY:
                    case WindowManager.LayoutParams.TYPE_PHONE:
                    case WindowManager.LayoutParams.TYPE_PRIORITY_PHONE:
                    case WindowManager.LayoutParams.TYPE_SYSTEM_ERROR:
                        overlay = true;
                        break;
                }
                // From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY
                if (HostCore.get().getSdkVersion() >= Build.VERSION_CODES.O && overlay) {
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
            }
        }
        // Returns true on every path, whether or not a LayoutParams argument was found or changed.
        return true;
    }

    protected boolean getOverlay() {
        return overlay;
    }
}
