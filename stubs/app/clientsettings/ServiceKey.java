// Stand-in for com.google.android.gms.common.internal.zzo of the Play services SDK (the key of a bound service
// connection: component or action, package, bind flags, lookup flag; not on Maven Central), under the name its
// callers use: the constructors they call.
package app.clientsettings;

import android.content.ComponentName;

public final class ServiceKey {
    private final String action;
    private final String packageName;
    private final ComponentName componentName;
    private final int bindFlags;
    private final boolean useDynamicLookup;

    public ServiceKey(ComponentName componentName, int bindFlags) {
        this.action = null;
        this.packageName = null;
        this.componentName = componentName;
        this.bindFlags = bindFlags;
        this.useDynamicLookup = false;
    }

    public ServiceKey(String action, int bindFlags, boolean useDynamicLookup) {
        this(action, "com.google.android.gms", bindFlags, useDynamicLookup);
    }

    public ServiceKey(String action, String packageName, int bindFlags, boolean useDynamicLookup) {
        this.action = action;
        this.packageName = packageName;
        this.componentName = null;
        this.bindFlags = bindFlags;
        this.useDynamicLookup = useDynamicLookup;
    }
}
