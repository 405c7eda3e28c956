// Stand-in for com.google.android.gms.common.server.response.FastParser of the Play services SDK (not on Maven
// Central), under the name its callers use: only the two value readers they call and the parse exception. The
// parser itself is not here, so every read fails with the parse exception.
package com.google.android.gms.common.server.response;

import java.io.BufferedReader;

public class OOOOO0O_2 {

    /** The parse exception. */
    public static class OOOOO0O_3 extends Exception {
        public OOOOO0O_3(String message) {
            super(message);
        }
    }

    private static OOOOO0O_3 absent() {
        return new OOOOO0O_3("Play services JSON parser is not available");
    }

    public static Object OO0OoO(OOOOO0O_2 parser, BufferedReader reader) throws OOOOO0O_3 {
        throw absent();
    }

    public static Object O00O0o0o0OO0(OOOOO0O_2 parser, BufferedReader reader) throws OOOOO0O_3 {
        throw absent();
    }
}
