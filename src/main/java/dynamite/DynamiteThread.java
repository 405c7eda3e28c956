/*
 * Runs a thread that drops itself to priority 19, the lowest on Android, and then waits on its own
 * monitor until it is interrupted, when run returns and the thread ends.
 */
package dynamite;

public final class DynamiteThread extends Thread {
    public DynamiteThread(ThreadGroup threadGroup, String name) {
        // The name argument is ignored and every instance is named "GmsDynamite".
        super(threadGroup, "GmsDynamite");
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(19);
        synchronized (this) {
            try {
                // Park the thread until it is interrupted
                while (true) {
                    this.wait();
                }
            }
            catch (InterruptedException e) {
                return;
            }
        }
    }
}
