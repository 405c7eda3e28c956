/*
 * Checks whether the Google Play services and Play Store packages are present, signed as expected,
 * recent enough and enabled, and reports the outcome as an integer status where 0 means available.
 * getAvailabilityStatus is the central check, and getDefaultAvailability runs it with
 * minimumVersion. isUserRecoverableError, isStoreEnabledForError and isServiceMissingOrInvalid
 * interpret such status codes. Static state is shared across calls: a cached
 * installed-and-verified result, a one-shot notification cancel flag and a manifest-check skip
 * flag. Every signature check here calls SignatureVerifier.initialize with the context before
 * SignatureVerifier.isTrusted.
 */
package app.availability;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.UserManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesIncorrectManifestValueException;
import com.google.android.gms.common.GooglePlayServicesMissingManifestValueException;
import com.google.errorprone.annotations.InlineMe;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.meta.ApiMarker;
import app.clientsettings.Checks;
import app.clientsettings.HiddenApi;
import app.clientsettings.InternalApi;
import app.clientsettings.ManifestMetadata;
import app.wrappers.PackageManagerWrappers;
import support.collect.ClientVersions;
import support.collect.DeviceTraits;
import support.collect.PlatformVersions;
import support.collect.UidChecks;
import support.collect.VersionCodes;

@InternalApi
@ApiMarker
public class PlayServicesAvailability {

	@ApiMarker
	public static final int clientVersion = 39789;
	/**
	 * getAvailabilityStatus throws when the app's manifest version differs from this value, and
	 * getDefaultAvailability passes it as the minimum services version.
	 */
	@Deprecated
	@ApiMarker
	public static final int minimumVersion = 12451000;

	/**
	 * Id of the notification removed by cancelAvailabilityNotifications.
	 */
	@ApiMarker
	public static final int availabilityNotificationId = 10436;

	/**
	 * Together with playServicesVerified, caches the result of isPlayServicesInstalled for the
	 * process; resetting it to false makes the next call inspect the package again.
	 */
	@VisibleForTesting
	public static boolean serviceCheckDone = false;
	public static boolean playServicesVerified = false;

	@Deprecated
	@ApiMarker
	@NonNull
	public static final String servicesPackageName = "com.google.android.gms";
	@ApiMarker
	@NonNull
	public static final String storePackageName = "com.android.vending";
	@ApiMarker
	@NonNull
	public static final String gamesPackageName = "com.google.android.play.games";

	/**
	 * Set by the first cancelAvailabilityNotifications call, so later calls do nothing.
	 */
	@Deprecated
	@ApiMarker
	public static final AtomicBoolean notificationCancelled = new AtomicBoolean();
	/**
	 * Set by skipManifestCheck and never cleared here; while true, getAvailabilityStatus skips the
	 * manifest version check.
	 */
	public static final AtomicBoolean manifestCheckSkipped = new AtomicBoolean();

	@ApiMarker
	public PlayServicesAvailability() {}

	@Deprecated
	@Nullable
	@InlineMe(imports = "com.google.android.gms.common.GoogleApiAvailabilityLight",
	  replacement = "GoogleApiAvailabilityLight.getInstance().getErrorResolutionIntent(null, errorCode, null)")
	@InternalApi
	@ApiMarker
	public static Intent getErrorResolutionIntent2(int errorCode) {
		return ZipStreamReader.getInstance().getErrorResolutionIntent(null, errorCode, null);
	}

	/**
	 * Computes the result once and caches it. The package counts as verified only if isTrusted
	 * rejects it with false and accepts it with true. A missing package leaves
	 * playServicesVerified unchanged (false on a first run) but still marks the check done, so it
	 * is not retried. Non-release builds return true regardless.
	 */
	@InternalApi
	@ApiMarker
	public static boolean isPlayServicesInstalled(@NonNull Context context) {
		if (!serviceCheckDone) {
			try {
				PackageInfo info = PackageManagerWrappers.of(context).getPackageInfo("com.google.android.gms", 64);
				SignatureVerifier.initialize(context);
				if (info != null && !SignatureVerifier.isTrusted(info, false) && SignatureVerifier.isTrusted(info, true)) {
					playServicesVerified = true;
				} else {
					playServicesVerified = false;
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.w("GooglePlayServicesUtil", "Cannot find Google Play services package name.", e);
			} finally {
				serviceCheckDone = true;
			}
		}
		return playServicesVerified || !DeviceTraits.isReleaseBuild();
	}

	@InternalApi
	@ApiMarker
	public static void skipManifestCheck()  {
		manifestCheckSkipped.set(true);
	}

	/**
	 * Reports the client version that ClientVersions gives for the calling app's own package.
	 */
	@Deprecated
	@InternalApi
	@ApiMarker
	public static int getLocalVersion(@NonNull Context context) {
		Checks.checkState(true);
		return ClientVersions.getClientVersion(context, context.getPackageName());
	}

	@TargetApi(18)
	@ApiMarker
	public static boolean isRestrictedProfile(@NonNull Context context) {
		// Below API 18 this reports false. On newer versions a profile counts as restricted only
		// if the restrictions bundle exists and its restricted_profile entry is the string "true";
		// a null bundle or any other value gives false.
		if (PlatformVersions.isAtLeastApi18()) {
			Object systemService = context.getSystemService("user");
			Checks.checkNotNull(systemService);
			BaseBundle applicationRestrictions = ((UserManager) systemService).getApplicationRestrictions(context.getPackageName());
			// Note restricted profiles are indicated via application restrictions.
			if (applicationRestrictions != null) {
				if ("true".equals(applicationRestrictions.getString("restricted_profile"))) {
					return true;
				}
			}
		}
		return false;
	}

	@Deprecated
	@ApiMarker
	public static void cancelAvailabilityNotifications(@NonNull Context context) {
		// getAndSet lets only the first call try to cancel. The flag is set before the attempt, so
		// a SecurityException or a missing NotificationManager is not retried later.
		if (!notificationCancelled.getAndSet(true)) {
			try {
				NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
				if (notificationManager != null) {
					notificationManager.cancel(availabilityNotificationId);
				}
			} catch (SecurityException e) {
				Log.d("GooglePlayServicesUtil", "Suppressing Security Exception %s in cancelAvailabilityErrorNotifications.", e);
			}
		}
	}

	@Deprecated
	@InternalApi
	@InlineMe(imports = "com.google.android.gms.common.util.DeviceProperties",
	  replacement = "DeviceProperties.isSidewinder(context)")
	@ApiMarker
	public static boolean isSidewinderDevice(@NonNull Context context) {
		return DeviceTraits.isSidewinder(context);
	}

	@Nullable
	@ApiMarker
	public static Resources getServicesResources(@NonNull Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			String str = "com.google.android.gms";
			return packageManager.getResourcesForApplication(str);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@Deprecated
	@TargetApi(19)
	@InlineMe(imports = "com.google.android.gms.common.util.UidVerifier",
	  replacement = "UidVerifier.uidHasPackageName(context, uid, packageName)")
	@ApiMarker
	public static boolean uidHasPackageName(@NonNull Context context, int uid, @NonNull String packageName) {
		return UidChecks.uidHasPackageName(context, uid, packageName);
	}

	@Deprecated
	@Nullable
	@InlineMe(imports = "com.google.android.gms.common.GoogleApiAvailabilityLight",
	  replacement = "GoogleApiAvailabilityLight.getInstance().getErrorResolutionPendingIntent(context, errorCode, requestCode)")
	@ApiMarker
	public static PendingIntent getErrorPendingIntent(int errorCode, @NonNull Context context, int requestCode) {
		return ZipStreamReader.getInstance().getErrorResolutionPendingIntent(context, errorCode, requestCode);
	}

	/**
	 * Runs its checks in a fixed order and returns the first failing status: manifest value
	 * (throws), store lookup (9), services lookup (1), services signature (9), store signature
	 * (9), matching first signatures (9), version (2), enabled state (3). It returns 0 only when
	 * all of them pass. Example: a device that needs a store check but lacks both the store and
	 * services gets 9, not 1.
	 */
	@Deprecated
	@ApiMarker
	public static int getAvailabilityStatus(@NonNull Context context, int minVersion) {
		try {
			// Probing a library string resource only logs an error when resources are missing; it
			// never changes the result.
			context.getResources().getString(R.string.common_google_play_services_unknown_issue);
		} catch (Throwable throwable) {
			Log.e("GooglePlayServicesUtil", "The Google Play services resources were not found. Check your project configuration to ensure that the resources are included.");
		}
		// The services package itself, and any caller after skipManifestCheck, bypass this.
		// Otherwise a manifest value of 0 throws the missing-value exception, and any value other
		// than minimumVersion throws the incorrect-value exception, so these problems surface as
		// exceptions rather than as status codes.
		if (!"com.google.android.gms".equals(context.getPackageName()) && !manifestCheckSkipped.get()) {
			int version = ManifestMetadata.getVersion(context);
			if (version == 0) {
				throw new GooglePlayServicesMissingManifestValueException();
			}
			if (version != minimumVersion) {
				throw new GooglePlayServicesIncorrectManifestValueException(version);
			}
		}
		// Store checks run only when neither DeviceTraits.isStorelessDevice nor
		// DeviceTraits.isStorelessBuild is true; otherwise vendingInfo stays null and every store
		// step below is skipped.
		boolean restrictedProfile = DeviceTraits.isStorelessDevice(context);
		boolean needStoreCheck = (!restrictedProfile && !DeviceTraits.isStorelessBuild(context));

		// This check runs after the manifest check, so a negative minVersion can still produce a
		// manifest exception first.
		Checks.checkArgument(minVersion >= 0);

		String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		PackageInfo vendingInfo = null;
		if (needStoreCheck) {
			try {
				// The store is looked up before services, so a missing store reports 9 even when
				// services are missing too.
				vendingInfo = packageManager.getPackageInfo(storePackageName, 8256);
			} catch (PackageManager.NameNotFoundException e) {
				Log.w("GooglePlayServicesUtil", String.valueOf(packageName).concat(" requires the Google Play Store, but it is missing."));
				return 9;
			}
		}
		PackageInfo servicesInfo;
		try {
			servicesInfo = packageManager.getPackageInfo(servicesPackageName, 64);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("GooglePlayServicesUtil", String.valueOf(packageName).concat(" requires Google Play services, but they are missing."));
			return 1;
		}
		SignatureVerifier.initialize(context);
		if (!SignatureVerifier.isTrusted(servicesInfo, true)) {
			Log.w("GooglePlayServicesUtil", String.valueOf(packageName).concat(" requires Google Play services, but their signature is invalid."));
			return 9;
		}

		if (needStoreCheck) {
			Checks.checkNotNull(vendingInfo);
			if (!SignatureVerifier.isTrusted(vendingInfo, true)) {
				Log.w("GooglePlayServicesUtil", String.valueOf(packageName).concat(" requires Google Play Store, but its signature is invalid."));
				return 9;
			}
		}
		if (needStoreCheck) {
			// Compares only the first signature of each package.
			if (vendingInfo != null && !vendingInfo.signatures[0].equals(servicesInfo.signatures[0])) {
				Log.w("GooglePlayServicesUtil", String.valueOf(packageName).concat(" requires Google Play Store, but its signature doesn't match that of Google Play services."));
				return 9;
			}

		}
		// Both sides are passed through VersionCodes.normalize before comparing, so the raw
		// versionCode in the log may differ from the value actually compared.
		if (VersionCodes.normalize(servicesInfo.versionCode) < VersionCodes.normalize(minVersion)) {
			Log.w("GooglePlayServicesUtil", "Google Play services out of date for " + packageName + ".  Requires " + minVersion + " but found " + servicesInfo.versionCode);
			return 2;
		}
		// If the package info carries no ApplicationInfo, it is fetched separately; if that also
		// fails, the package is treated as missing (1).
		ApplicationInfo applicationInfo = servicesInfo.applicationInfo;
		if (applicationInfo == null) {
			try {
				applicationInfo = packageManager.getApplicationInfo(servicesPackageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				Log.wtf("GooglePlayServicesUtil", String.valueOf(packageName).concat(" requires Google Play services, but they're missing when getting application info."), e);
				return 1;
			}
		}
		if (!applicationInfo.enabled) {
			return 3;
		}
		return 0;
	}

	/**
	 * Codes 1, 2, 3 and 9, the failure codes getAvailabilityStatus returns, count as recoverable;
	 * any other code, 0 included, does not.
	 */
	@Deprecated
	@ApiMarker
	public static boolean isUserRecoverableError(int errorCode) {
		switch (errorCode) {
			case 1:
			case 2:
			case 3:
			case 9:
				return true;
			default:
				return false;
		}
	}

	@ResultIgnorabilityUnspecified
	@Deprecated
	@HiddenApi
	@ApiMarker
	public static int getDefaultAvailability(@NonNull Context context) {
		return getAvailabilityStatus(context, minimumVersion);
	}

	@Deprecated
	@NonNull
	@ApiMarker
	public static String getErrorString(int errorCode) {
		// The text comes from ConnectionResult.getStatusString for the given code.
		return ConnectionResult.getStatusString(errorCode);
	}

	/**
	 * Gets the status from ZipStreamReader, not from getAvailabilityStatus, and returns normally
	 * only on 0. For a nonzero status it throws Trigger carrying the resolution intent, or
	 * AvailabilityException with the code when no intent is returned.
	 */
	@Deprecated
	@ApiMarker
	public static void ensureAvailable(@NonNull Context context, int minVersion) throws Trigger, AvailabilityException {
		int availabilityStatus = ZipStreamReader.getInstance().checkAvailability(context, minVersion);
		if (availabilityStatus != 0) {
			Intent intent = ZipStreamReader.getInstance().getErrorResolutionIntent(context, availabilityStatus, "e");
			Log.e("GooglePlayServicesUtil", "GooglePlayServices not available due to error " + availabilityStatus);
			if (intent == null) {
				throw new AvailabilityException(availabilityStatus);
			}
			throw new Trigger(availabilityStatus, "Google Play Services not available", intent);
		}
	}

	@Nullable
	@ApiMarker
	public static Context createServicesContext(@NonNull Context context) {
		try {
			return context.createPackageContext("com.google.android.gms", 3);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@Deprecated
	@InternalApi
	@ApiMarker
	public static int getServicesVersionCode(@NonNull Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(servicesPackageName, 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("GooglePlayServicesUtil", "Google Play services is missing.");
			return 0;
		}
	}

	/**
	 * Only status 9 leads to a store check; every other code gives false without querying the
	 * package manager.
	 */
	@Deprecated
	@InternalApi
	@ApiMarker
	public static boolean isStoreEnabledForError(@NonNull Context context, int errorCode) {
		if (errorCode == 9) {
			return isPackageEnabled(context, "com.android.vending");
		}
		return false;
	}

	/**
	 * On API 21 and above, an installer session for the package makes this true at once, even
	 * before the package is installed. If the installer cannot be queried, it returns false
	 * without checking the package itself. Otherwise the package must exist and be enabled, and
	 * any package other than Google Play services must also not be in a restricted profile.
	 */
	@TargetApi(21)
	public static boolean isPackageEnabled(Context context, String packageName) {
		// Computed up front so the restricted-profile exemption below applies only to the services
		// package.
		boolean packageCheck = packageName.equals(servicesPackageName);
		if (PlatformVersions.isAtLeastApi21()) {
			List<PackageInstaller.SessionInfo> allSessions;
			try {
				PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
				allSessions = packageInstaller.getAllSessions();
			} catch (Exception e) {
				// the package installer may throw.
				return false;
			}
			for (PackageInstaller.SessionInfo session : allSessions) {
				if (packageName.equals(session.getAppPackageName())) {
					return true;
				}
			}
		}
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 8192);

			if (packageCheck) {
				return applicationInfo.enabled;
			}
			return applicationInfo.enabled && !isRestrictedProfile(context);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Status 18 gives true. Status 1 gives true only if isPackageEnabled finds the services
	 * package enabled or being installed. Any other status gives false.
	 */
	@Deprecated
	@InternalApi
	@ApiMarker
	public static boolean isServiceMissingOrInvalid(@NonNull Context context, int errorCode) {
		if (errorCode == 18) {
			return true;
		}
		if (errorCode == 1) {
			return isPackageEnabled(context, "com.google.android.gms");
		}
		return false;
	}

	@Deprecated
	@InlineMe(imports = "com.google.android.gms.common.util.UidVerifier",
	  replacement = "UidVerifier.isGooglePlayServicesUid(context, uid)")
	@ApiMarker
	public static boolean isServicesUid(@NonNull Context context, int uid) {
		return UidChecks.isGooglePlayServicesUid(context, uid);
	}

}
