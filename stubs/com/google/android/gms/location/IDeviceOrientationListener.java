// Stand-in for com.google.android.gms.location.IDeviceOrientationListener, the binder interface of the Play
// services location SDK (not on Maven Central). No member is called.
package com.google.android.gms.location;

import android.os.IInterface;

public interface IDeviceOrientationListener extends IInterface {
}
