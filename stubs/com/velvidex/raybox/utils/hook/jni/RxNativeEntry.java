// Stand-in for libraybox_base.so, the sandbox's native core (not to be had here), as reached through
// com.velvidex.raybox.utils.hook.jni.RxNativeEntry: the called members only. No native hooks are
// installed, no offsets are computed, and the device is never taken for an emulator.
package com.velvidex.raybox.utils.hook.jni;

public class RxNativeEntry {
    public static void init(int apiLevel) {
    }

    public static void nativeOffset() {
    }

    public static void nativeOffset2() {
    }

    public static boolean isEmulator() {
        return false;
    }
}
