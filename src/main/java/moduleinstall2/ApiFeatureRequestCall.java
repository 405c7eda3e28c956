/*
 * Packages a module availability query as a RemoteCall. When accept runs with a connected service
 * client and a task completion source, it builds an AvailabilityResponseCallback bound to that
 * source. It then calls areModulesAvailable with featureRequest on the service returned by
 * oo0oOO0O00O, so the reply reaches the task through the callback.
 */
package moduleinstall2;

import tasks.TaskCompletionSource;

import android.os.RemoteException;

import com.google.android.gms.common.internal.OOOOO0O_2;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;

import api.telemetry.RemoteCall;
import moduleinstall.ModuleInstallClient;

public final class ApiFeatureRequestCall implements RemoteCall {

    public final ModuleInstallClient client;
    public final ApiFeatureRequest featureRequest;

    public ApiFeatureRequestCall(ModuleInstallClient moduleInstallClient, ApiFeatureRequest apiFeatureRequest) {
        client = moduleInstallClient;
        featureRequest = apiFeatureRequest;
    }

    /**
     * Both arguments arrive as Object and are cast first, so any other types throw
     * ClassCastException before the remote call is made.
     */
    @Override
    public final void accept(Object serviceClient, Object taskCompletionSource) throws RemoteException {
        OOOOO0O_2 gmsClient = (OOOOO0O_2) serviceClient;
        TaskCompletionSource completionSource = (TaskCompletionSource) taskCompletionSource;
        AvailabilityResponseCallback callback = new AvailabilityResponseCallback(this.client, completionSource);
        ((IModuleInstallService) gmsClient.oo0oOO0O00O()).areModulesAvailable(callback, this.featureRequest);
    }
}
