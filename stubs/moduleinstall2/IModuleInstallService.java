// Stand-in for com.google.android.gms.common.moduleinstall.internal.IModuleInstallService, the binder interface of
// the Play services module-install service (not on Maven Central), under the name its callers use: the call they make.
package moduleinstall2;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;

public interface IModuleInstallService extends IInterface {
    void areModulesAvailable(IModuleInstallCallbacks callbacks, ApiFeatureRequest request) throws RemoteException;
}
