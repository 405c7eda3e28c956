/*
 * Adds a long to an int, reporting any overflow as an argument error.
 */
package app.util;

/**
 * 提供安全的整数加法，使用{@link Math}的方法，但提供更明确和可理解的异常
 */

public class SafeIntMath {

    /**
     * 封装{@link Math#addExact(int, int)}(先调用{@link Math#toIntExact(long)})，
     * 提供对参数过大的更清晰的解释
     **/
    public static int addExactSafe(int a, long b) {
        final int bInt;
        try {
            bInt = Math.toIntExact(b);
            return Math.addExact(a, bInt);
        } catch (ArithmeticException ex) {
            // Covers both a b outside int range and an overflowing sum; for example,
            // addExactSafe(Integer.MAX_VALUE, 1) throws here.
            throw new IllegalArgumentException("Argument too large or result overflows", ex);
        }
    }
}
