/*
 * Wraps an IBinder as an IDeviceOrientationListener by handing it and the interface descriptor
 * string to the OOOOO0O_2 base constructor.
 */
package app.location;

import android.os.IBinder;

import com.google.android.gms.internal.location.OOOOO0O_2;
import com.google.android.gms.location.IDeviceOrientationListener;

public final class DeviceOrientationListenerStub extends OOOOO0O_2 implements IDeviceOrientationListener {
    public DeviceOrientationListenerStub(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.IDeviceOrientationListener");
    }
}
