/*
 * Binder interface of location operations. Every method may throw RemoteException. Three return
 * values directly: two Locations and a LocationAvailability. The rest return nothing, and some of
 * them take an IStatusCallback, o0oo0OO00o0o or OoOOO0oO0o parameter to receive the outcome.
 */
package com.google.android.gms.internal.location;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.location.zzbq;

public interface O0ooOOoo0 extends IInterface {
    /**
     * The long and boolean come before the PendingIntent, and no callback is passed.
     */
    void O0OO0ooo(long time, boolean flag, PendingIntent pendingIntent) throws RemoteException;

    void OOOoo0OoO(O00O0o0o0OO0_2 request) throws RemoteException;

    void OOoOo(PendingIntent pendingIntent, o0oo0OO00o0o callback, String str) throws RemoteException;

    /**
     * No-argument form; OoOOO0o0O takes a nullable string instead.
     */
    @Deprecated
    Location Oo00OOOoOO() throws RemoteException;

    LocationAvailability Oo00o(String str) throws RemoteException;

    Location OoOOO0o0O(@Nullable String str) throws RemoteException;

    void Oooo000O(Location location) throws RemoteException;

    void Oooo00OO(PendingIntent pendingIntent, IStatusCallback statusCallback) throws RemoteException;

    void o00oO00oO(PendingIntent pendingIntent, IStatusCallback statusCallback) throws RemoteException;

    void o00oOoOo(PendingIntent pendingIntent) throws RemoteException;

    /**
     * The result arrives through OoOOO0oO0o.o0Ooo0 as a LocationSettingsResult rather than as a
     * return value.
     */
    void o0O00(LocationSettingsRequest locationSettingsRequest, OoOOO0oO0o locationSettingsCallback, String str) throws RemoteException;

    void o0Oo0oOOO(boolean enabled) throws RemoteException;

    void oOOOOo(ActivityTransitionRequest activityTransitionRequest, PendingIntent pendingIntent, IStatusCallback statusCallback) throws RemoteException;

    void oOo0o0OoOo0(zzbc request) throws RemoteException;

    void oo0OO(zzbq request, o0oo0OO00o0o callback) throws RemoteException;

    void ooO000o(GeofencingRequest request, PendingIntent pendingIntent, o0oo0OO00o0o callback) throws RemoteException;

    void ooOOOo0(zzl request) throws RemoteException;

    /**
     * Only the SleepSegmentRequest is marked nullable here.
     */
    void oooO00000(PendingIntent pendingIntent, @Nullable SleepSegmentRequest sleepSegmentRequest, IStatusCallback statusCallback) throws RemoteException;

    /**
     * Takes an array of ids, unlike ooO000o, which takes a GeofencingRequest plus a PendingIntent;
     * both take an o0oo0OO00o0o callback.
     */
    void oooooooO0o0(String[] ids, o0oo0OO00o0o callback, String str) throws RemoteException;
}
