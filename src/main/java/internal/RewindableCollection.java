/*
 * Collection contract whose iterator method is narrowed to return a RewindableIterator.
 */
package internal;

import java.util.Collection;

public interface RewindableCollection<E> extends Collection<E> {
    @Override RewindableIterator<E> iterator();
}
