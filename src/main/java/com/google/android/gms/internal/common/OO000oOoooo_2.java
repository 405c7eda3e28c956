/*
 * Append-only array builder: OOOOO0O holds the elements, OO000oOoooo counts them, and o00O0 marks
 * the array as shared, so the next append copies it first.
 */
package com.google.android.gms.internal.common;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Arrays;

public class OO000oOoooo_2 extends o00O0_2 {
    public Object[] OOOOO0O = new Object[4];
    public boolean o00O0;
    public int OO000oOoooo = 0;

    /**
     * The capacity argument is ignored; every builder starts with four slots.
     */
    public OO000oOoooo_2(int capacity) {
    }

    @CanIgnoreReturnValue
    public final OO000oOoooo_2 OOOOO0O(Object element) {
        // Rejects null elements.
        element.getClass();
        int minCapacity = this.OO000oOoooo + 1;
        Object[] array = this.OOOOO0O;
        int length = array.length;
        if (length < minCapacity) {
            // Grows by half plus one: 4 slots become 7, then 11, then 17.
            int newCapacity = length + (length >> 1) + 1;
            if (newCapacity < minCapacity) {
                newCapacity = Integer.highestOneBit(this.OO000oOoooo) + Integer.highestOneBit(this.OO000oOoooo);
            }
            // Overflowing the int range turns the size negative, so it is capped at
            // Integer.MAX_VALUE.
            if (newCapacity < 0) {
                newCapacity = Integer.MAX_VALUE;
            }
            this.OOOOO0O = Arrays.copyOf(array, newCapacity);
            this.o00O0 = false;
        } else if (this.o00O0) {
            this.OOOOO0O = array.clone();
            this.o00O0 = false;
        }
        Object[] contents = this.OOOOO0O;
        int index = this.OO000oOoooo;
        this.OO000oOoooo = index + 1;
        contents[index] = element;
        return this;
    }
}
