/*
 * Before a hooked window call that takes LayoutParams, stamps the host package name into them and
 * flags phone, alert, overlay, error and 2038 window types. For apps targeting O or later, a
 * flagged type becomes TYPE_APPLICATION_OVERLAY.
 */
package com.velvidex.raybox;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.WindowManager.LayoutParams;

import java.lang.reflect.Method;

/**
 * 拦截新建窗口或修改窗口属性程序
 *
 */
public class OverlayWindowHook extends MethodHook {
    public boolean overlayWindow = false;

    public OverlayWindowHook(String method) {
        super(method);
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public boolean beforeInvoke(Object who, Method method, Object... args) {
        overlayWindow = false; //记得重新初始化
        // Searches the hooked method's parameter types for LayoutParams; -1 means there is none,
        // and the call goes on unchanged with the flag left false.
        int index = ParameterMatcher.findParameterIndex(getParameterTypes(), LayoutParams.class, 0);
        if (index == -1) {
            return true;
        } else {
            LayoutParams lay = (LayoutParams) args[index];
            if (lay != null) {
                lay.packageName = getHostPackageName(); //替换包名
                if (lay.type == LayoutParams.TYPE_PHONE) {
                    overlayWindow = true;
                } else if (lay.type == LayoutParams.TYPE_SYSTEM_ALERT) {
                    overlayWindow = true;
                } else if (lay.type == LayoutParams.TYPE_SYSTEM_OVERLAY) {
                    overlayWindow = true;
                } else if (lay.type == LayoutParams.TYPE_PRIORITY_PHONE) {
                    overlayWindow = true;
                } else if (lay.type == LayoutParams.TYPE_SYSTEM_ERROR) {
                    overlayWindow = true;
                } else if (lay.type == 2038) {
                    overlayWindow = true;
                }

                // Android 26及以后的版本，重新设置type为TYPE_APPLICATION_OVERLAY.
                if (RayboxCore.getInstance().getTargetSdk() >= Build.VERSION_CODES.O && overlayWindow) {
                    // Example: a TYPE_PHONE window in an app targeting 26 or higher becomes
                    // TYPE_APPLICATION_OVERLAY, while with a lower target its type stays as is and
                    // only the flag is set.
                    lay.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
            }
            return true;
        }
    }

    public boolean getOverlayWindow() {
        return overlayWindow;
    }
}
