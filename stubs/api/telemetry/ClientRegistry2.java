// Stand-in for the Play services SDK's per-connection registry of pending results and task sources
// (com.google.android.gms.common.api.internal, obfuscated; not on Maven Central), under the name its callers use:
// weakly held, so a finished pending result or task source does not stay alive through it.
package api.telemetry;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import com.google.android.gms.common.api.internal.BasePendingResult;

import tasks.TaskCompletionSource;

public final class ClientRegistry2 {
    private final Map<BasePendingResult<?>, Boolean> pendingResults = Collections.synchronizedMap(new WeakHashMap<>());
    private final Map<TaskCompletionSource, Boolean> taskSources = Collections.synchronizedMap(new WeakHashMap<>());

    public static Map<BasePendingResult<?>, Boolean> getPendingResults(ClientRegistry2 registry) {
        return registry.pendingResults;
    }

    public static Map<TaskCompletionSource, Boolean> getTaskSources(ClientRegistry2 registry) {
        return registry.taskSources;
    }
}
