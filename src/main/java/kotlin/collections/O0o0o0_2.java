/*
 * Joins Map, OOoo0o0Oo_2 and Labeled, and re-declares OOooOOoOOooO as returning a non-null Map.
 */
package kotlin.collections;

import java.util.Map;

import app.scope.Labeled;

public interface O0o0o0_2<K, V> extends Map<K, V>, OOoo0o0Oo_2<K, V>, Labeled {
    @Override
    @org.jetbrains.annotations.NotNull
    Map<K, V> OOooOOoOOooO();
}
