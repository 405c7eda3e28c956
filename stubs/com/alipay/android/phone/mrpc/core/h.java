// Stand-in for com.alipay.android.phone.mrpc.core.h of Alipay's mRPC (vendor SDK, not served): called members
// only. There is no RPC gateway here: it binds no service and gives null for every one.
package com.alipay.android.phone.mrpc.core;

import android.content.Context;

public class h extends x {
    public h(Context context) {
    }

    @Override
    public <T> T a(Class<T> service, ab config) {
        return null;
    }
}
