/*
 * Picks a version from a source. The first query, made with true and stored in OO000oOoooo, wins
 * with o00O0 = 1 if it is nonzero. Only when it is 0 is the second query made and stored in
 * OOOOO0O, setting o00O0 to -1 if nonzero. For example, 0 then 3 gives -1, and 0 then 0 leaves
 * o00O0 at its default.
 */
package com.google.android.gms.dynamite;

import android.content.Context;

public final class OO000oOoooo_2 implements DynamiteModule.OO000oOoooo_2 {
    @Override
    public final DynamiteModule.OO000oOoooo_2.OO000oOoooo_3 OOOOO0O(Context context, String str, DynamiteModule.OO000oOoooo_2.OOOOO0O_2 versionSource) throws DynamiteModule.OOOOO0O_2 {
        DynamiteModule.OO000oOoooo_2.OO000oOoooo_3 selectionResult = new DynamiteModule.OO000oOoooo_2.OO000oOoooo_3();
        int localVersion = versionSource.OOOOO0O(context, str, true);
        selectionResult.OO000oOoooo = localVersion;
        if (localVersion != 0) {
            selectionResult.o00O0 = 1;
            return selectionResult;
        }
        int remoteVersion = versionSource.OO000oOoooo(context, str);
        selectionResult.OOOOO0O = remoteVersion;
        if (remoteVersion != 0) {
            selectionResult.o00O0 = -1;
        }
        return selectionResult;
    }
}
