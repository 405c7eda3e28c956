/*
 * Extends Map with a method returning a non-null Map and a method that takes a key and returns a
 * value.
 */
package kotlin.collections;

import java.util.Map;

import app.scope.EnumEntriesBase;

public interface OOoo0o0Oo_2<K, V> extends Map<K, V>, EnumEntriesBase {
    @org.jetbrains.annotations.NotNull
    Map<K, V> OOooOOoOOooO();

    V Oo0oOOo(K key);
}
