/*
 * Gives AbstractCollection a mutable-collection skeleton: subclasses implement add and OO000oOoooo
 * as well as the iterator AbstractCollection needs, and the final size() returns OO000oOoooo, so
 * AbstractCollection's isEmpty and toArray use that count.
 */
package kotlin.collections;

import java.util.AbstractCollection;
import java.util.Collection;

import app.scope.Named;

@kotlin.SinceKotlin(version = "1.1")
public abstract class OoOoo_2<E> extends AbstractCollection<E>
        implements Collection<E>, Named
{
    @Override
    @kotlin.IgnorableReturnValue
    public abstract boolean add(E e);

    public abstract int OO000oOoooo();

    @Override
    public final int size()
    {
        // A wrong count here makes isEmpty and toArray disagree with what the iterator actually
        // yields.
        return this.OO000oOoooo();
    }
}
