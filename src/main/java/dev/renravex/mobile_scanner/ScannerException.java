/*
 * Declares a checked exception type with no members beyond Exception.
 */
package dev.renravex.mobile_scanner;

public final class ScannerException extends Exception {
}
