/*
 * Provides a Void-returning invoker for setCompatibilityInfo on android.view.DisplayAdjustments.
 * Its annotation names android.content.res.CompatibilityInfo by string rather than by class
 * literal.
 */
package com.velvidex.raybox.client.reflection.android.view;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.MethodInvoker;
import com.velvidex.raybox.FieldNames;

public class DisplayAdjustmentsRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(DisplayAdjustmentsRef.class, "android.view.DisplayAdjustments");

    @FieldNames({"android.content.res.CompatibilityInfo"})
    public static MethodInvoker<Void> setCompatibilityInfo;
}
