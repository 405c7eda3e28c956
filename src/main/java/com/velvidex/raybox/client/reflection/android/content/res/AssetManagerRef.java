/*
 * Declares reflective handles on AssetManager, a constructor and an addAssetPath call taking one
 * String; only CLASS gets a value here.
 */
package com.velvidex.raybox.client.reflection.android.content.res;

import android.content.res.AssetManager;

import com.velvidex.raybox.ReflectConstructor;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.MethodInvoker;
import com.velvidex.raybox.ConstructorParamTypes;

public class AssetManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(AssetManagerRef.class, AssetManager.class);

    /**
     * Left without an initializer, because an explicit assignment would run after CLASS's
     * initializer and overwrite anything that call set.
     */
    public static ReflectConstructor<AssetManager> ctor;

    @ConstructorParamTypes({String.class})
    public static MethodInvoker<Integer> addAssetPath;
}
