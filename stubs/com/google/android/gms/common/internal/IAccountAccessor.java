// Stand-in for com.google.android.gms.common.internal.IAccountAccessor of the Play services SDK (not
// on Maven Central): the binder interface that gives the signed-in account; callers only pass it on.
package com.google.android.gms.common.internal;

import android.os.IInterface;

public interface IAccountAccessor extends IInterface {
}
