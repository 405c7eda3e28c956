/*
 * Runs a remote call and routes its failures into a TaskCompletionSource, so code waiting on the
 * task sees an exception. Subclasses supply runCall, and doExecute wraps it so that remote
 * failures become a Status-based exception.
 */
package api.telemetry;

import android.os.DeadObjectException;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.OO000oOoooo_2;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.OoO00OOO0_2;

import tasks.TaskCompletionSource;

public abstract class ApiCallTask extends FeatureApiCall {
    public final TaskCompletionSource taskSource;

    public ApiCallTask(int callId, TaskCompletionSource taskSource) {
        super(callId);
        this.taskSource = taskSource;
    }

    public abstract void runCall(OoO00OOO0_2 handler) throws RemoteException;

    @Override
    public final void onFailure(@NonNull Exception exception) {
        // trySetException leaves a task that has already finished with its first result.
        taskSource.trySetException(exception);
    }

    @Override
    public final void setFailureStatus(
            @NonNull Status status) {
        taskSource.trySetException(new OO000oOoooo_2(status));
    }

    @Override
    public final void doExecute(OoO00OOO0_2 handler)
            throws DeadObjectException {
        try {
            runCall(handler);
        } catch (DeadObjectException error) {
            setFailureStatus(RemoteCallTask.statusFromRemoteException(error));

            throw error;
        } catch (RemoteException error) {
            setFailureStatus(RemoteCallTask.statusFromRemoteException(error));
        } catch (RuntimeException error) {
            taskSource.trySetException(error);
        }
    }

    @Override
    public void notifyResult(@NonNull ClientRegistry2 clientRegistry, boolean flag) {}
}
