/*
 * Declares the four Binder replies a module-install service can send: a bare status, an install
 * response, an intent response and an availability response. The callback classes here that extend
 * zaa each override one of these signatures.
 */
package moduleinstall2;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

public interface IModuleInstallCallbacks extends IInterface {

    void onStatus(Status status) throws RemoteException;

    /**
     * Every method except onStatus pairs a Status with a nullable payload, so implementations must
     * handle a missing response.
     */
    void onModuleInstallResponse(Status status,
                                 @Nullable ModuleInstallResponse response) throws RemoteException;

    void onIntentResponse(Status status,
                          @Nullable ModuleInstallIntentResponse response) throws RemoteException;

    void onAvailabilityResponse(Status status,
                                @Nullable ModuleAvailabilityResponse response) throws RemoteException;

}
