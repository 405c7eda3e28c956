/*
 * Measures and reports one method call for telemetry. createForRequest decides at request time
 * whether a call may be logged and captures start times, or leaves them as 0 when timing is off.
 * When the task finishes, onComplete repeats the gates: manager.OO0OoO(), the global
 * RootTelemetryConfiguration and the client's connection configuration through
 * getAllowedConfiguration. It then maps the task outcome to codes and passes a MethodInvocation,
 * version, sampling interval and sampling rate to manager.OoOoooooo0. The two phases share state
 * only through the final fields set at construction.
 */
package api.telemetry;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.OO000oOoooo_2;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.OoO00OOO0_2;
import com.google.android.gms.common.api.internal.oOO0oo0_2;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.OOOOO0O_2;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;

import clientsettings.TelemetryConfigManager;

import support.collect.ArrayUtils;

import tasks.OnCompleteListener;
import tasks.Task;

public final class TelemetryResultCallback implements OnCompleteListener {

    public final oOO0oo0_2 manager;

    public final int methodId;

    public final ApiKey clientKey;

    /**
     * Wall-clock start, or 0 when timing is off. onComplete treats any value not above 0 as no
     * timing.
     */
    public final long startTimeMillis;

    /**
     * Monotonic start used only for the duration, or 0 when timing is off.
     */
    public final long startElapsedRealtime;

    @VisibleForTesting
    public TelemetryResultCallback(
            oOO0oo0_2 manager,
            int methodId,
            ApiKey clientKey,
            long startTimeMillis,
            long startElapsedRealtime,
            @Nullable String label,
            @Nullable String detail) {
        this.manager = manager;
        this.methodId = methodId;
        this.clientKey = clientKey;
        this.startTimeMillis = startTimeMillis;
        this.startElapsedRealtime = startElapsedRealtime;
    }

    /**
     * If the first int array from the configuration is present, methodId must be in it. Otherwise,
     * if the second array is present and contains methodId, the result is null. Example: first
     * array {3, 7} and methodId 5 gives null. A null or disabled configuration also gives null.
     */
    @Nullable
    public static ConnectionTelemetryConfiguration getAllowedConfiguration(
            OoO00OOO0_2 client, OOOOO0O_2 clientTelemetry, int methodId) {
        ConnectionTelemetryConfiguration configuration = clientTelemetry.oOo0O0O0();

        if (configuration != null && configuration.o0o00oOoo0O()) {
            int[] methodsWithTelemetry = configuration.oOOOo0ooO();

            if (methodsWithTelemetry == null) {
                int[] methodsWithoutTelemetry = configuration.oOo0O0O0();

                if (methodsWithoutTelemetry != null
                        && ArrayUtils.contains(methodsWithoutTelemetry, methodId)) {
                    return null;
                }
            } else if (!ArrayUtils.contains(methodsWithTelemetry, methodId)) {
                return null;
            }

            // The configuration is returned only when client.OOoo00O() is strictly below
            // configuration.o00oO00oO(); an equal value yields null.
            if (client.OOoo00O() < configuration.o00oO00oO()) {
                return configuration;
            }
        }

        return null;
    }

    /**
     * Returns null, meaning no callback, when telemetry is off or any gate fails. Otherwise it
     * returns a callback whose start times depend on logAll.
     */
    @Nullable
    public static TelemetryResultCallback createForRequest(
            oOO0oo0_2 manager, int methodId, ApiKey clientKey) {
        if (!manager.OO0OoO()) {
            return null;
        }

        boolean logAll = true;
        RootTelemetryConfiguration configuration =
                TelemetryConfigManager.getInstance().getConfig();

        // With no root configuration, no client checks run and logAll stays true, so timing is
        // captured.
        if (configuration != null) {
            if (!configuration.oOo0O0O0()) {
                return null;
            }

            logAll = configuration.o0o00oOoo0O();
            OoO00OOO0_2 client = manager.OOoo00O(clientKey);

            if (client != null) {
                // A client whose oOoOo0() is not an OOOOO0O_2 is never tracked.
                if (!(client.oOoOo0() instanceof OOOOO0O_2)) {
                    return null;
                }

                OOOOO0O_2 clientTelemetry = (OOOOO0O_2) client.oOoOo0();
                if (clientTelemetry.o0o00oOoo0O() && !clientTelemetry.OOooOOoOOooO()) {
                    ConnectionTelemetryConfiguration clientConfiguration =
                            getAllowedConfiguration(client, clientTelemetry, methodId);

                    if (clientConfiguration == null) {
                        return null;
                    }

                    // This call on the client is made only after every gate has passed, just
                    // before the callback is built.
                    client.OoOoooooo0();
                    logAll = clientConfiguration.Oo0oOOo();
                }
            }
        }

        return new TelemetryResultCallback(
                manager,
                methodId,
                clientKey,
                logAll ? System.currentTimeMillis() : 0,
                logAll ? SystemClock.elapsedRealtime() : 0,
                null,
                null);
    }

    /**
     * Runs when the task finishes and may log nothing if any gate now fails, even though the
     * callback was created. A missing client or a non-OOOOO0O_2 client also ends it quietly.
     */
    @Override
    @WorkerThread
    public final void onComplete(@NonNull Task task) {
        // Short-circuit if telemetry is disabled.
        if (!manager.OO0OoO()) {
            return;
        }

        RootTelemetryConfiguration configuration =
                TelemetryConfigManager.getInstance().getConfig();

        // Short-circuit if the telemetry configuration is available and disabled.
        if (configuration != null && !configuration.oOo0O0O0()) {
            return;
        }

        OoO00OOO0_2 client = manager.OOoo00O(clientKey);

        if (client == null) {
            return;
        }

        if (!(client.oOoOo0() instanceof OOOOO0O_2)) {
            return;
        }

        OOOOO0O_2 clientTelemetry = (OOOOO0O_2) client.oOoOo0();
        // Timing is reported only if createForRequest captured a start time.
        boolean log = startTimeMillis > 0;
        int clientVersion = clientTelemetry.Oo00O0();

        // These defaults apply only when no root configuration exists, and then the client
        // configuration is not consulted at all.
        int version = 0;
        int samplingRate = 100;
        int samplingIntervalMillis = 5000;

        if (configuration != null) {
            // If the global configuration is available start with its values.
            log &= configuration.o0o00oOoo0O();
            samplingIntervalMillis = configuration.o00oO00oO();
            samplingRate = configuration.oOOOo0ooO();
            version = configuration.getVersion();

            // The client configuration replaces only log and samplingRate. The version and
            // sampling interval keep the root values.
            if (clientTelemetry.o0o00oOoo0O()
                    && !clientTelemetry.OOooOOoOOooO()) {
                ConnectionTelemetryConfiguration clientConfiguration =
                        getAllowedConfiguration(client, clientTelemetry, methodId);

                if (clientConfiguration == null) {
                    return;
                }

                log = clientConfiguration.Oo0oOOo() && startTimeMillis > 0;
                samplingRate = clientConfiguration.o00oO00oO();
            }
        }

        // Codes: 0 with connection code 0 when the task succeeded, 100 when canceled, the
        // status code for status exceptions, otherwise 101.
        int statusCode = 0;
        int connectionResultCode = -1;

        // Examples: success gives status 0 and connection code 0. Cancellation gives 100 and -1. A
        // status exception with status code 7 and no connection result gives 7 and -1.
        if (task.isSuccessful()) {
            connectionResultCode = 0;
        } else if (task.isCanceled()) {
            statusCode = 100;
        } else {
            Exception exception = task.getException();

            if (exception instanceof OO000oOoooo_2) {
                Status status = ((OO000oOoooo_2) exception).getStatus();
                statusCode = status.getStatusCode();

                ConnectionResult connectionResult = status.getConnectionResult();

                if (connectionResult != null) {
                    connectionResultCode = connectionResult.getErrorCode();
                }
            } else {
                // Any other exception, or none at all, is reported as 101.
                statusCode = 101;
            }
        }

        long methodStartTimeMillis = 0;
        long methodEndTimeMillis = 0;
        int totalMethodExecutionTime = -1;

        // Without logging, the times stay 0 and the duration stays -1.
        if (log) {
            methodStartTimeMillis = startTimeMillis;
            methodEndTimeMillis = System.currentTimeMillis();
            // Example: start elapsed 1000 and now 1250 give 250 ms. The long difference is cast to
            // int.
            totalMethodExecutionTime = (int) (SystemClock.elapsedRealtime() - startElapsedRealtime);
        }

        // Trigger the actual logging.
        manager.OoOoooooo0(
                new MethodInvocation(
                        methodId,
                        statusCode,
                        connectionResultCode,
                        methodStartTimeMillis,
                        methodEndTimeMillis,
                        null,
                        null,
                        clientVersion,
                        totalMethodExecutionTime),
                version,
                samplingIntervalMillis,
                samplingRate);
    }
}
