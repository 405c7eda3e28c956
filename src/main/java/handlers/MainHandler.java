package handlers;

import android.os.Looper;

/**
 * Handler that the task library posts to, bound to the given (main) looper.
 */
public class MainHandler extends BaseHandler {

    public MainHandler(Looper looper) {
        super(looper);
    }
}
