/*
 * Holds a name and two listener objects in final public fields set by the constructor, so these
 * references never change after construction.
 */
package app.availability;

import com.google.android.gms.internal.common.O00O0o0o0OO0_2;

public final class ApiDescriptor {
    public final O00O0o0o0OO0_2 secondaryListener;
    public final O00O0o0o0OO0_2 successListener;
    public final String name;

    public ApiDescriptor(String name, long handle, O00O0o0o0OO0_2 successListener, O00O0o0o0OO0_2 secondaryListener, CompleteDispatch runTask) {
        this.name = name;
        this.successListener = successListener;
        this.secondaryListener = secondaryListener;
    }
}
