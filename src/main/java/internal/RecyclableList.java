/*
 * Array-backed list of non-null elements whose instances are reused through a Netty Recycler pool.
 * Callers take a list from newInstance, fill it with add or set, and call recycle, which empties
 * it and returns it to the pool for a later newInstance. Each add or set marks it dirty, and only
 * recycle clears that flag.
 */
package internal;

import io.netty.util.Recycler;
import io.netty.util.internal.ObjectUtil;

import java.util.AbstractList;
import java.util.RandomAccess;

public class RecyclableList<T> extends AbstractList<T> implements RandomAccess {

    /**
     * Recycler calls newObject only when it has no pooled instance, tying the new list to its
     * handle.
     */
    public static final Recycler<RecyclableList> POOL = new Recycler<RecyclableList>() {
        @Override
        public RecyclableList newObject(Recycler.Handle<RecyclableList> handle) {
            return new RecyclableList(handle);
        }
    };

    public static <T> RecyclableList<T> newInstance () {
        return (RecyclableList<T>) POOL.get();
    }

    public T getElement(int index) {
        return (T) elements[index];
    }

    public boolean isDirty() {
        return dirty;
    }

    public final Recycler.Handle<RecyclableList<T>> handle;
    public Object[] elements = new Object[16];
    public int elementCount;
    public boolean dirty;

    public RecyclableList(Recycler.Handle<RecyclableList<T>> handle) {
        this.handle = handle;
    }

    @Override
    public boolean add(Object element) {
        ObjectUtil.checkNotNull(element, "element");
        int newElementCount = elementCount + 1;
        // Grows before writing: with 16 slots full, the 17th add sees 17 > 16 and doubles the
        // array to 32.
        if (newElementCount > elements.length) {
            grow();
        }
        insert(elementCount, element);
        elementCount = newElementCount;
        return true;
    }

    @Override
    public void add(int index, Object element) {
        ObjectUtil.checkNotNull(element, "element");
        // Index must be below elementCount, so this form inserts before an existing element, and
        // appending goes through add(Object).
        checkIndex(index);

        if (elementCount == elements.length) {
            grow();
        }
        if (index != elementCount) {
            System.arraycopy(elements, index, elements, index + 1, elementCount - index);
        }
        insert(index, element);
        elementCount++;
    }

    private void insert(int index, Object element) {
        elements[index] = element;
        dirty = true;
    }

    public void recycle() {
        for (int i = 0; i < elementCount; i++) {
            elements[i] = null;
        }
        clear();
        dirty = false;
        // Runs after the slots are nulled and the count zeroed, so the pooled instance is empty
        // for the next newInstance.
        handle.recycle(this);
    }

    public final void checkIndex(int index) {
        if (index >= elementCount) {
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public void clear() {
        elementCount = 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get(final int index) {
        checkIndex(index);
        return (T) elements[index];
    }

    public final void grow() {
        // Doubles capacity, and once the length reaches 2^30 the shift yields a negative int,
        // which is caught below.
        final int newCapacity = elements.length << 1;
        // check for overflow
        if (newCapacity < 0) {
            throw new OutOfMemoryError();
        }

        final Object[] newElements = new Object[newCapacity];
        System.arraycopy(elements, 0, newElements, 0, elements.length);
        elements = newElements;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T remove(final int index) {
        checkIndex(index);

        final Object element = elements[index];
        final int remaining = elementCount - index - 1;
        if (remaining > 0) {
            System.arraycopy(elements, index + 1, elements, index, remaining);
        }
        // Decrements the count and nulls the vacated last slot; e.g. with count 5, removing index
        // 1 copies slots 2..4 down to 1..3 and clears slot 4.
        elements[--elementCount] = null;

        return (T) element;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T set(final int index, Object element) {
        ObjectUtil.checkNotNull(element, "element");
        checkIndex(index);

        final Object oldVal = elements[index];
        insert(index, element);
        return (T) oldVal;
    }

    @Override
    public int size() {
        return elementCount;
    }

}
