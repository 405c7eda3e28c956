// Stand-in for com.google.android.gms.common.moduleinstall.internal.zay of the Play services SDK (the module-install
// client, a GoogleApi over the Play services app's module-install service; not on Maven Central), under the name its
// caller uses. The Play services app is absent here, so every call fails with API_UNAVAILABLE (17).
package moduleinstall2;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.OO000oOoooo_2;
import com.google.android.gms.common.api.OOOOO0O_2;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ooOOOoOOO;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

import api.telemetry.ApiKey;
import moduleinstall.ModuleInstallClient;
import moduleinstall.ModuleInstallStatusListener;
import tasks.Task;
import tasks.Tasks;

public final class ModuleInstallClientImpl implements ModuleInstallClient {
    private final ApiKey<OOOOO0O_2.oOO0oo0_2.oOO0oo0_3> apiKey = new ApiKey<>();

    public ModuleInstallClientImpl(@NonNull Context context) {
    }

    public ModuleInstallClientImpl(@NonNull Activity activity) {
    }

    private static <T> Task<T> unavailable() {
        return Tasks.failedTask(new OO000oOoooo_2(new Status(17, "Play services module install is not available")));
    }

    @NonNull
    @Override
    public ApiKey<OOOOO0O_2.oOO0oo0_2.oOO0oo0_3> O00O0o0o0OO0() {
        return apiKey;
    }

    @NonNull
    @Override
    public Task<ModuleAvailabilityResponse> areModulesAvailable(@NonNull ooOOOoOOO... featureProviders) {
        return unavailable();
    }

    @NonNull
    @Override
    public Task<ModuleInstallIntentResponse> getInstallIntent(@NonNull ooOOOoOOO... featureProviders) {
        return unavailable();
    }

    @NonNull
    @Override
    public Task<Void> installFeatures(@NonNull ooOOOoOOO... featureProviders) {
        return unavailable();
    }

    @NonNull
    @Override
    public Task<Void> deferInstall(@NonNull ooOOOoOOO... featureProviders) {
        return unavailable();
    }

    @NonNull
    @Override
    public Task<Boolean> registerListener(@NonNull ModuleInstallStatusListener listener) {
        return unavailable();
    }

    @NonNull
    @Override
    public Task<ModuleInstallResponse> installModules(@NonNull ModuleInstallRequest request) {
        return unavailable();
    }
}
