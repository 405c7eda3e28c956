package com.velvidex.raybox.client.reflection.android.view.autofill;

import android.os.IInterface;

import com.velvidex.raybox.ReflectField;
import com.velvidex.raybox.StaticFieldInitializer;

/**
 * Mirror of android.view.autofill.AutofillManager's hidden fields.
 */
public class AutofillManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(AutofillManagerRef.class, "android.view.autofill.AutofillManager");
    public static ReflectField<IInterface> mService;
}
