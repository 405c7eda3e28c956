/*
 * Compiles a dex file ahead of time by running the dex2oat tool for the current instruction set,
 * or has the runtime load it so it prepares its own optimized output. compileDexToOat writes
 * base.odex into a per-instruction-set subdirectory of the output path. loadDexClassLoader picks a
 * loading route from the device API level and the hosted app's target SDK. Errors are swallowed or
 * only printed, so callers get no success signal.
 */
package com.velvidex.raybox;

import android.os.Build;

import com.velvidex.raybox.client.reflection.dalvik.system.VMRuntimeRef;

import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

import java.io.File;

public class DexOptimizer {
    public static void compileDexToOat(String dexPath, String outputPath) {
        File outPathFile = null;
        try {
            // The instruction-set name serves as both the subdirectory and the --instruction-set
            // value, e.g. "arm64" gives outputPath/arm64/base.odex.
            String isa = VMRuntimeRef.getCurrentInstructionSet.call();
            File outPathFile2 = new File(outputPath, isa);
            try {
                if (!outPathFile2.exists()) {
                    outPathFile2.mkdirs();
                }
                // waitFor blocks until the tool exits, and its exit code is ignored.
                new ProcessBuilder().command("dex2oat", "--dex-file=" + dexPath, "--oat-file=" + outPathFile2.getPath() + "/base.odex", "--instruction-set=" + isa, "--compiler-filter=quicken").start().waitFor();
            } catch (Throwable th) {
                // Falls back to dex2oat64 when dex2oat cannot be run
                outPathFile = outPathFile2;
                try {
                    // A non-zero exit from dex2oat throws nothing, so this retry runs only when
                    // starting or waiting on it fails.
                    new ProcessBuilder().command("dex2oat64", "--dex-file=" + dexPath, "--oat-file=" + outPathFile.getPath() + "/base.odex", "--instruction-set=" + isa, "--compiler-filter=quicken").start().waitFor();
                } catch (Throwable th2) {
                }
            }
        } catch (Throwable th3) {
        }
    }

    public static void loadDexClassLoader(String dexPath, String outputPath) {
        try {
            if (Build.VERSION.SDK_INT <= 29) {
                // The DexFile is closed at once and nothing from it is kept.
                DexFile.loadDex(dexPath, outputPath, 0).close();
            }
            // This tests the hosted app's target SDK, not the device level, so both branches can
            // run, or neither (device API 31 with target 29).
            if (RayboxCore.getInstance().getTargetSdk() >= 30) {
                new PathClassLoader(dexPath, ClassLoader.getSystemClassLoader());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
