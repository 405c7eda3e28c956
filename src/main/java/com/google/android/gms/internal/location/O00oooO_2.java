/*
 * Implements the location API interface on top of an ApiClient2. The two direct queries,
 * O00O0o0o0OO0 and OOOo00O0oo, resolve the client through app.location.OoO00OOO0_2.OoOoo and call
 * it at once, turning any exception into null. Every other method packs its arguments into a call
 * object and passes it to googleApiClient.Oo0o0oO0, returning that result. The object's oOoOo then
 * invokes the client, as OO000ooo0Ooo_2 and OOoooO_2 show.
 */
package com.google.android.gms.internal.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;

import java.lang.reflect.InvocationTargetException;

@VisibleForTesting
public final class O00oooO_2 implements app.location.OOOo00O0oo_2 {
    /**
     * A null result covers both a failed call and a null reply from o00OooO0000.
     */
    @Override
    public final LocationAvailability O00O0o0o0OO0(com.google.android.gms.common.api.ApiClient2 googleApiClient) {
        OoOoooO0oO00_2 client = app.location.OoO00OOO0_2.OoOoo(googleApiClient);
        try {
            return client.o00OooO0000();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Demands a prepared Looper on the calling thread, since Looper.myLooper() is null on a thread
     * that never ran Looper.prepare(); the OO000oOoooo overload takes its Looper as an argument
     * instead.
     */
    @Override
    public final com.google.android.gms.common.api.oOOOO0_2<Status> O0ooOOoo0(com.google.android.gms.common.api.ApiClient2 googleApiClient, LocationRequest locationRequest, app.location.OOOOOooooOO_2 locationListener) {
        app.clientsettings.OOOOo000ooO_2.OoO00OOO0(Looper.myLooper(), "Calling thread must be a prepared Looper thread.");
        return googleApiClient.Oo0o0oO0(new OOoooO_2(this, googleApiClient, locationRequest, locationListener));
    }

    /**
     * Same listener request as O0ooOOoo0, but the caller's Looper travels with the call object, so
     * no check on the current thread is made.
     */
    @Override
    public final com.google.android.gms.common.api.oOOOO0_2<Status> OO000oOoooo(com.google.android.gms.common.api.ApiClient2 googleApiClient, LocationRequest locationRequest, app.location.OOOOOooooOO_2 locationListener, Looper looper) {
        return googleApiClient.Oo0o0oO0(new O0OOoO_2(this, googleApiClient, locationRequest, locationListener, looper));
    }

    @Override
    public final com.google.android.gms.common.api.oOOOO0_2<Status> OO0OoO(com.google.android.gms.common.api.ApiClient2 googleApiClient, app.location.OOOOOooooOO_2 locationListener) {
        return googleApiClient.Oo0o0oO0(new O00OO000_2(this, googleApiClient, locationListener));
    }

    /**
     * Run by OO000ooo0Ooo_2, which calls o0OoOoo on the client with the request, the intent and an
     * o0OoO_2 built from that call object.
     */
    @Override
    public final com.google.android.gms.common.api.oOOOO0_2<Status> OOOOO0O(com.google.android.gms.common.api.ApiClient2 googleApiClient, LocationRequest locationRequest, PendingIntent pendingIntent) {
        return googleApiClient.Oo0o0oO0(new OO000ooo0Ooo_2(this, googleApiClient, locationRequest, pendingIntent));
    }

    /**
     * Reads the context's attribution tag first and passes it to O0oOOOOoo0; any exception from
     * that call yields null.
     */
    @Override
    public final Location OOOo00O0oo(com.google.android.gms.common.api.ApiClient2 googleApiClient) {
        OoOoooO0oO00_2 client = app.location.OoO00OOO0_2.OoOoo(googleApiClient);
        Context context = googleApiClient.getContext();
        // Stays null below API 30, with no context, or when the reflective lookup fails, so the
        // client is then asked without a tag; on API 29, for example, null is passed.
        String str = null;
        // Context.getAttributionTag() exists from API 30 on and is looked up reflectively.
        if (Build.VERSION.SDK_INT >= 30 && context != null) {
            try {
                str = (String) Context.class.getMethod("getAttributionTag", new Class[0]).invoke(context, new Object[0]);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            }
        }
        try {
            return client.O0oOOOOoo0(str);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final com.google.android.gms.common.api.oOOOO0_2<Status> OOooOOoOOooO(com.google.android.gms.common.api.ApiClient2 googleApiClient, Location location) {
        return googleApiClient.Oo0o0oO0(new ooOOo0oOOo0O_2(this, googleApiClient, location));
    }

    /**
     * Callback form: the LocationCallback and the caller's Looper both go into the Oo0O0_2 call
     * object.
     */
    @Override
    public final com.google.android.gms.common.api.oOOOO0_2<Status> OoOOO0oO0o(com.google.android.gms.common.api.ApiClient2 googleApiClient, LocationRequest locationRequest, app.location.OO0oOoO0_2 locationCallback, Looper looper) {
        return googleApiClient.Oo0o0oO0(new Oo0O0_2(this, googleApiClient, locationRequest, locationCallback, looper));
    }

    @Override
    public final com.google.android.gms.common.api.oOOOO0_2<Status> OoOoo(com.google.android.gms.common.api.ApiClient2 googleApiClient) {
        return googleApiClient.Oo0o0oO0(new oooooooO0o0_2(this, googleApiClient));
    }

    @Override
    public final com.google.android.gms.common.api.oOOOO0_2<Status> o00O0(com.google.android.gms.common.api.ApiClient2 googleApiClient, PendingIntent pendingIntent) {
        return googleApiClient.Oo0o0oO0(new Oo00OOOoOO_2(this, googleApiClient, pendingIntent));
    }

    @Override
    public final com.google.android.gms.common.api.oOOOO0_2<Status> o0oo0OO00o0o(com.google.android.gms.common.api.ApiClient2 googleApiClient, boolean enabled) {
        return googleApiClient.Oo0o0oO0(new OOO0O0_2(this, googleApiClient, enabled));
    }

    @Override
    public final com.google.android.gms.common.api.oOOOO0_2<Status> oOO0oo0(com.google.android.gms.common.api.ApiClient2 googleApiClient, app.location.OO0oOoO0_2 locationCallback) {
        return googleApiClient.Oo0o0oO0(new o0o0o0O0oo0O_2(this, googleApiClient, locationCallback));
    }
}
