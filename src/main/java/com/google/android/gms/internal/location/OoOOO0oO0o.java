/*
 * Binder callback interface whose one method receives a LocationSettingsResult; O0ooOOoo0.o0O00
 * takes it as its callback.
 */
package com.google.android.gms.internal.location;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.location.LocationSettingsResult;

public interface OoOOO0oO0o extends IInterface {
    void o0Ooo0(LocationSettingsResult locationSettingsResult) throws RemoteException;
}
