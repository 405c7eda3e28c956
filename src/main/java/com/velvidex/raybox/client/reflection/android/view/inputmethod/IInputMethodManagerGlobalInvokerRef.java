/*
 * Exposes the sServiceCache field and the getService method of
 * android.view.inputmethod.IInputMethodManagerGlobalInvoker, both typed to IInterface. The class
 * itself is resolved by name through StaticFieldInitializer.
 */
package com.velvidex.raybox.client.reflection.android.view.inputmethod;

import android.os.IInterface;

import com.velvidex.raybox.ParamMethodInvoker;
import com.velvidex.raybox.StaticServiceRef;
import com.velvidex.raybox.StaticFieldInitializer;

public class IInputMethodManagerGlobalInvokerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IInputMethodManagerGlobalInvokerRef.class,
            "android.view.inputmethod.IInputMethodManagerGlobalInvoker");

    public static StaticServiceRef<IInterface> sServiceCache;

    public static ParamMethodInvoker<IInterface> getService;
}
