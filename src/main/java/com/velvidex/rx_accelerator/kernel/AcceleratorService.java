package com.velvidex.rx_accelerator.kernel;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.velvidex.rx_accelerator.models.AcceleratorInfo;

/**
 * Base class of the accelerator cores (Latte, Yunluo) that RxAcceleratorService runs; PluginLoader
 * builds them with the service as context. Stops and errors go back to RxAcceleratorManager as
 * "rx.android.intent.action.RxAccelerator" broadcasts.
 */
public abstract class AcceleratorService {
    public static final String ACTION = "rx.android.intent.action.RxAccelerator";

    public final Context context;
    public ParcelFileDescriptor tunDescriptor;
    private volatile boolean running = false;

    public AcceleratorService(Context context) {
        this.context = context;
    }

    /** Called once after the core is created, before the first start. */
    public void onReset() {
    }

    public abstract int startVpn(AcceleratorInfo info, VpnService.Builder builder);

    /** Stops the tunnel and the core. */
    public abstract void stopTunnel();

    /** Stops at once (system revoke). */
    public void stopVpn() {
        stopTunnel();
    }

    public void updateConfig(String config) {
    }

    public void updateTunTtr(boolean enabled) {
    }

    public boolean unplugLatte() {
        return false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * A stop is told to the manager ("sendRunning" false), also one the core makes on its own; a
     * start reaches it as startAccelerator's result.
     */
    public void setRunning(boolean running) {
        if (this.running == running) {
            return;
        }
        this.running = running;
        if (running) {
            return;
        }
        Intent intent = new Intent(ACTION);
        intent.putExtra("method", "sendRunning");
        intent.putExtra("isRunning", running);
        context.sendBroadcast(intent);
    }

    public void reportError(String message, Throwable e) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("method", "sendException");
        intent.putExtra("message", message);
        if (e != null) {
            intent.putExtra("exceptionMessage", e.getMessage());
            intent.putExtra("exceptionTrace", Log.getStackTraceString(e));
            intent.putExtra("exceptionType", e.getClass().getName());
        }
        context.sendBroadcast(intent);
    }
}
