/*
 * Empty interface with no methods, so implementors take on no obligations.
 */
package app.callback2;

public interface Callback {
}
