/*
 * Binder proxy for a named service that passes its name and interface to BinderProxyBase
 * unchanged.
 */
package com.velvidex.raybox;

import android.os.IInterface;

public class ServiceBinderProxy extends BinderProxyBase {

    public ServiceBinderProxy(String name, IInterface proxyInterface) {
        super(name, proxyInterface);
    }

}
