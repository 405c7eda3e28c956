/*
 * Holds a handle for setupDiskCache on android.view.ThreadedRenderer, looked up by name. As in the
 * RenderScriptCacheDir holder, the annotation gives File as the only parameter type.
 */
package com.velvidex.raybox.client.reflection.android.view;

import com.velvidex.raybox.ParamMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

import java.io.File;

public class ThreadedRendererRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ThreadedRendererRef.class, "android.view.ThreadedRenderer");

    @ConstructorParamTypes({File.class})
    public static ParamMethodInvoker<Void> setupDiskCache;
}
