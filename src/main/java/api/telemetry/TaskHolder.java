/*
 * Pairs an ApiKey with its own TaskCompletionSource, created once per holder and never replaced,
 * so every getTaskSource call returns the same source.
 */
package api.telemetry;

import tasks.TaskCompletionSource;

public final class TaskHolder {
    public final ApiKey client;
    public final TaskCompletionSource taskSource = new TaskCompletionSource();

    public TaskHolder(ApiKey client) {
        this.client = client;
    }

    public final TaskCompletionSource getTaskSource() {
        return this.taskSource;
    }

    public final ApiKey getClient() {
        return this.client;
    }
}
