/*
 * Keeps a number as its original text and parses it only when a typed value is asked for, so every
 * xxxValue call parses again. Equality and hashing use the text, so "1.0" and "1" are unequal.
 * Java serialization writes a BigDecimal in its place.
 */
package app.number;

import java.io.ObjectStreamException;
import java.math.BigDecimal;

/**
 * Stores the raw string form of a number in lexical format (e.g. {@code "134.52"}),
 * deferring the derivation of higher-precision number types to a later point.
 */
public final class LazyNumber extends Number {

    private final String value;

    public LazyNumber(final String value) {
        this.value = value;
    }

    /**
     * The stream receives a BigDecimal, so deserializing yields a BigDecimal rather than a
     * LazyNumber.
     */
    private Object writeReplace() throws ObjectStreamException {
        return new BigDecimal(this.value);
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(this.value);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof LazyNumber) {
            final LazyNumber other = (LazyNumber)obj;
            final String otherVal = other.value;
            return this.value == otherVal || this.value.equals(otherVal);
        }
        return false;
    }

    @Override
    public float floatValue() {
        return Float.parseFloat(this.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public int intValue() {
        // Example: "3000000000" fails Integer.parseInt, then the long is narrowed to -1294967296.
        // "134.52" fails both integer parses and BigDecimal gives 134.
        try {
            return Integer.parseInt(this.value);
        } catch (final NumberFormatException e) {
            try {
                return (int)Long.parseLong(this.value);
            } catch (final NumberFormatException nfe) {
                return new BigDecimal(this.value).intValue();
            }
        }
    }

    @Override
    public long longValue() {
        try {
            return Long.parseLong(this.value);
        } catch (final NumberFormatException e) {
            // A decimal such as "134.52" fails Long.parseLong, and BigDecimal drops the fraction
            // to give 134.
            return new BigDecimal(this.value).longValue();
        }
    }

    @Override
    public String toString() {
        return this.value;
    }

}
