/*
 * Gives a MethodInvoker for waitForAndGetProvider on the android.webkit.IWebViewUpdateService
 * interface, looked up by class name, with the result typed as plain Object.
 */
package com.velvidex.raybox.client.reflection.android.webkit;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.MethodInvoker;

public class IWebViewUpdateServiceRef {

    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IWebViewUpdateServiceRef.class,
            "android.webkit.IWebViewUpdateService");

    public static MethodInvoker<Object> waitForAndGetProvider;

}
