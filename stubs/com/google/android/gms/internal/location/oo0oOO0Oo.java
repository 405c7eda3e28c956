// Stand-in for the location-callback transport of the Play services location SDK (the binder callback that holds the
// LocationCallback's ListenerHolder; com.google.android.gms.internal.location, obfuscated; not on Maven Central),
// under the name its callers use. Its notifier is given it but does not keep it; no member is called.
package com.google.android.gms.internal.location;

public class oo0oOO0Oo {
}
