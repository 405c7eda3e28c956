/*
 * Adapts the OOOo00O0oo_2 callback to the static OOOOO0O_2.OO0OoO parser, passing the response and
 * reader unchanged and letting its exceptions propagate.
 */
package com.google.android.gms.common.server.response;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;

public final class OO000oOoooo_2 implements OOOo00O0oo_2 {

    @Override
    public final @Nullable
    Object OOOOO0O(OOOOO0O_2 jsonResponse, BufferedReader reader) throws OOOOO0O_2.OOOOO0O_3, IOException {
        return OOOOO0O_2.OO0OoO(jsonResponse, reader);
    }
}
