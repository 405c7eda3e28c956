/*
 * Contract for anything that can be stopped through a single cancel() call.
 */
package app.callback;

public interface Cancelable {

    void cancel();

}
