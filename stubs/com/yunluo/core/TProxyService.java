// Stand-in for the Yunluo tun2socks service (native core, can't be had here): it records the tun fd only.
package com.yunluo.core;

import android.content.Context;

public class TProxyService {
    private int fd = -1;

    public void start(Context context, int fd) {
        this.fd = fd;
    }

    public void stop() {
        fd = -1;
    }
}
