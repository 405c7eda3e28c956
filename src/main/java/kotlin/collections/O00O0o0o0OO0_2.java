/*
 * Gives AbstractList a mutable-list skeleton whose subclasses supply removeAt, set, add and
 * getSize. The final remove(int) and size() only forward to removeAt and getSize, so callers using
 * either the java.util.List names or the subclass names reach the same code.
 */
package kotlin.collections;

import java.util.AbstractList;
import java.util.List;

import app.scope.Detailed;

@kotlin.SinceKotlin(version = "1.1")
public abstract class O00O0o0o0OO0_2<E> extends AbstractList<E> implements List<E>, Detailed {
    @kotlin.IgnorableReturnValue
    public abstract E removeAt(int index);

    @Override
    @kotlin.IgnorableReturnValue
    public abstract E set(int index, E element);

    public abstract int getSize();

    @Override
    public abstract void add(int index, E element);

    @Override
    public final E remove(int index) {
        return this.removeAt(index);
    }

    @Override
    public final int size() {
        return this.getSize();
    }
}
