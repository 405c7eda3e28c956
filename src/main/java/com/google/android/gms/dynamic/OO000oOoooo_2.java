/*
 * Wraps an IBinder as an IObjectWrapper, handing the superclass the IObjectWrapper interface
 * descriptor string.
 */
package com.google.android.gms.dynamic;

import android.os.IBinder;

public final class OO000oOoooo_2 extends com.google.android.gms.internal.common.OOOOO0O_2 implements IObjectWrapper {
    public OO000oOoooo_2(IBinder binder) {
        super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
