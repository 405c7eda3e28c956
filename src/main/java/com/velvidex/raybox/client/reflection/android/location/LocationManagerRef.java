package com.velvidex.raybox.client.reflection.android.location;

import android.location.LocationManager;
import android.os.IInterface;

import com.velvidex.raybox.RefClass;
import com.velvidex.raybox.ReflectField;

@SuppressWarnings("unchecked")
public class LocationManagerRef {
    /**
     * Loads from the SDK class literal, so no name lookup can miss this class.
     */
    public static Class<?> CLASS = RefClass.load(LocationManagerRef.class, LocationManager.class);

    /**
     * Typed as IInterface, so any binder proxy stored here must implement it.
     */
    public static ReflectField<IInterface> mService;
}
