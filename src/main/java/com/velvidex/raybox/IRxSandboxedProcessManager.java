package com.velvidex.raybox;

import android.app.IServiceConnection;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The sandbox's WebView renderer slots ("chromium"): SandboxServiceManager serves it.
 */
public interface IRxSandboxedProcessManager extends IInterface {
    String DESCRIPTOR = "com.velvidex.raybox.core.client.IRxSandboxedProcessManager";

    int startSandboxService(Intent intent, IServiceConnection conn, int flags, String callerPkgName, int callingUid, int requestToken) throws RemoteException;

    boolean bindSandboxService(IServiceConnection conn, String callerPkgName, int callingUid, int requestToken) throws RemoteException;

    abstract class Stub extends BinderStub implements IRxSandboxedProcessManager {
        public Stub() {
            super(DESCRIPTOR, IRxSandboxedProcessManager.class);
        }

        public static IRxSandboxedProcessManager asInterface(IBinder binder) {
            return BinderStub.asInterface(binder, DESCRIPTOR, IRxSandboxedProcessManager.class);
        }
    }
}
