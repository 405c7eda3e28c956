package com.velvidex.rx_accelerator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.velvidex.rx_accelerator.service.RxAcceleratorService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Plays the Android system for the VPN services under Robolectric: the VPN consent counts as
 * given, and the service is created and its binder handed to whoever binds it (Robolectric binds
 * nothing by itself).
 */
public final class VpnServiceHost {
    private VpnServiceHost() {
    }

    public static RxAcceleratorService install(Application app) {
        ShadowVpnService.setPrepareResult(null);
        return install(app, RxAcceleratorService.class, new Intent(app, RxAcceleratorService.class));
    }

    /** Creates the service and hands the binder it gives for bindIntent to whoever binds it. */
    public static <T extends Service> T install(Application app, Class<T> type, Intent bindIntent) {
        T service = Robolectric.buildService(type, bindIntent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(bindIntent));
        return service;
    }
}
