/*
 * Checks whether Google Play services can be used and, when it cannot, shows the problem to the
 * user as a dialog, a notification or a Task. The query methods forward to
 * GoogleApiAvailabilityLight. The user-facing paths meet in a few helpers: createDialog builds an
 * AlertDialog for an error code, showDialogFragment hosts it in a support or platform dialog
 * fragment, and notifyError builds and posts notifications. The channel id stored by setChannelId
 * is state shared under LOCK and read by notifyError. Code 18 takes its own path, which schedules
 * a delayed retry instead of notifying.
 */
package app.availability;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.annotation.GuardedBy;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.gms.common.api.internal.zabx;
import com.google.errorprone.annotations.RestrictedInheritance;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.telemetry.ApiHelper;
import api.telemetry.ErrorTaskFragment;
import api.telemetry.PendingOperation;
import app.clientsettings.ApiInternal;
import app.clientsettings.Checks;
import app.clientsettings.DialogRedirect;
import app.clientsettings.ErrorMessages;
import app.clientsettings.Experimental;
import base.R;
import app.meta.ApiMarker;
import profile.ProfileUtils;
import support.collect.DeviceTypes;
import support.collect.VersionChecks;
import support.common.ClientLibrary;
import support.common.PendingIntentFlags;
import support.common.ReceiverCompat;
import support.common.Testing;
import tasks.Task;
import tasks.Tasks;

@RestrictedInheritance(allowedOnPath = ".*java.*/com/google/android/gms.*", allowlistAnnotations = {ClientLibrary.class, Testing.class}, explanation = "Sub classing of GMS Core's APIs are restricted to GMS Core client libs and testing fakes.", link = "go/gmscore-restrictedinheritance")
public class GoogleApiAvailability extends GoogleApiAvailabilityLight {
    @NonNull
    public static final String GMS_PACKAGE_NAME = "com.google.android.gms";
    // The lock is static, so it guards notificationChannelId across every instance; setChannelId
    // writes the field under it and notifyError reads it under it.
    public static final Object LOCK = new Object();
    public static final int LIBRARY_VERSION = GoogleApiAvailabilityLight.LIBRARY_VERSION;
    public static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    // Stays null until setChannelId runs; while it is null, notifyError creates or refreshes its
    // own default channel.
    @GuardedBy("lock")
    public String notificationChannelId;

    @NonNull
    public static final Task allOf(@NonNull com.google.android.gms.common.api.Oo0o0oO0 api, @NonNull com.google.android.gms.common.api.Oo0o0oO0... apis) {
        Checks.checkNotNull(api, "Requested API must not be null.");
        for (com.google.android.gms.common.api.Oo0o0oO0 checkNotNull : apis) {
            Checks.checkNotNull(checkNotNull, "Requested API must not be null.");
        }
        List arrayList = new ArrayList(apis.length + 1);
        arrayList.add(api);
        arrayList.addAll(Arrays.asList(apis));
        return com.google.android.gms.common.api.internal.oOO0oo0_2.oOoOo().o0OoOoo0OOoo(arrayList);
    }

    @NonNull
    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    // These overrides only forward to the parent and add no behavior, so changes to the results
    // belong in GoogleApiAvailabilityLight.
    @Override
    @NonNull
    public final String getErrorString(int i) {
        return super.getErrorString(i);
    }

    @Override
    @ApiInternal
    @ApiMarker
    public int getAvailabilityCode(@NonNull Context context, int i) {
        return super.getAvailabilityCode(context, i);
    }

    @Override
    @Nullable
    @ApiInternal
    @ApiMarker
    public Intent getErrorResolutionIntent(@Nullable Context context, int i, @Nullable String str) {
        return super.getErrorResolutionIntent(context, i, str);
    }

    @Override
    @ResultIgnorabilityUnspecified
    @Experimental
    public int getApkVersion(@NonNull Context context) {
        return super.getApkVersion(context);
    }

    @Override
    @Nullable
    public PendingIntent getErrorResolutionPendingIntent(@NonNull Context context, int i, int i2) {
        return super.getErrorResolutionPendingIntent(context, i, i2);
    }

    @Override
    @ApiInternal
    @ApiMarker
    public int getPlayServicesVersion(@NonNull Context context) {
        return super.getPlayServicesVersion(context);
    }

    @Override
    public final boolean isUserRecoverableError(int i) {
        return super.isUserRecoverableError(i);
    }

    // Posts a notification for error code i whose tap runs pendingIntent. Code 18 schedules a
    // retry instead, and a null pendingIntent posts nothing.
    @TargetApi(20)
    public final void notifyError(Context context, int i, @Nullable String str, @Nullable PendingIntent pendingIntent) {
        String str2 = "GoogleApiAvailability";
        // Passing a new exception makes the log record the caller's stack trace.
        Log.w(str2, String.format("GMS core API Availability. ConnectionResult=%s, tag=%s", new Object[]{Integer.valueOf(i), null}), new IllegalArgumentException());
        // Code 18 always goes to scheduleUpdateCheck, even when a pendingIntent is given.
        if (i == 18) {
            scheduleUpdateCheck(context);
        } else if (pendingIntent == null) {
            // Without a pendingIntent nothing can be opened, so nothing is posted; only code 6
            // logs an extra warning naming the other entry point.
            if (i == 6) {
                Log.w(str2, "Missing resolution for ConnectionResult.RESOLUTION_REQUIRED. Call GoogleApiAvailability#showErrorNotification(Context, ConnectionResult) instead.");
            }
        } else {
            String notificationTitle = ErrorMessages.getNotificationTitle(context, i);
            String notificationText = ErrorMessages.getNotificationText(context, i);
            Resources resources = context.getResources();
            NotificationManager notificationManager = (NotificationManager) Checks.checkNotNull(context.getSystemService("notification"));
            // setLocalOnly keeps the notification on this device, and setAutoCancel dismisses it
            // when tapped.
            NotificationCompat.Builder localOnly = new NotificationCompat.Builder(context).setLocalOnly(true);
            // This is the default notification id. Codes 1, 2 and 3 switch to a second id below,
            // and posting again with the same id replaces the earlier notification.
            int i2 = 39789;
            localOnly.setAutoCancel(true).setContentTitle(notificationTitle).setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText));
            // Wear devices use the app's own icon. Without a paired phone, the intent becomes an
            // open-on-phone action button; otherwise it is the content intent.
            if (DeviceTypes.isWear(context)) {
                Checks.checkState(VersionChecks.isWearSdk());
                localOnly.setSmallIcon(context.getApplicationInfo().icon).setPriority(2);
                if (DeviceTypes.isWearWithoutPhone(context)) {
                    localOnly.addAction(R.drawable.common_full_open_on_phone, resources.getString(R.string.common_open_on_phone), pendingIntent);
                } else {
                    localOnly.setContentIntent(pendingIntent);
                }
            } else {
                // Other devices get a system icon resource, a ticker, the current time and the
                // body text as well as the content intent.
                localOnly.setSmallIcon(17301642).setTicker(resources.getString(R.string.common_google_play_services_notification_ticker)).setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).setContentText(notificationText);
            }
            // str2 is reused here: from now on it holds the channel id, not the log tag.
            if (VersionChecks.isAtLeastO()) {
                Checks.checkState(VersionChecks.isAtLeastO());
                // The id is copied under LOCK and used after the lock is released.
                synchronized (LOCK) {
                    str2 = this.notificationChannelId;
                }
                // With no id set, the default channel is created when it is missing. If it exists
                // under a name that differs from the current localized string, for example after a
                // locale change, it is registered again with the new name.
                if (str2 == null) {
                    str2 = "com.google.android.gms.availability";
                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel("com.google.android.gms.availability");
                    String string = context.getResources().getString(R.string.common_google_play_services_notification_channel_name);
                    if (notificationChannel == null) {
                        notificationManager.createNotificationChannel(new NotificationChannel("com.google.android.gms.availability", string, 4));
                    } else if (!string.contentEquals(notificationChannel.getName())) {
                        notificationChannel.setName(string);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
                localOnly.setChannelId(str2);
            }
            Notification build = localOnly.build();
            // Codes 1, 2 and 3 use the second id and clear
            // PlayServicesAvailability.notificationCancelled, so that flag reads false once such a
            // notification is posted.
            if (i == 1 || i == 2 || i == 3) {
                i2 = 10436;
                PlayServicesAvailability.notificationCancelled.set(false);
            }
            notificationManager.notify(i2, build);
        }
    }

    @NonNull
    public Task<Void> checkApiTasks(@NonNull com.google.android.gms.common.api.O0ooOOoo0<?> apiClient, @NonNull com.google.android.gms.common.api.O0ooOOoo0<?>... apiClientArr) {
        // Reuses allOf for O0ooOOoo0 clients and continues the combined Task with
        // AvailabilityActions.SUCCESS through onSuccessTask.
        return allOf(apiClient, apiClientArr).onSuccessTask(AvailabilityActions.SUCCESS);
    }

    @Nullable
    public final Dialog createDialog(@NonNull Context context, int i, @Nullable DialogRedirect dialogRedirect, @Nullable DialogInterface.OnCancelListener onCancelListener, @Nullable DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = null;
        // Code 0 gets no dialog, and every caller that shows a dialog treats this null as "nothing
        // shown".
        if (i == 0) {
            return null;
        }
        TypedValue typedValue = new TypedValue();
        // The fixed theme argument is used only when the resolved attribute names the resource
        // Theme.Dialog.Alert; any other result leaves builder null and falls back to the plain
        // constructor below.
        context.getTheme().resolveAttribute(16843529, typedValue, true);
        if ("Theme.Dialog.Alert".equals(context.getResources().getResourceEntryName(typedValue.resourceId))) {
            builder = new AlertDialog.Builder(context, 5);
        }
        if (builder == null) {
            builder = new AlertDialog.Builder(context);
        }
        // The message always comes from ErrorMessages, while the button and title below appear
        // only when ErrorMessages returns text for this code.
        builder.setMessage(ErrorMessages.getMessage(context, i));
        if (onCancelListener != null) {
            builder.setOnCancelListener(onCancelListener);
        }
        String positiveButtonText = ErrorMessages.getPositiveButtonText(context, i);
        if (positiveButtonText != null) {
            // A non-null dialogRedirect replaces onClickListener, so callers pass either a
            // redirect or a listener, and the redirect wins when both are given.
            if (dialogRedirect != null) {
                onClickListener = dialogRedirect;
            }
            builder.setPositiveButton(positiveButtonText, onClickListener);
        }
        String dialogTitle = ErrorMessages.getDialogTitle(context, i);
        if (dialogTitle != null) {
            builder.setTitle(dialogTitle);
        }
        Log.w("GoogleApiAvailability", String.format("Creating dialog for Google Play services availability issue. ConnectionResult=%s", new Object[]{Integer.valueOf(i)}), new IllegalArgumentException());
        return builder.create();
    }

    @NonNull
    public final Dialog createUpdatingDialog(@NonNull Activity activity, @NonNull DialogInterface.OnCancelListener onCancelListener) {
        // The indeterminate, visible spinner becomes the dialog's view, and the message text is
        // the one for code 18.
        ProgressBar progressBar = new ProgressBar(activity, null, 16842874);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(0);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(progressBar);
        builder.setMessage(ErrorMessages.getMessage(activity, 18));
        builder.setPositiveButton("", null);
        AlertDialog create = builder.create();
        // The dialog is already showing under the tag GooglePlayServicesUpdatingDialog when it is
        // returned, so the caller gets a handle to dismiss it.
        showDialogFragment(activity, create, "GooglePlayServicesUpdatingDialog", onCancelListener);
        return create;
    }

    @Nullable
    public Dialog getActivityErrorDialog(@NonNull Activity activity, int i, int i2, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        // Builds the resolution intent with the "d" argument and wraps it in a DialogRedirect
        // carrying request code i2, which the positive button then launches.
        return createDialog(activity, i, DialogRedirect.createRedirect(activity, getErrorResolutionIntent(activity, i, "d"), i2), onCancelListener, null);
    }

    @Nullable
    public Dialog getActivityErrorDialogNoListener(@NonNull Activity activity, int i, int i2) {
        return getActivityErrorDialog(activity, i, i2, null);
    }

    @Nullable
    public Dialog getFragmentErrorDialog(@NonNull Fragment fragment, int i, int i2, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        // requireContext throws IllegalStateException if the fragment is not attached, so call
        // this only while it is attached.
        return createDialog(fragment.requireContext(), i, DialogRedirect.createRedirect(fragment, getErrorResolutionIntent(fragment.requireContext(), i, "d"), i2), onCancelListener, null);
    }

    @Nullable
    public Dialog getFragmentErrorDialogNoListener(@NonNull Fragment fragment, int i, int i2) {
        return getFragmentErrorDialog(fragment, i, i2, null);
    }

    @Nullable
    public PendingIntent getResolutionIntent(@NonNull Context context, @NonNull ConnectionResult connectionResult) {
        // The result's own resolution takes precedence; otherwise one is built from the error code
        // with request code 0, which may still return null.
        if (connectionResult.hasResolution()) {
            return connectionResult.getResolution();
        }
        return getErrorResolutionPendingIntent(context, connectionResult.getErrorCode(), 0);
    }

    @ResultIgnorabilityUnspecified
    @Nullable
    public final zabx registerInstallListener(Context context, PendingOperation pendingOperation) {
        // The data scheme is needed because package broadcasts carry package: URIs, and a filter
        // without a scheme would not match them.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        intentFilter.addDataScheme("package");
        zabx packageAddedReceiver = new zabx(pendingOperation);
        // The receiver is registered before the enabled check, so an install cannot arrive
        // unobserved between the two.
        ReceiverCompat.registerReceiver(context, packageAddedReceiver, intentFilter);
        packageAddedReceiver.OOOOO0O(context);
        // When the package is enabled the receiver is returned for the caller to keep. Otherwise
        // pendingOperation runs now, OO000oOoooo is called on the receiver and null is returned.
        if (isPackageEnabled(context, "com.google.android.gms")) {
            return packageAddedReceiver;
        }
        pendingOperation.execute();
        packageAddedReceiver.OO000oOoooo();
        return null;
    }

    @NonNull
    public Task<Void> checkApis(@NonNull com.google.android.gms.common.api.Oo0o0oO0<?> api, @NonNull com.google.android.gms.common.api.Oo0o0oO0<?>... apis) {
        // Same combination as checkApiTasks, continued with ApiCheckActions.SUCCESS instead.
        return allOf(api, apis).onSuccessTask(ApiCheckActions.SUCCESS);
    }

    @TargetApi(26)
    public void setChannelId(@NonNull Context context, @NonNull String str) {
        // On Android O and later the named channel must already exist, and this is checked before
        // the id is stored. Below O the id is stored unchecked.
        if (VersionChecks.isAtLeastO()) {
            Checks.checkNotNull(((NotificationManager) Checks.checkNotNull(context.getSystemService("notification"))).getNotificationChannel(str));
        }
        synchronized (LOCK) {
            this.notificationChannelId = str;
        }
    }

    // A FragmentActivity host gets LogHub's fragment on the support FragmentManager. Any other
    // host, or a failed class check, gets DownloadProgressListener's fragment on the platform
    // manager. In both cases str is the fragment tag.
    public final void showDialogFragment(Activity activity, Dialog dialog, String str, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        boolean supportActivity;
        try {
            supportActivity = activity instanceof FragmentActivity;
        } catch (NoClassDefFoundError e) {
            // The support fragment classes may be missing at runtime
            supportActivity = false;
        }
        if (supportActivity) {
            FragmentManager supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            LogHub.createDialogFragment(dialog, onCancelListener).show(supportFragmentManager, str);
            return;
        }
        DownloadProgressListener.createDialogFragment(dialog, onCancelListener).show(activity.getFragmentManager(), str);
    }

    @ResultIgnorabilityUnspecified
    public boolean showErrorDialog(@NonNull Activity activity, int i, int i2) {
        // Returns false only when no dialog could be built, for example for code 0.
        return tryShowActivityErrorDialog(activity, i, i2, null);
    }

    public final void scheduleUpdateCheck(Context context) {
        // Posts message 1 to a new RetryHandler bound to this instance and context, delayed by
        // 120000 ms.
        new RetryHandler(this, context).sendEmptyMessageDelayed(1, 120000);
    }

    public boolean showErrorDialogForResult(@NonNull Activity activity, int i, @NonNull ActivityResultLauncher<IntentSenderRequest> activityResultLauncher, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        // No redirect is passed, so the RetryListener, holding activityResultLauncher and the
        // error code, handles the positive click.
        Dialog createDialog = createDialog(activity, i, null, onCancelListener, new RetryListener(this, activity, i, activityResultLauncher));
        if (createDialog == null) {
            return false;
        }
        showDialogFragment(activity, createDialog, "GooglePlayServicesErrorDialog", onCancelListener);
        return true;
    }

    @ResultIgnorabilityUnspecified
    public final boolean showErrorDialogWithClient(@NonNull Activity activity, @NonNull ApiHelper apiHelper, int i, int i2, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        // The redirect always goes through apiHelper with request code 2.
        Dialog createDialog = createDialog(activity, i, DialogRedirect.createRedirect(apiHelper, getErrorResolutionIntent(activity, i, "d"), 2), onCancelListener, null);
        if (createDialog == null) {
            return false;
        }
        showDialogFragment(activity, createDialog, "GooglePlayServicesErrorDialog", onCancelListener);
        return true;
    }

    @ResultIgnorabilityUnspecified
    public boolean tryShowActivityErrorDialog(@NonNull Activity activity, int i, int i2, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        // Shows the dialog only if one was built; the boolean tells the caller whether anything
        // appeared.
        Dialog activityErrorDialog = getActivityErrorDialog(activity, i, i2, onCancelListener);
        if (activityErrorDialog == null) {
            return false;
        }
        showDialogFragment(activity, activityErrorDialog, "GooglePlayServicesErrorDialog", onCancelListener);
        return true;
    }

    public final boolean resolveErrorWithActivity(@NonNull Context context, @NonNull ConnectionResult connectionResult, int i) {
        // Restricted profiles get no notification and a false result.
        if (ProfileUtils.isRestrictedProfile(context)) {
            return false;
        }
        PendingIntent resolutionIntent = getResolutionIntent(context, connectionResult);
        if (resolutionIntent == null) {
            return false;
        }
        // The resolution is wrapped in a GoogleApiActivity intent and then in an activity
        // PendingIntent with request code 0. For code 18 the method still returns true, although
        // notifyError schedules a retry instead of posting.
        notifyError(context, connectionResult.getErrorCode(), null, PendingIntent.getActivity(context, 0, GoogleApiActivity.OOOOO0O(context, resolutionIntent, i, true), PendingIntentFlags.BASE_FLAGS | 0x8000000));
        return true;
    }

    @MainThread
    @NonNull
    public Task<Void> makeGooglePlayServicesAvailable(@NonNull Activity activity) {
        int i = LIBRARY_VERSION;
        // Must run on the main thread because it may attach a fragment to the activity.
        Checks.checkMainThread("makeGooglePlayServicesAvailable must be called from the main thread");
        int availabilityCode = getAvailabilityCode(activity, i);
        // Code 0 needs no action, so an already completed Task is returned.
        if (availabilityCode == 0) {
            return Tasks.forResult(null);
        }
        ErrorTaskFragment attach = ErrorTaskFragment.attach(activity);
        // The ConnectionResult has no resolution, so the attached fragment receives only the error
        // code; its Task is what the caller waits on.
        attach.addResult(new ConnectionResult(availabilityCode, null), 0);
        return attach.getTask();
    }

    public void notifyResolution(@NonNull Context context, @NonNull ConnectionResult connectionResult) {
        // getResolutionIntent may return null, in which case notifyError posts nothing unless the
        // code is 18.
        notifyError(context, connectionResult.getErrorCode(), null, getResolutionIntent(context, connectionResult));
    }

    public void showErrorNotification2(@NonNull Context context, int i) {
        // The pending intent is built with the "n" argument and request code 0, not from a
        // ConnectionResult.
        notifyError(context, i, null, getErrorPendingIntent(context, i, 0, "n"));
    }
}
