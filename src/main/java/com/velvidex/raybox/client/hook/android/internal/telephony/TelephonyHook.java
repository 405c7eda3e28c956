/*
 * Sets up interception for the telephony service. The constructor supplies a decoded service name
 * and the stub's interface converter. addMethodProxies registers a fixed list of handlers keyed by
 * decoded method names, mixing name-based, service-based, plain and stub handlers. inject is
 * overridden with an empty body, so this class places no proxy itself.
 */
package com.velvidex.raybox.client.hook.android.internal.telephony;

import com.velvidex.raybox.client.hook.BaseHook;
import com.velvidex.raybox.utils.replace.MethodNameProxy;
import com.velvidex.raybox.utils.replace.MethodProxy;
import com.velvidex.raybox.utils.replace.MethodStubProxy;
import com.velvidex.raybox.utils.replace.ServiceHookProxy;

import decoder.StringDecoder;
import telephonystub.TelephonyStub;

public class TelephonyHook extends BaseHook {
    public TelephonyHook() {
        super(StringDecoder.decode(new byte[]{}, new byte[]{}), TelephonyStub.Stub.asInterface);
    }

    @Override
    protected void addMethodProxies() {
        super.addMethodProxies();
        addMethodProxy(new MethodNameProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new MethodNameProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // A plain MethodProxy with no overridden invoke, unlike the anonymous subclasses in the
        // other hooks, so it keeps MethodProxy's own behaviour.
        addMethodProxy(new MethodProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new MethodNameProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new MethodNameProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new MethodNameProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new ServiceHookProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new ServiceHookProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new ServiceHookProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new ServiceHookProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new ServiceHookProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new MethodNameProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new MethodNameProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new MethodNameProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new MethodNameProxy(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Unlike the usage hook's stubs, which are given null, this stub is given an empty int
        // array.
        addMethodProxy(new MethodStubProxy(StringDecoder.decode(new byte[]{}, new byte[]{}), new int[0]));
    }

    @Override
    protected void inject() {
    }
}
