/*
 * Tracks the position of a two-way list iterator over a fixed number of slots. One cursor sits
 * between elements. next reads at the cursor, then moves it forward. previous moves it back first,
 * then reads. So a next followed by a previous returns the same element twice.
 */
package com.google.android.gms.internal.mlkit_common;

import java.util.NoSuchElementException;

/**
 * List iterator over the positions 0 to size, with elements supplied by {@link #OOOOO0O(int)}.
 */
public abstract class O000ooO0O extends com.google.android.gms.internal.common.OoOOO0oO0o {

    public final int o0OoOoo0OOoo;
    /**
     * Cursor, meaning the index that next would return; it stays within 0 to size.
     */
    public int OoOoooO0oO00;

    public O000ooO0O(int size, int index) {
        oo000OoO0.OO000oOoooo(index, size, "index");
        this.o0OoOoo0OOoo = size;
        OoOoooO0oO00 = index;
    }

    public abstract Object OOOOO0O(int index);

    @Override
    public final boolean hasNext() {
        return OoOoooO0oO00 < o0OoOoo0OOoo;
    }

    @Override
    public final boolean hasPrevious() {
        return OoOoooO0oO00 > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // With cursor 2 and size 3, this returns element 2 and leaves the cursor at 3, where
        // hasNext turns false.
        return OOOOO0O(OoOoooO0oO00++);
    }

    @Override
    public final int nextIndex() {
        return OoOoooO0oO00;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // With cursor 3, this steps to 2 and returns element 2, the same one the last next
        // returned.
        return OOOOO0O(--OoOoooO0oO00);
    }

    @Override
    public final int previousIndex() {
        // Returns -1 when the cursor is at 0, which marks the start of the list.
        return OoOoooO0oO00 - 1;
    }
}
