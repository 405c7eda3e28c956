package com.velvidex.raybox.utils.hook.jni;

public class RxNativeEntry {
    public static native void init(int apiLevel);

    public static native void nativeOffset();

    public static native void nativeOffset2();


    public static native boolean isEmulator();
}
