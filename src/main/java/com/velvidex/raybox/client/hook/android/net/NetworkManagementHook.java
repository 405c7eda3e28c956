/*
 * Wraps the network management service so that one of its methods is answered locally with null
 * and never reaches the service. The constructor sets two flags whose meaning is defined in
 * BaseHook.
 */
package com.velvidex.raybox.client.hook.android.net;

import StringDecryptor.ByteDecoder;

import com.velvidex.raybox.client.hook.BaseHook;
import com.velvidex.raybox.utils.hook.java.NullResultHook;

import java.lang.reflect.Method;

import netmirror.NetworkManagementServiceMirror;

public class NetworkManagementHook extends BaseHook {
    public NetworkManagementHook() {
        super(
                ByteDecoder.decode(new byte[]{},
                        new byte[]{}), NetworkManagementServiceMirror.Stub.asInterface);
        setFlags(4096);
        setFlags(1);
    }

    @Override
    protected void addMethodProxies() {
        super.addMethodProxies();
        addMethodProxy(new NullResultHook() {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                // The call is swallowed and answered with null.
                return null;
            }

            @Override
            public String getMethodName() {
                return ByteDecoder.decode(new byte[]{}, new byte[]{});
            }
        });
    }

    /**
     * Left empty, so this hook writes no proxy into framework state.
     */
    @Override
    protected void applyPatch() {
    }
}
