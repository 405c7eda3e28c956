/*
 * A VpnService subclass whose only override, onCreate, just calls the base class.
 */
package com.velvidex.raybox.client.proxy;

import android.net.VpnService;

/**
 * Desc for VPN service
 */
public class VpnServiceProxy extends VpnService {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
