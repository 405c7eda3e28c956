/*
 * Holds an immutable key-value pair in two final fields set once by the constructor. setValue
 * throws UnsupportedOperationException on every call, and equals, hashCode and toString copy this
 * entry into a SimpleImmutableEntry and delegate to it, so the entry follows the Map.Entry
 * contract.
 */
package kotlin.collections;

import java.util.Map;

import app.scope.EnumEntriesBase;

public final class oOOOoOO000_2<K, V> implements Map.Entry<K, V>, EnumEntriesBase {
    public final K o0OoOoo0OOoo;
    public final V OoOoooO0oO00;

    @Override
    public K getKey() {
        return this.o0OoOoo0OOoo;
    }

    @Override
    public V getValue() {
        return this.OoOoooO0oO00;
    }

    public oOOOoOO000_2(K key, V value) {
        this.o0OoOoo0OOoo = key;
        this.OoOoooO0oO00 = value;
    }

    @Override
    public V setValue(V value) {
        throw new UnsupportedOperationException(
                "Operation is not supported for read-only collection");
    }

    @Override
    public boolean equals(@org.jetbrains.annotations.Nullable Object obj) {
        // Compares key and value with any Map.Entry: an entry with key "a" and value 1 equals any
        // Map.Entry holding "a" and 1.
        return new java.util.AbstractMap.SimpleImmutableEntry<>(this).equals(obj);
    }

    @Override
    public int hashCode() {
        // Follows the Map.Entry rule key hash XOR value hash, with null counting as 0: for "a" and
        // 1 that is 97 ^ 1 = 96.
        return new java.util.AbstractMap.SimpleImmutableEntry<>(this).hashCode();
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public String toString() {
        // Prints key=value, for example a=1.
        return new java.util.AbstractMap.SimpleImmutableEntry<>(this).toString();
    }
}
