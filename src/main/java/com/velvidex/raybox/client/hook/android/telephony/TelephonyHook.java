/*
 * Registers method proxies on a telephony service interface, obtained through the ITelephony stub
 * mirror's asInterface, under a service name handed to BaseHook. addMethodProxies first keeps
 * whatever the base class registers. It then adds three MethodProxyWithIndex entries built with
 * index 1 and nine ServiceHookProxy entries, each keyed by a decoded method name. inject has no
 * body, so this class runs no installation step of its own.
 */
package com.velvidex.raybox.client.hook.android.telephony;

import com.velvidex.raybox.utils.replace.MethodProxyWithIndex;
import com.velvidex.raybox.utils.replace.ServiceHookProxy;
import com.velvidex.raybox.client.hook.BaseHook;

import StringDecryptor.ByteDecoder;

public class TelephonyHook extends BaseHook {

    public TelephonyHook() {
        // The decoded string is the service name; the mirror's asInterface is passed alongside it
        // to the BaseHook constructor.
        super(ByteDecoder.decode(new byte[]{}, new byte[]{}), telephonymirror.ITelephony.Stub.asInterface);
    }

    @Override
    protected void addMethodProxies() {
        // Calling the base first keeps the proxies it registers; the entries below are added after
        // them.
        super.addMethodProxies();
        // The 1 is the argument index given to MethodProxyWithIndex, and all three such entries
        // here use that same index.
        addMethodProxy(new MethodProxyWithIndex(ByteDecoder.decode(new byte[]{}, new byte[]{}), 1));
        addMethodProxy(new MethodProxyWithIndex(ByteDecoder.decode(new byte[]{}, new byte[]{}), 1));
        addMethodProxy(new ServiceHookProxy(ByteDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new ServiceHookProxy(ByteDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new ServiceHookProxy(ByteDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new ServiceHookProxy(ByteDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new ServiceHookProxy(ByteDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new ServiceHookProxy(ByteDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new ServiceHookProxy(ByteDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new ServiceHookProxy(ByteDecoder.decode(new byte[]{}, new byte[]{})));
        addMethodProxy(new MethodProxyWithIndex(ByteDecoder.decode(new byte[]{}, new byte[]{}), 1));
        addMethodProxy(new ServiceHookProxy(ByteDecoder.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    protected void inject() {

    }
}
