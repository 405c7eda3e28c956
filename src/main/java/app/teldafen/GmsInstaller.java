/*
 * Manages the Google service packages (services, framework and store) inside the RxApi-managed
 * environment for user 0. It removes them, downloads and installs them from given URIs, reports
 * what is present, and starts Google sign-in and logout. State is shared through three FlagStore
 * flags keyed by the MSG strings. uninstallGoogleApps clears all three flags. The removal and
 * install paths then set the "outside" flag once removal is done, and that flag later makes
 * removeGoogleServices return early. Logout results reach Flutter through
 * JavaMessageFlutterBridge.
 */
package app.teldafen;

import flags.FlagStore;

import android.accounts.IAccountManagerResponse;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.velvidex.raybox.utils.RxApi;
import com.velvidex.rx_bridge_plugin.bridge_plugin.JavaMessageFlutterBridge;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.torbenix.game.util.VUiKit;

public class GmsInstaller {

    public static final String STORE_APK_NAME = "store.apk";
    public static final String GSF_APK_NAME = "gsf.apk";
    public static final String GMS_APK_NAME = "gms.apk";

    public static final String GMS_PACKAGE = "com.google.android.gms";
    public static final String GSF_PACKAGE = "com.google.android.gsf";
    public static final String VENDING_PACKAGE = "com.android.vending";
    public static final String PLAY_GAMES_PACKAGE = "com.google.android.play.games";

    /**
     * These three strings double as FlagStore keys, so changing their text makes hasFlag miss
     * flags that were set under the old text.
     */
    public static final String MSG_INSIDE_GMS_INSTALLED = "inside gms is installled";
    public static final String MSG_MICROG_INSTALLED = "mircoG is installed";
    public static final String MSG_OUTSIDE_GMS_INSTALLED = "outside gms is installed";
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;

    /**
     * Does nothing once the outside flag is set. Otherwise it uninstalls through the install
     * helper and, in the done callback, sets that flag, so a second call returns early.
     */
    public static void removeGoogleServices() {
        if (isOutsideGmsInstalled()) {
            return;
        }
        VUiKit.getInstallHelper().execute(() -> {
                    uninstallGoogleApps();
                    return;
                }
        ).done(results -> {
                    FlagStore.setFlag(MSG_OUTSIDE_GMS_INSTALLED);
                    onPackageChecked(GMS_PACKAGE);
                    onPackageChecked(GSF_PACKAGE);
                    onPackageChecked(VENDING_PACKAGE);
                }
        );
    }

    public static void onPackageChecked(String pkg) {
    }

    public static boolean shouldSkipGms() {
        return false;
    }

    /**
     * If the microG flag is set, uninstallGoogleApps clears every flag, including the inside one.
     * The call then always returns false, even when the inside flag had been set.
     */
    public static boolean checkInsideGms() {
        if (isMicroGInstalled()) {
            uninstallGoogleApps();
        }
        if (FlagStore.hasFlag(MSG_INSIDE_GMS_INSTALLED)) {
            return true;
        }
        return false;
    }

    public static List<String> getGoogleAccounts() {
        return RxApi.get().getGoogleEmailList();
    }

    /**
     * Fetches the Google account list only in the RxApi main process. The context argument is not
     * read.
     */
    public static void initOnMainProcess(Context context) {
        if (RxApi.get().isMainProcess()) {
            getGoogleAccounts();
        }
    }

    /**
     * Works only on user 0 and checks that each package is present before uninstalling it. The
     * play games package is left installed. All three flags are cleared whether or not anything
     * was removed.
     */
    public static void uninstallGoogleApps() {
        if (RxApi.get().isAppInstalledAsUser(GMS_PACKAGE, 0)) {
            RxApi.get().uninstallPackageAsUser(GMS_PACKAGE, 0);
        }
        if (RxApi.get().isAppInstalledAsUser(GSF_PACKAGE, 0)) {
            RxApi.get().uninstallPackageAsUser(GSF_PACKAGE, 0);
        }
        if (RxApi.get().isAppInstalledAsUser(VENDING_PACKAGE, 0)) {
            RxApi.get().uninstallPackageAsUser(VENDING_PACKAGE, 0);
        }
        FlagStore.clearFlag(GmsInstaller.MSG_MICROG_INSTALLED);
        FlagStore.clearFlag(GmsInstaller.MSG_OUTSIDE_GMS_INSTALLED);
        FlagStore.clearFlag(GmsInstaller.MSG_INSIDE_GMS_INSTALLED);
    }

    /**
     * Matches four package names, one more than uninstallGoogleApps removes. A null pkg throws
     * NullPointerException.
     */
    public static boolean isGooglePackage(String pkg) {
        return pkg.equals("com.google.android.gms") ||
                pkg.equals("com.google.android.gsf") ||
                pkg.equals("com.android.vending") ||
                pkg.equals("com.google.android.play.games");
    }

    public static boolean isMicroGInstalled() {
        if (FlagStore.hasFlag(MSG_MICROG_INSTALLED)) {
            return true;
        }
        return false;
    }

    /**
     * Returns without doing anything when activity is null. When force is false, it also returns
     * if checkInsideGms reports the inside flag. Otherwise it removes the existing packages before
     * downloading any new ones.
     */
    public static void installGmsApks(final Activity activity, final String gmsUri, final String gsfUri, final String playsUri, final Boolean force) {
        if (activity==null){
            return;
        }
        if (!force && checkInsideGms()) {
            return;
        } else {
            VUiKit.getInstallHelper().execute(() -> {
                        uninstallGoogleApps();
                        return;
                    }
            ).done(results -> {
                        // The outside flag has to be set after uninstallGoogleApps has cleared the
                        // flags, or it would not survive. It is set before any download starts.
                        FlagStore.setFlag(MSG_OUTSIDE_GMS_INSTALLED);
                        // An empty URI skips that package. For example, passing "" for gsfUri
                        // installs only the services and store APKs. playsUri is installed under
                        // the store package name.
                        if (!gmsUri.equals("")) {
                            VUiKit.downloadAndInstallDefault(activity, gmsUri, GMS_PACKAGE, false, true);
                        }
                        if (!gsfUri.equals("")) {
                            VUiKit.downloadAndInstallDefault(activity, gsfUri, GSF_PACKAGE, false, true);
                        }
                        if (!playsUri.equals("")) {
                            VUiKit.downloadAndInstallDefault(activity, playsUri, VENDING_PACKAGE, false, true);
                        }
                    }
            );
        }
    }

    /**
     * Needs all three packages for user 0, but not play games. The context is only checked for
     * null.
     */
    public static boolean isGmsFullyInstalled(Context ctx) {
        if (ctx == null) return false;

        boolean hasGms = RxApi.get().isAppInstalledAsUser(GMS_PACKAGE, 0);
        boolean hasGsf = RxApi.get().isAppInstalledAsUser(GSF_PACKAGE, 0);
        boolean hasVending = RxApi.get().isAppInstalledAsUser(VENDING_PACKAGE, 0);

        return hasGms && hasGsf && hasVending;
    }

    /**
     * Sends an explicit intent to the Google account intro activity with account_type
     * "com.google". It passes isForceNoVpn as a launch option and returns whatever code
     * RxApi.startRxActivity gives back.
     */
    public static int startGoogleSignIn(boolean isForceNoVpn) {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.setComponent(new ComponentName("com.google.android.gms", "com.google.android.gms.auth.uiflows.addaccount.AccountIntroActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("account_type", "com.google");
        Bundle options = new Bundle();
        options.putBoolean("isForceNoVpn", isForceNoVpn);
        return RxApi.get().startRxActivity(intent, 0, options);
    }

    public static void logoutAccount(final String account) {
        // On success, it tells Flutter "onLogoutGoogleAccount" with the email, if the bridge
        // exists, and swallows any exception. onError sends nothing to Flutter.
        RxApi.get().logoutGoogleAccount(account, new IAccountManagerResponse.Stub() {
            @Override
            public void onResult(Bundle result) throws RemoteException {
                try {
                    HashMap params = new HashMap();
                    params.put("email", account);
                    if (JavaMessageFlutterBridge.get() != null)
                        JavaMessageFlutterBridge.get().messageFlutter("onLogoutGoogleAccount", params);
                } catch (Exception e) {
                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) throws RemoteException {
            }
        });
    }

    public static boolean isOutsideGmsInstalled() {
        if (FlagStore.hasFlag(MSG_OUTSIDE_GMS_INSTALLED)) {
            return true;
        }
        return false;
    }
}
