/*
 * Fixed version source: the first query always answers 0 and the second returns the constructor's
 * version, so the selector in this package yields -1 for any nonzero version.
 */
package com.google.android.gms.dynamite;

import android.content.Context;

public final class o0oo0OO00o0o implements DynamiteModule.OO000oOoooo_2.OOOOO0O_2 {
    public final int OOOOO0O;

    public o0oo0OO00o0o(int version, int reserved) {
        this.OOOOO0O = version;
    }

    @Override
    public final int OO000oOoooo(Context context, String str) {
        return this.OOOOO0O;
    }

    @Override
    public final int OOOOO0O(Context context, String str, boolean flag) {
        return 0;
    }
}
