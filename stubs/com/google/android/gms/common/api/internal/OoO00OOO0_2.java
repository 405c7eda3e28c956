// Stand-in for the Play services SDK's connection of GoogleApiManager to one api
// (com.google.android.gms.common.api.internal, under the name its callers use; not on Maven Central). No member is
// called by the callers in the build but the two static hooks below, which do nothing here: no connection is ever
// made, so there is no state to hand on.
package com.google.android.gms.common.api.internal;

public class OoO00OOO0_2 {

    /** Hands a connection-suspended cause to the connection. */
    public static void oOOOo0ooO(OoO00OOO0_2 connection, int cause) {
    }

    /** Tells the connection it is connected. */
    public static void oOoo00o0oO0o(OoO00OOO0_2 connection) {
    }
}
