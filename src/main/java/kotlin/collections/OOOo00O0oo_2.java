/*
 * Gives AbstractSet a mutable-set skeleton: subclasses implement add and getSize, and the final
 * size() returns getSize so every inherited method that counts elements sees that same number.
 */
package kotlin.collections;

import java.util.AbstractSet;
import java.util.Set;

import app.scope.Described;

@kotlin.SinceKotlin(version = "1.1")
public abstract class OOOo00O0oo_2<E> extends AbstractSet<E> implements Set<E>, Described {
    @Override
    @kotlin.IgnorableReturnValue
    public abstract boolean add(E element);

    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }
}
