/*
 * Runs a Callable and settles a CompletableTask with its outcome: the returned value becomes the
 * result and a thrown Exception becomes the failure.
 */
package tasks;

import java.util.concurrent.Callable;

public final class CallableRunner implements Runnable {
    public final CompletableTask source;
    public final Callable callable;

    public CallableRunner(CompletableTask source, Callable callable) {
        this.source = source;
        this.callable = callable;
    }

    @Override
    public final void run() {
        try {
            this.source.setResult(this.callable.call());
        } catch (Exception e) {
            this.source.setException(e);
        } catch (Throwable t) {
            this.source.setException(new RuntimeException(t));
        }
    }
}
