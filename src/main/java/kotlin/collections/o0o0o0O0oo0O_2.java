/*
 * Pairs a method returning a non-null Iterator over T with a method that turns one T element into
 * a K value.
 */
package kotlin.collections;

import java.util.Iterator;

@kotlin.SinceKotlin(version = "1.1")
public interface o0o0o0O0oo0O_2<T, K> {
    @org.jetbrains.annotations.NotNull
    Iterator<T> OO000oOoooo();

    K OOOOO0O(T element);
}
