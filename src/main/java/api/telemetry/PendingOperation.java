/*
 * Base type for a deferred unit of work that subclasses perform in execute.
 */
package api.telemetry;

public abstract class PendingOperation {
    public abstract void execute();
}
