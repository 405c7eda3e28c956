/*
 * Adapts RequestListener.onStart to Runnable, so the start callback can be handed to anything that
 * runs a Runnable.
 */
package app.http;

public class StartCallbackRunnable implements Runnable {
    public final RequestListener listener;

    public final RequestSender sender;

    public StartCallbackRunnable(RequestSender requestSender, RequestListener requestListener) {
        sender = requestSender;
        listener = requestListener;
    }

    @Override
    public void run() {
        listener.onStart();
    }
}
