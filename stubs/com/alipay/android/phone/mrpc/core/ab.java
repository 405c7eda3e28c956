// Stand-in for com.alipay.android.phone.mrpc.core.ab of Alipay's mRPC (vendor SDK, not served): called members
// only. The RPC configuration; a(String) sets the gateway URL.
package com.alipay.android.phone.mrpc.core;

public class ab {
    public String url;

    public void a(String url) {
        this.url = url;
    }
}
