/*
 * Exposes a fixed array as a read-only Set that iterates the array in order. One iterator is
 * created lazily, kept in cachedIterator and reused: each iterator() call resets its position to
 * zero. Because of that, two iterations over the same set cannot run side by side, since starting
 * the second rewinds the first.
 */
package com.velvidex.raybox;

import java.util.AbstractSet;
import java.util.Iterator;

public final class ArrayBackedSet<T> extends AbstractSet<T> {
    public ArrayIterator<T> cachedIterator;
    public T[] items;

    public ArrayBackedSet(T[] items) {
        this.items = items;
    }

    @Override
    public Iterator<T> iterator() {
        if (cachedIterator == null) {
            cachedIterator = new ArrayIterator<>(items);
            return cachedIterator;
        } else {
            cachedIterator.index = 0;
            return cachedIterator;
        }
    }

    @Override
    public int size() {
        return items.length;
    }

    public static final class ArrayIterator<T> implements Iterator<T> {
        public final T[] array;
        public int index;

        public ArrayIterator(T[] array) {
            this.array = array;
        }

        @Override
        public boolean hasNext() {
            return index != array.length;
        }

        @Override
        public T next() {
            // There is no bounds check here, so calling next() after hasNext() returns false
            // throws ArrayIndexOutOfBoundsException rather than NoSuchElementException.
            T obj = array[index];
            index++;
            return obj;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
