/*
 * Declares a single IInterface-typed handle, mService, on android.location.LocationManager, with
 * the target passed as a class literal rather than a name string.
 */
package com.velvidex.raybox.client.reflection.android.location;

import android.location.LocationManager;
import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;

@SuppressWarnings("unchecked")
public class LocationManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(LocationManagerRef.class, LocationManager.class);

    public static ReflectField<IInterface> mService;
}
