// Stand-in for com.google.android.gms.common.api.internal.ListenerHolder of the Play services SDK (not on Maven
// Central), under the name its callers use: only the nested listener key that the callers in the build name, and the
// notifier interface that callers implement.
package com.google.android.gms.common.api.internal;

public final class OO0OoO_2<L> {

    /** Notifies a held listener. */
    public interface OO000oOoooo_2<L> {
        /** Tells the listener. */
        void OOOOO0O(L listener);

        /** Called when the listener could not be told. */
        void OO000oOoooo();
    }

    /** The key of a registered listener. */
    public static final class OOOOO0O_2<L> {
        private OOOOO0O_2() {
        }
    }
}
