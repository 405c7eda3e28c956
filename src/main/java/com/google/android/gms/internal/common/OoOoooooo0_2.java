/*
 * Lazily splits a CharSequence: it keeps the splitter and the input, and each iterator() call asks
 * OO0o0oo0O_2.OO0OoO for a fresh iterator, so the text is split again on every pass. toString
 * walks one pass, putting ", " between pieces inside brackets, so no pieces give "[]".
 */
package com.google.android.gms.internal.common;

import java.io.IOException;
import java.util.Iterator;

public final class OoOoooooo0_2 implements Iterable {
    public final OO0o0oo0O_2 OoOoooO0oO00;
    public final CharSequence o0OoOoo0OOoo;

    public OoOoooooo0_2(OO0o0oo0O_2 splitter, CharSequence sequence) {
        this.OoOoooO0oO00 = splitter;
        this.o0OoOoo0OOoo = sequence;
    }

    @Override
    public final Iterator iterator() {
        return OO0o0oo0O_2.OO0OoO(this.OoOoooO0oO00, this.o0OoOoo0OOoo);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        Iterator it = iterator();
        try {
            if (it.hasNext()) {
                sb.append(oOo0o0OoOo0_2.OOOOO0O(it.next(), ", "));
                while (it.hasNext()) {
                    sb.append((CharSequence) ", ");
                    sb.append(oOo0o0OoOo0_2.OOOOO0O(it.next(), ", "));
                }
            }
            sb.append(']');
            return sb.toString();
        } catch (IOException e) {
            // StringBuilder does no I/O, so an IOException is reported as an AssertionError
            // instead of being declared.
            throw new AssertionError((Object) e);
        }
    }
}
