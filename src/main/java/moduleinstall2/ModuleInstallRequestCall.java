/*
 * Packages an install request as a RemoteCall. accept wraps the client, the shared
 * AtomicReference, the completion source and the status listener in a
 * ModuleInstallResponseCallback. It then calls installModules on the service from oo0oOO0O00O with
 * featureRequest and the ListenerHolder.
 */
package moduleinstall2;

import tasks.TaskCompletionSource;

import android.os.RemoteException;

import com.google.android.gms.common.internal.OOOOO0O_2;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;

import java.util.concurrent.atomic.AtomicReference;

import moduleinstall.ModuleInstallStatusListener;

import api.telemetry.RemoteCall;

public final class ModuleInstallRequestCall implements RemoteCall {

    public final ModuleInstallClient client;
    /**
     * Passed to the callback as the same instance, so anything put into it is seen by every other
     * holder of that AtomicReference, such as a ModuleInstallResultMapper built with it.
     */
    public final AtomicReference responseRef;
    /**
     * Despite the field name this is the status listener, not the completion source; the real
     * source arrives only in accept.
     */
    public final ModuleInstallStatusListener taskSource;
    public final ApiFeatureRequest featureRequest;
    public final ListenerHolder listener;

    public ModuleInstallRequestCall(ModuleInstallClient moduleInstallClient, AtomicReference responseRef,
                                    ModuleInstallStatusListener taskSource,
                                    ApiFeatureRequest request,
                                    ListenerHolder listenerHolder) {
        client = moduleInstallClient;
        this.responseRef = responseRef;
        this.taskSource = taskSource;
        this.featureRequest = request;
        this.listener = listenerHolder;
    }

    @Override
    public final void accept(Object serviceClient, Object taskCompletionSource) throws RemoteException {
        OOOOO0O_2 gmsClient = (OOOOO0O_2) serviceClient;
        TaskCompletionSource completionSource = (TaskCompletionSource) taskCompletionSource;
        ModuleInstallResponseCallback callback = new ModuleInstallResponseCallback(this.client, this.responseRef, completionSource, this.taskSource);
        ((IModuleInstallService) gmsClient.oo0oOO0O00O()).installModules(callback, this.featureRequest, this.listener);
    }
}
