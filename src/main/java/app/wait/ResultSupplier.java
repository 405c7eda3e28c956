/*
 * Supplies a result for wait strategies to poll; null means the result is not ready yet.
 */
package app.wait;

public interface ResultSupplier<T> {

    T get();

}
