package com.velvidex.rx_accelerator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.velvidex.rx_accelerator.service.RxAcceleratorService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Plays the Android system for RxAcceleratorService under Robolectric: the VPN consent counts as
 * given, and the service is created and its binder handed to whoever binds it (Robolectric binds
 * nothing by itself).
 */
public final class VpnServiceHost {
    private VpnServiceHost() {
    }

    public static RxAcceleratorService install(Application app) {
        ShadowVpnService.setPrepareResult(null);
        Intent intent = new Intent(app, RxAcceleratorService.class);
        RxAcceleratorService service = Robolectric.buildService(RxAcceleratorService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RxAcceleratorService.class), service.onBind(intent));
        return service;
    }
}
