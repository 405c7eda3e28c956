package callback;

/**
 * Result of a TranslateTask: onSuccess gets the translation server's response body, onFailure the
 * error that stopped the request. Both do nothing unless overridden.
 */
public class TranslateCallback {

    public void onSuccess(String result) {
    }

    public void onFailure(Throwable e) {
    }
}
