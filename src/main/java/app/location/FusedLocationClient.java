/*
 * Task-based client for the fused location API, bound to ObjectUtil.API with no options. Each
 * one-shot operation is a TaskApiCall holding a RemoteCall and a feature id; the methods returning
 * a value submit it through ooOOOoOOO, and those returning Void through OOoo00O. Callback updates
 * go through requestLocationUpdatesInternal, which registers a ListenerHolder that
 * removeLocationCallback later finds by the same callback instance and type name.
 * getCurrentLocation builds on that path, registering a SuccessHolder on the main looper whose
 * outcome completes the returned task.
 */
package app.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.O0ooOOoo0;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.common.api.internal.RegistrationMethods;
import com.google.android.gms.internal.location.OoOoooO0oO00_2;
import com.google.android.gms.internal.location.o0O0oOOoO0_2;
import com.google.android.gms.internal.location.zzba;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;

import api.telemetry.RemoteCall;
import api.telemetry.ResultUtils;
import api.telemetry.StatusExceptionMapper;
import api.telemetry.TaskApiCall;
import tasks.ListenerRegistration;
import tasks.Task;
import tasks.TaskCompletionSource;

public class FusedLocationClient extends O0ooOOoo0<Api.ApiOptions.NoOptions> {

    @NonNull
    public static final String VERTICAL_ACCURACY_KEY = "verticalAccuracy";
    @NonNull
    public static final String MOCK_LOCATION_KEY = "mockLocation";

    /**
     * Both constructors pass the same API, options and a new StatusExceptionMapper; they differ
     * only in handing the base class an Activity or a plain Context.
     */
    @VisibleForTesting(otherwise = 3)
    public FusedLocationClient(@NonNull final Activity activity) {
        super(activity, ObjectUtil.API, Api.ApiOptions.NO_OPTIONS, new StatusExceptionMapper());
    }

    @VisibleForTesting(otherwise = 3)
    public FusedLocationClient(@NonNull final Context context) {
        super(context, ObjectUtil.API, Api.ApiOptions.NO_OPTIONS, new StatusExceptionMapper());
    }

    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @NonNull
    public Task<LocationAvailability> getLocationAvailability() {
        return this.ooOOOoOOO(TaskApiCall.builder().setMethod(GetActivityOperation.INSTANCE).setFeatureId(2416).build());
    }

    @NonNull
    public Task<Void> removeLocationUpdates(@NonNull final PendingIntent pendingIntent) {
        return this.OOoo00O(TaskApiCall.builder().setMethod(new BuilderArg(pendingIntent)).setFeatureId(2418).build());
    }

    @NonNull
    public Task<Void> flushLocations() {
        return this.OOoo00O(TaskApiCall.builder().setMethod(GetLastLocationOperation.INSTANCE).setFeatureId(2422).build());
    }

    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @NonNull
    public Task<Void> setMockMode(final boolean mockMode) {
        return this.OOoo00O(TaskApiCall.builder().setMethod(new SetMockModeOperation(mockMode)).setFeatureId(2420).build());
    }

    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @NonNull
    public Task<Void> requestLocationUpdates(@NonNull final LocationRequest locationRequest, @NonNull final LocationCallback locationCallback, @NonNull final Looper looper) {
        // The request is wrapped with zzba.o00oO00oO(null, ...) and registered under method key
        // 2436, while getCurrentLocation uses 2437 for its own registration.
        return this.requestLocationUpdatesInternal(zzba.o00oO00oO(null, locationRequest), locationCallback, looper, null, 2436);
    }

    /**
     * The zzba argument is changed inside the register lambda by oOo0O0O0, so the caller's wrapper
     * object carries that change after registration runs; onCompleteListener may be null, as
     * requestLocationUpdates passes.
     */
    public final Task<Void> requestLocationUpdatesInternal(final zzba zzba, final LocationCallback locationCallback, final Looper looper, final OnCompleteListener onCompleteListener, final int methodKey) {
        // The type name here is the simple name of LocationCallback, the same one
        // removeLocationCallback uses to build its key; if either side changes, removal no longer
        // matches this holder.
        final ListenerHolder listenerHolder = ListenerHolders.createListenerHolder(locationCallback, o0O0oOOoO0_2.OOOOO0O(looper), LocationCallback.class.getSimpleName());
        // This one object is both handed to the builder through OoOoo and captured by the
        // ListenerProxy below.
        final PendingFlagCallback pendingFlagCallback = new ListenerUnregisterCall(this, listenerHolder);
        return this.doRegisterEventListener(RegistrationMethods.builder().o00O0((RemoteCall<OoOoooO0oO00_2, TaskCompletionSource>) (client, completionSource) -> {
            // AccStrategyType ties the registration's completionSource to a ListenerProxy holding
            // this client, the shared pendingFlagCallback, the callback and the optional
            // onCompleteListener.
            final AccStrategyType accStrategyType = new AccStrategyType(completionSource, new ListenerProxy(this, pendingFlagCallback, locationCallback, onCompleteListener));
            // Runs before the client call so the wrapper holds the value from OoOoooO0oO00() when
            // it is sent.
            zzba.oOo0O0O0(this.OoOoooO0oO00());
            client.Oo0oOooO00(zzba, listenerHolder, accStrategyType);
        }).OoOoo(pendingFlagCallback).withHolder(listenerHolder).setMethodKey(methodKey).build());
    }

    @NonNull
    public Task<Void> removeLocationCallback(@NonNull final LocationCallback locationCallback) {
        // The key is built from the callback instance and type name, so the same object given to
        // requestLocationUpdates must be passed; the unregister task is turned into a Task<Void>
        // by ResultUtils.toVoidTask.
        return ResultUtils.toVoidTask(this.doUnregisterEventListener(ListenerHolders.createListenerKey(locationCallback, LocationCallback.class.getSimpleName())));
    }

    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @NonNull
    public Task<Location> getCurrentLocation(final int priority, @NonNull final ListenerRegistration listenerRegistration) {
        // Only the priority comes from the caller; every other value set on the request and on its
        // wrapper is the same constant for each call.
        final LocationRequest request = LocationRequest.create();
        request.o0OoOoo(priority);
        request.O00oooO(0L);
        request.o0OoO(0L);
        request.O0OOoO(30000L);
        final zzba requestWrapper = zzba.o00oO00oO(null, request);
        requestWrapper.o0o00oOoo0O(true);
        requestWrapper.oOOOo0ooO(10000L);
        // The lambda runs when the call is executed, not when getCurrentLocation returns, so a
        // fresh SuccessHolder exists for each execution.
        final Task<Location> task = this.ooOOOoOOO(TaskApiCall.builder().setMethod((RemoteCall<OoOoooO0oO00_2, TaskCompletionSource>) (client, completionSource) -> {
            final LocationCallback successHolder = new SuccessHolder(this, completionSource);
            // With a registration, firing it removes this SuccessHolder through
            // removeLocationCallback, tearing down the update registration.
            if (listenerRegistration != null) {
                listenerRegistration.register(() -> {
                    this.removeLocationCallback(successHolder);
                });
            }
            // Callbacks are delivered on the main looper; the same completionSource is shared by
            // the SuccessHolder, the NullResultCallback and the CompleteDispatch that receives the
            // registration task's completion.
            this.requestLocationUpdatesInternal(requestWrapper, successHolder, Looper.getMainLooper(), new NullResultCallback(completionSource), 2437).addOnCompleteListener(new CompleteDispatch(completionSource));
        }).setMethodKey(LocationFeatures.GET_CURRENT_LOCATION).setFeatureId(2415).build());
        // With a registration the caller gets a new source built with it, filled from the inner
        // task by LocationTaskContinuation; with null the inner task is returned unchanged.
        if (listenerRegistration != null) {
            final TaskCompletionSource<Location> taskCompletionSource;
            taskCompletionSource = new TaskCompletionSource<Location>(listenerRegistration);
            task.addOnCompleteListener(new LocationTaskContinuation(taskCompletionSource));
            return taskCompletionSource.getTask();
        }
        return task;
    }

    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @NonNull
    public Task<Void> requestLocationUpdatesPendingIntent(@NonNull final LocationRequest locationRequest, @NonNull final PendingIntent pendingIntent) {
        final zzba requestWrapper = zzba.o00oO00oO(null, locationRequest);
        // Each execution wraps the source in a StatusVoidCallback and applies the same oOo0O0O0
        // step as the callback path before sending the PendingIntent request.
        return this.OOoo00O(TaskApiCall.builder().setMethod((client, completionSource) -> {
            final StatusVoidCallback statusVoidCallback = new StatusVoidCallback(completionSource);
            requestWrapper.oOo0O0O0(this.OoOoooO0oO00());
            client.Oo0OO0000000(requestWrapper, pendingIntent, statusVoidCallback);
        }).setFeatureId(2417).build());
    }

    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @NonNull
    public Task<Void> setMockLocation(@NonNull final Location location) {
        return this.OOoo00O(TaskApiCall.builder().setMethod(new SetLocationOperation(location)).setFeatureId(2421).build());
    }

    @RequiresPermission(anyOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @NonNull
    public Task<Location> getLastLocation() {
        // The value from O0oOOOOoo0 is set as the result as is, with no check on it.
        return this.ooOOOoOOO(TaskApiCall.builder().setMethod((client, completionSource) -> completionSource.setResult(client.O0oOOOOoo0(this.OoOoooO0oO00()))).setFeatureId(2414).build());
    }
}
