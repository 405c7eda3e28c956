/*
 * Exposes the sService field of android.widget.Toast as an IInterface handle, with Toast passed as
 * a class literal to StaticFieldInitializer.
 */
package com.velvidex.raybox.client.reflection.android.widget;

import android.os.IInterface;
import android.widget.Toast;

import com.velvidex.raybox.StaticServiceRef;
import com.velvidex.raybox.StaticFieldInitializer;

public class ToastRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(ToastRef.class, Toast.class);

    public static StaticServiceRef<IInterface> sService;
}
