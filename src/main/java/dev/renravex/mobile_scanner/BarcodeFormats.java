/*
 * Declares a final class with no fields, methods or constructors.
 */
package dev.renravex.mobile_scanner;

public final class BarcodeFormats {

}
