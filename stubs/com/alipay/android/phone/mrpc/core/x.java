// Stand-in for com.alipay.android.phone.mrpc.core.x of Alipay's mRPC (vendor SDK, not served): called members
// only. The RPC factory: a(Class, config) gives a service interface bound to the gateway.
package com.alipay.android.phone.mrpc.core;

public abstract class x {
    public abstract <T> T a(Class<T> service, ab config);
}
