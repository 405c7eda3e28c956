/*
 * Gives each thread a boxed Long zero as its value until that thread calls set.
 */
package dynamite;

public final class LongThreadLocal extends ThreadLocal {
    @Override
    public final Object initialValue() {
        return 0L;
    }
}
