package com.velvidex.rx_accelerator;

import android.net.ConnectivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * The Android host's tethering under Robolectric: ConnectivityManager.getTetheredIfaces() waits for a
 * tethering service the device does not run. Here the device tethers no interface.
 */
@Implements(ConnectivityManager.class)
public class ShadowNoTethering extends ShadowConnectivityManager {
    @Implementation
    protected String[] getTetheredIfaces() {
        return new String[0];
    }
}
