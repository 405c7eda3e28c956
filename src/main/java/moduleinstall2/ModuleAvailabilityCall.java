/*
 * Packages a listener unregistration as a RemoteCall. accept wraps the client and the given
 * completion source in a DeviceOrientationListener. It passes that callback, together with the
 * stored ListenerHolder, to unregisterListener on the service taken from oo0oOO0O00O.
 */
package moduleinstall2;

import tasks.TaskCompletionSource;

import android.os.RemoteException;

import com.google.android.gms.common.internal.OOOOO0O_2;

import api.telemetry.RemoteCall;

public final class ModuleAvailabilityCall implements RemoteCall {

    public final ModuleInstallClient client;
    public final ListenerHolder listener;

    public ModuleAvailabilityCall(ModuleInstallClient moduleInstallClient, ListenerHolder listenerHolder) {
        client = moduleInstallClient;
        listener = listenerHolder;
    }

    @Override
    public final void accept(Object serviceClient, Object taskCompletionSource) throws RemoteException {
        OOOOO0O_2 gmsClient = (OOOOO0O_2) serviceClient;
        TaskCompletionSource completionSource = (TaskCompletionSource) taskCompletionSource;
        // accept never completes the task itself; the completion source is handed to the callback
        // instead.
        DeviceOrientationListener callback = new DeviceOrientationListener(this.client, completionSource);
        ((IModuleInstallService) gmsClient.oo0oOO0O00O()).unregisterListener(callback, this.listener);
    }
}
