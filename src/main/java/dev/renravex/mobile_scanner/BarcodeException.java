/*
 * Declares a checked exception type with no members beyond Exception.
 */
package dev.renravex.mobile_scanner;

public final class BarcodeException extends Exception {
}
