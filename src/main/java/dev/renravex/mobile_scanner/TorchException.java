/*
 * Declares a checked exception type that adds nothing to Exception.
 */
package dev.renravex.mobile_scanner;

public final class TorchException extends Exception {
}
