package com.velvidex.raybox.utils.hook.jni;

import android.os.Build;

import com.velvidex.raybox.AppProcess;
import com.velvidex.raybox.ArgumentSource;
import com.velvidex.raybox.DebugLog;
import com.velvidex.raybox.RayboxCore;
import com.velvidex.raybox.ReflectionHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;

public class RxNativeHook {

    public static final String logTag = "RxNativeHook";
// Used to load the 'raybox' library on application startup.
    static {
        try {
            System.loadLibrary("raybox");
        } catch (Throwable e) {
            DebugLog.logStack(logTag);
        }
    }

    public static void initNativeHook(ArgumentSource argument) {
        Object[] args = new Object[]{};
        if (argument != null) {
            args = argument.getArgs();
        }
        initConfig(RayboxCore.getInstance().getHostPackageName(), AppProcess.getInstance().getClientPackageName(), Build.VERSION.SDK_INT);
        initJniMethodHook(ReflectionHelper.findMethod(RxNativeHook.class, "nativeMark"), args);
    }

    public static Field artMethodField;

    public static long getArtMethodAddress(Member method) {
        if (artMethodField == null) {
            try {
                artMethodField = ReflectionHelper.findField(Method.class, "artMethod");
            } catch (Exception e) {
            }
        }
        if (artMethodField == null) {
            return 0;
        }
        try {
            return (long) artMethodField.get(method);
        } catch (Exception e) {
        }
        return 0;
    }

    private static native void nativeMark();

    private static native boolean initConfig(String hostPkg, String clientPkg, int sdkInit);

    private static native boolean initJniMethodHook(Object dex, Object[] hookInfos);
}
