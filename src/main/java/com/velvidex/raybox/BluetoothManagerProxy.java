/*
 * Wraps a Bluetooth binder interface for hooking. The constructor keeps the given interface and
 * calls onInstall. buildHooks passes that interface to setHookedObject, and loadAnnotatedHooks
 * chooses which methods get hooks, by method name.
 */
package com.velvidex.raybox;

import android.os.IInterface;

import com.velvidex.raybox.client.reflection.android.bluetooth.IBluetoothRef;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class BluetoothManagerProxy extends HookManager<IInterface> {

    public final IInterface target;

    public BluetoothManagerProxy(IInterface base) {
        this.target = base;
        onInstall();
    }

    @Override
    public void loadAnnotatedHooks() {
        super.loadAnnotatedHooks();
        // With full hooking on, each method ParameterMatcher returns for IBluetoothRef.CLASS gets
        // a ClientHookHandler, and the three scan hooks below are not added; a null class adds no
        // extra hook.
        if (FeatureFlags.isFullHookEnabled()) {
            Class bluetoothClass = IBluetoothRef.CLASS;
            if (bluetoothClass != null) {
                ArrayList<Method> methods = ParameterMatcher.getMethodsWithParameter(bluetoothClass);
                for (Method method : methods) {
                    addHook(new ClientHookHandler(method.getName()));
                }
            }
            return;
        }
        addHook(new ServiceMethodHook("startScan"));
        addHook(new ServiceMethodHook("startScanForIntent"));
        addHook(new ServiceMethodHook("stopScanForIntent"));
    }

    @Override
    public boolean isServiceAvailable() {
        return getHookedProxy() != null;
    }

    @Override
    public void afterHook() {

    }

    @Override
    public void buildHooks() {
        setHookedObject(target);
    }
}
