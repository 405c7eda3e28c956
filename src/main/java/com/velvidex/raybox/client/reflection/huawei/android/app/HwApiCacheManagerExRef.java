/*
 * Holds reflective handles for a class found by its name string: a static getter and a
 * PackageManager-typed field, both left for the initializer call to fill.
 */
package com.velvidex.raybox.client.reflection.huawei.android.app;

import android.content.pm.PackageManager;

import com.velvidex.raybox.MethodInvoker2;
import com.velvidex.raybox.ReflectField;
import com.velvidex.raybox.StaticFieldInitializer;

public class HwApiCacheManagerExRef {

	public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(HwApiCacheManagerExRef.class,"huawei.android.app.HwApiCacheMangerEx");

	public static MethodInvoker2<Object> getDefault;

	public static ReflectField<PackageManager> mPkg;
}
