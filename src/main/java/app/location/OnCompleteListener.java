/*
 * Callback interface whose single method takes no arguments and returns nothing.
 */
package app.location;

public interface OnCompleteListener {
    void onComplete();
}
