/*
 * Iterator that adds a rewind method returning a RewindableIterator.
 */
package internal;

import java.util.Iterator;

public interface RewindableIterator<E> extends Iterator<E> {
    RewindableIterator<E> rewind();
}
