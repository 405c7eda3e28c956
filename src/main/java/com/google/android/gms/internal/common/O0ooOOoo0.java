/*
 * Base for read-only iterators: remove is final and always throws UnsupportedOperationException,
 * so subclasses supply only hasNext and next.
 */
package com.google.android.gms.internal.common;

import com.google.errorprone.annotations.DoNotCall;

import java.util.Iterator;

import org.jspecify.annotations.NullMarked;

@NullMarked
public abstract class O0ooOOoo0 implements Iterator {
    @Override
    @Deprecated
    @DoNotCall("Always throws UnsupportedOperationException")
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
