package com.velvidex.raybox.client.reflection.android.widget;

import android.os.IInterface;
import android.widget.Toast;

import com.velvidex.raybox.StaticServiceRef;
import com.velvidex.raybox.ClassResolver;

/**
 * Handle on Toast internals.
 */
public class ToastRef {
    public static Class<?> CLASS = ClassResolver.fromClass(ToastRef.class, Toast.class);

    /**
     * The static notification service interface held by Toast.
     */
    public static StaticServiceRef<IInterface> sService;
}
