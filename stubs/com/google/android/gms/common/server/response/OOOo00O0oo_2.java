// Stand-in for the value-reader interface nested in the Play services SDK's FastParser (not on Maven Central),
// under the name its implementers use.
package com.google.android.gms.common.server.response;

import java.io.BufferedReader;
import java.io.IOException;

public interface OOOo00O0oo_2 {
    Object OOOOO0O(OOOOO0O_2 parser, BufferedReader reader) throws OOOOO0O_2.OOOOO0O_3, IOException;
}
