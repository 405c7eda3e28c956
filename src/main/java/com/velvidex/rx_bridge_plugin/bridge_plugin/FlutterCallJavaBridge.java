/*
 * Base class for the object whose methods Flutter calls by name. onCreate records the context and
 * messenger and publishes this instance for get, so the instance whose onCreate ran last wins.
 */
package com.velvidex.rx_bridge_plugin.bridge_plugin;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Collections;
import java.util.Set;

public class FlutterCallJavaBridge {
    private static FlutterCallJavaBridge gFlutterCallJavaBridge;
    private Context context;
    private BinaryMessenger mMessenger = null;

    public static FlutterCallJavaBridge get() {
        return gFlutterCallJavaBridge;
    }

    public Context getContext() {
        return context;
    }

    public Set<String> getMainThreadMethods() {
        return Collections.emptySet();
    }

    public void onCreate(Context context, BinaryMessenger messenger) {
        gFlutterCallJavaBridge = this;
        this.context = context;
        mMessenger = messenger;
    }
}
