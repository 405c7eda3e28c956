/*
 * One shared INSTANCE serves every caller, since run keeps no state.
 */
package api.telemetry;

// Runnable that does nothing
public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() {
    }
}
