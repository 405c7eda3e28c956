// Stand-in for com.google.android.gms.common.internal.zzr of the Play services SDK (the supervisor that binds the
// Play services app's services; not on Maven Central), under the name its callers use: the members they call.
// The Play services app is absent here, so no service is ever bound: every bind fails and unbind has nothing to do.
package app.clientsettings;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

public final class ConnectionManagerImpl extends ConnectionManager {
    private final Context context;
    private Looper looper;
    @Nullable
    private Executor executor;

    public ConnectionManagerImpl(Context context, Looper looper, @Nullable Executor executor) {
        this.context = context;
        this.looper = looper;
        this.executor = executor;
    }

    public void setExecutor(@Nullable Executor executor) {
        this.executor = executor;
    }

    public void initialize(Looper looper) {
        this.looper = looper;
    }

    @Override
    public boolean bindImpl(ServiceKey key, ServiceConnection conn, String id, @Nullable Executor executor) {
        return false;
    }

    @Override
    public void unbindImpl(ServiceKey key, ServiceConnection conn, String id) {
    }
}
