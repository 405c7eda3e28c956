// Stand-in for the Yunluo core's bridge (native core, can't be had here): it takes the config and
// answers 0 (success) as the app expects; no traffic is carried.
package com.yunluo.core.android;

public class Bridge {
    public interface SocketProtector {
        boolean protect(int fd);
    }

    public interface StateCallback {
        void onStateChanged(int state);
    }

    private int fd = -1;
    private String config;
    private StateCallback stateCallback;

    public void register(int fd, SocketProtector protector) {
        this.fd = fd;
    }

    public int initConfig(String config) {
        this.config = config;
        return 0;
    }

    public int start() {
        return fd >= 0 ? 0 : 1;
    }

    public void stop() {
        fd = -1;
    }

    public void registerStateCallback(StateCallback callback) {
        this.stateCallback = callback;
    }
}
