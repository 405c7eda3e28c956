// Stand-in for com.google.android.gms.dynamite.DynamiteModule of the Play services SDK (not on Maven Central), with
// its nested types under the names their callers use: the loading exception, the version policy, the version
// source it asks, and the selection result it fills in.
package com.google.android.gms.dynamite;

import android.content.Context;

public final class DynamiteModule {

    /** The loading exception. */
    public static class OOOOO0O_2 extends Exception {
        public OOOOO0O_2(String message) {
            super(message);
        }
    }

    /** The version policy: picks the local or the remote module. */
    public interface OO000oOoooo_2 {

        OO000oOoooo_3 OOOOO0O(Context context, String moduleId, OOOOO0O_2 versionSource) throws DynamiteModule.OOOOO0O_2;

        /** The version source: remote version, local version. */
        interface OOOOO0O_2 {
            int OO000oOoooo(Context context, String moduleId);

            int OOOOO0O(Context context, String moduleId, boolean forceStaging) throws DynamiteModule.OOOOO0O_2;
        }

        /** The selection result: remote version, local version, and the choice (1 local, -1 remote, 0 none). */
        final class OO000oOoooo_3 {
            public int OOOOO0O = 0;
            public int OO000oOoooo = 0;
            public int o00O0 = 0;
        }
    }
}
