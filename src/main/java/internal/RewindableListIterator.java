/*
 * List iterator adding seekTo by index, with rewind narrowed to this interface type.
 */
package internal;

import java.util.ListIterator;

public interface RewindableListIterator<E> extends ListIterator<E>, RewindableIterator<E> {
    RewindableListIterator<E> seekTo(int index);

    @Override
    RewindableListIterator<E> rewind();
}
