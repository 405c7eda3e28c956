/*
 * Set whose iterator, through RewindableCollection, is a RewindableIterator, adding no methods.
 */
package internal;

import java.util.Set;

public interface RewindableSet<E> extends Set<E>, RewindableCollection<E> {
}
