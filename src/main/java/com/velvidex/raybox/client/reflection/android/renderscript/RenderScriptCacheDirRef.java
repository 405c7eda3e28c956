/*
 * Gives a reflection handle for setupDiskCache on android.renderscript.RenderScriptCacheDir, with
 * the class resolved by name through StaticFieldInitializer. The annotation records File as its
 * single parameter type, and the invoker returns Void.
 */
package com.velvidex.raybox.client.reflection.android.renderscript;

import com.velvidex.raybox.ParamMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

import java.io.File;

public class RenderScriptCacheDirRef {

    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(RenderScriptCacheDirRef.class,
            "android.renderscript.RenderScriptCacheDir");

    @ConstructorParamTypes({File.class})
    public static ParamMethodInvoker<Void> setupDiskCache;
}
