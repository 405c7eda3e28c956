/*
 * Names LaunchActivityItem by string and declares handles for its ActivityInfo, its Intent and its
 * activity client controller binder, so a launch item's target and intent can be read or set
 * reflectively.
 */
package com.velvidex.raybox.client.reflection.android.app.servertransaction;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.IBinder;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;

public class LaunchActivityItemRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(
            LaunchActivityItemRef.class,
            "android.app.servertransaction.LaunchActivityItem");
    public static ReflectField<ActivityInfo> mInfo;
    public static ReflectField<Intent> mIntent;
    public static ReflectField<IBinder> mActivityClientController;
}
