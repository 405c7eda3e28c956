package com.velvidex.raybox.client.reflection.android.app;

import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;

public class GrammaticalInflectionManagerRef {
    /**
     * The first argument is this class, and the name
     * resolved is GrammaticalInflectionManager.
     */
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(GrammaticalInflectionManagerRef.class, "android.app.GrammaticalInflectionManager");
    public static ReflectField<IInterface> mService;
}
