package com.velvidex.raybox.client.reflection.android.safetycenter;

import android.os.IInterface;

import com.velvidex.raybox.ClassResolver;
import com.velvidex.raybox.ReflectField;

/**
 * Handle on SafetyCenterManager, resolved by name rather than by class literal.
 */
public class SafetyCenterManagerRef {
    public static Class<?> CLASS = ClassResolver.fromName(SafetyCenterManagerRef.class,
            "android.safetycenter.SafetyCenterManager");
    /**
     * The manager's cached binder interface.
     */
    public static ReflectField<IInterface> mService;
}
