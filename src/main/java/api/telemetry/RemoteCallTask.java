package api.telemetry;

import android.os.DeadObjectException;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.OoO00OOO0_2;

/** Base class for a call dispatched to a client. */
public abstract class RemoteCallTask {

    public final int featureId;

    /** Convenience method to create a status that is appropriate for a RemoteException. */
    public static Status statusFromRemoteException(RemoteException exception) {
        // Status code 19 carries the exception's class name and message.
        return new Status(
            19, exception.getClass().getSimpleName() + ": " + exception.getLocalizedMessage());
    }

    /** Creates a task with the specified feature id. */
    public RemoteCallTask(int featureId) {
        this.featureId = featureId;
    }

    public abstract void setFailureStatus(@NonNull Status status);

    public abstract void notifyResult(@NonNull ClientRegistry2 registry, boolean enabled);

    public abstract void doExecute(OoO00OOO0_2 client) throws DeadObjectException;

    public abstract void onFailure(@NonNull Exception exception);
}
