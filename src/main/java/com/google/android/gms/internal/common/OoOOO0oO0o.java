/*
 * Base for read-only list iterators: add and set are final and always throw
 * UnsupportedOperationException, and remove throws too through O0ooOOoo0, so subclasses implement
 * only the navigation and index methods.
 */
package com.google.android.gms.internal.common;

import com.google.errorprone.annotations.DoNotCall;

import java.util.ListIterator;

import org.jspecify.annotations.NullMarked;

@NullMarked
public abstract class OoOOO0oO0o extends O0ooOOoo0 implements ListIterator {
    @Override
    @Deprecated
    @DoNotCall("Always throws UnsupportedOperationException")
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    @DoNotCall("Always throws UnsupportedOperationException")
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
