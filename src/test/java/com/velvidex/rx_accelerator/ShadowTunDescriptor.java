package com.velvidex.rx_accelerator;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

/**
 * The Android host's ParcelFileDescriptor.detachFd() under Robolectric (it needs a libcore call the
 * JVM lacks): hands out the descriptor number, as the VPN services give the tun to their native
 * clients this way.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowTunDescriptor extends ShadowParcelFileDescriptor {
    @Implementation
    protected int detachFd() {
        return getFd();
    }
}
