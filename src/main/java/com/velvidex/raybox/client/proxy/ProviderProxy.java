/*
 * Lets another process configure this one through a content-provider call: on method "@",
 * setupClient reads client settings, package lists, a process name and an extra bundle from the
 * extras, hands them to the process-wide RxController, loads the hooks and replies with the
 * controller's binder and this process's pid. The query, insert, update, delete and getType
 * overrides are inert stubs, so the provider serves no data. After the reply is built,
 * killSpecialInstallProcess may end the whole process, in which case the reply is not delivered.
 * The hundred empty nested subclasses P0 to P99 add no behavior and only supply distinct class
 * names.
 */
package com.velvidex.raybox.client.proxy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.velvidex.raybox.Lazy;
import com.velvidex.raybox.RayHookLoader;
import com.velvidex.raybox.RxController;
import com.velvidex.raybox.core.server.framework.RxUserHandle;
import com.velvidex.raybox.core.vo.RxClientSettings;
import com.velvidex.raybox.utils.RxApi;

import java.util.ArrayList;
import java.util.Map;

public class ProviderProxy extends ContentProvider {
    /**
     * Nothing is ever deleted; 0 reports that no rows were affected.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * No MIME type is reported for any uri.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts are ignored, and null signals that no row uri was created.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        return null;
    }

    /**
     * Returning true reports a successful start; the real setup is deferred until a caller invokes
     * call with "@".
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * A null cursor tells the caller there is nothing to read for any uri.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    /**
     * No row is ever changed, so the count is always 0.
     */
    @Override
    public int update(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs) {
        return 0;
    }

    // The "@" method hands the client its settings and returns the client binder and pid.
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Comparing from the literal side means a null method name falls through to the null
        // return instead of throwing.
        if ("@".equals(method)) {
            return setupClient(extras);
        }
        // Any other method name, including null, gets no reply bundle.
        return null;
    }

    /**
     * Steps run in a fixed order: the process is initialized from the settings first, then the
     * lists, process name and bundle are stored, and only after that are the hooks loaded. The
     * reply is assembled before the special-install check, because that check may kill the
     * process.
     */
    public final Bundle setupClient(Bundle extras) {
        // RxClientSettings is a class of this app, so the bundle needs this loader to unmarshal
        // it; otherwise getParcelable cannot recreate the object.
        extras.setClassLoader(RxClientSettings.class.getClassLoader());
        RxClientSettings clientConfig = (RxClientSettings) extras.getParcelable("_RX_|_client_config_");
        // The list stored under the black-list key is the one passed to setInstalledPackages.
        ArrayList<String> installedPackages = extras.getStringArrayList("_RX_|_vpn_black_list_");
        // The list stored under the white-list key is the one passed to setExtraPackages.
        ArrayList<String> extraPackages = extras.getStringArrayList("_RX_|_vpn_white_list_");
        // The string under the country key becomes the current process name, and it falls back to
        // "" when the key is missing.
        String extraApk = extras.getString("_RX_|_vpn_country_", "");
        Bundle extrasBundle = extras.getBundle("_RX_|_param_bundle_");
        RxController controller = RxController.getInstance();
        // This has to run before the setters below and before the hooks are loaded, so that the
        // controller already holds the client settings.
        controller.initProcess(clientConfig);
        Lazy<RxController> controllerHolder = RxController.INSTANCE_HOLDER;
        controllerHolder.get().setInstalledPackages(installedPackages);
        controllerHolder.get().setExtraPackages(extraPackages);
        controllerHolder.get().setCurrentProcessName(extraApk);
        controllerHolder.get().setExtras(extrasBundle);
        // Hooks are loaded only after the controller holds every value taken from the extras.
        RayHookLoader.initRayHook();
        Bundle reply = new Bundle();
        // The caller gets the controller as a binder under the client key, so it can talk to this
        // process directly afterwards.
        reply.putBinder("_RX_|_client_", controllerHolder.get().asBinder());
        reply.putInt("_RX_|_pid_", android.os.Process.myPid());
        // If this call kills the process, the return below never runs and the caller gets no
        // reply.
        killSpecialInstallProcess(clientConfig);
        return reply;
    }

    /**
     * Kills the current process when the app config maps the client's package name to the same
     * user id that this process runs as. Example: with a map of {"pkg": 0}, a client for "pkg"
     * whose rUid resolves to user 0 is killed, while the same package under user 10 keeps running.
     */
    public void killSpecialInstallProcess(RxClientSettings clientConfig) {
        String packageName = clientConfig.packageName;
        // The user id comes from the controller's stored settings (rUid), not from the
        // clientConfig argument.
        int userHandle = RxUserHandle.getUserId(RxController.getInstance().getClientSettings().rUid);
        int processId = android.os.Process.myPid();
        Map<String, Integer> specialInstallPackageName = RxApi.get().getAppConfig().getSpecialInstallPackageName();
        // A missing map means no package is special, so the process is never killed.
        if (specialInstallPackageName != null) {
            if (specialInstallPackageName.containsKey(packageName)) {
                // The mapped value is the user id under which the package must not keep a running
                // process.
                int installUserHandle = specialInstallPackageName.get(packageName);
                if (installUserHandle == userHandle) {
                    android.os.Process.killProcess(processId);
                }
            }
        }
    }

    /**
     * P0 through P99 are identical and empty; each is simply one more class name with
     * ProviderProxy's behavior.
     */
    public static class P0 extends ProviderProxy {
    }

    public static class P1 extends ProviderProxy {
    }

    public static class P2 extends ProviderProxy {
    }

    public static class P3 extends ProviderProxy {
    }

    public static class P4 extends ProviderProxy {
    }

    public static class P5 extends ProviderProxy {
    }

    public static class P6 extends ProviderProxy {
    }

    public static class P7 extends ProviderProxy {
    }

    public static class P8 extends ProviderProxy {
    }

    public static class P9 extends ProviderProxy {
    }

    public static class P10 extends ProviderProxy {
    }

    public static class P11 extends ProviderProxy {
    }

    public static class P12 extends ProviderProxy {
    }

    public static class P13 extends ProviderProxy {
    }

    public static class P14 extends ProviderProxy {
    }

    public static class P15 extends ProviderProxy {
    }

    public static class P16 extends ProviderProxy {
    }

    public static class P17 extends ProviderProxy {
    }

    public static class P18 extends ProviderProxy {
    }

    public static class P19 extends ProviderProxy {
    }

    public static class P20 extends ProviderProxy {
    }

    public static class P21 extends ProviderProxy {
    }

    public static class P22 extends ProviderProxy {
    }

    public static class P23 extends ProviderProxy {
    }

    public static class P24 extends ProviderProxy {
    }

    public static class P25 extends ProviderProxy {
    }

    public static class P26 extends ProviderProxy {
    }

    public static class P27 extends ProviderProxy {
    }

    public static class P28 extends ProviderProxy {
    }

    public static class P29 extends ProviderProxy {
    }

    public static class P30 extends ProviderProxy {
    }

    public static class P31 extends ProviderProxy {
    }

    public static class P32 extends ProviderProxy {
    }

    public static class P33 extends ProviderProxy {
    }

    public static class P34 extends ProviderProxy {
    }

    public static class P35 extends ProviderProxy {
    }

    public static class P36 extends ProviderProxy {
    }

    public static class P37 extends ProviderProxy {
    }

    public static class P38 extends ProviderProxy {
    }

    public static class P39 extends ProviderProxy {
    }

    public static class P40 extends ProviderProxy {
    }

    public static class P41 extends ProviderProxy {
    }

    public static class P42 extends ProviderProxy {
    }

    public static class P43 extends ProviderProxy {
    }

    public static class P44 extends ProviderProxy {
    }

    public static class P45 extends ProviderProxy {
    }

    public static class P46 extends ProviderProxy {
    }

    public static class P47 extends ProviderProxy {
    }

    public static class P48 extends ProviderProxy {
    }

    public static class P49 extends ProviderProxy {
    }

    public static class P50 extends ProviderProxy {
    }

    public static class P51 extends ProviderProxy {
    }

    public static class P52 extends ProviderProxy {
    }

    public static class P53 extends ProviderProxy {
    }

    public static class P54 extends ProviderProxy {
    }

    public static class P55 extends ProviderProxy {
    }

    public static class P56 extends ProviderProxy {
    }

    public static class P57 extends ProviderProxy {
    }

    public static class P58 extends ProviderProxy {
    }

    public static class P59 extends ProviderProxy {
    }

    public static class P60 extends ProviderProxy {
    }

    public static class P61 extends ProviderProxy {
    }

    public static class P62 extends ProviderProxy {
    }

    public static class P63 extends ProviderProxy {
    }

    public static class P64 extends ProviderProxy {
    }

    public static class P65 extends ProviderProxy {
    }

    public static class P66 extends ProviderProxy {
    }

    public static class P67 extends ProviderProxy {
    }

    public static class P68 extends ProviderProxy {
    }

    public static class P69 extends ProviderProxy {
    }

    public static class P70 extends ProviderProxy {
    }

    public static class P71 extends ProviderProxy {
    }

    public static class P72 extends ProviderProxy {
    }

    public static class P73 extends ProviderProxy {
    }

    public static class P74 extends ProviderProxy {
    }

    public static class P75 extends ProviderProxy {
    }

    public static class P76 extends ProviderProxy {
    }

    public static class P77 extends ProviderProxy {
    }

    public static class P78 extends ProviderProxy {
    }

    public static class P79 extends ProviderProxy {
    }

    public static class P80 extends ProviderProxy {
    }

    public static class P81 extends ProviderProxy {
    }

    public static class P82 extends ProviderProxy {
    }

    public static class P83 extends ProviderProxy {
    }

    public static class P84 extends ProviderProxy {
    }

    public static class P85 extends ProviderProxy {
    }

    public static class P86 extends ProviderProxy {
    }

    public static class P87 extends ProviderProxy {
    }

    public static class P88 extends ProviderProxy {
    }

    public static class P89 extends ProviderProxy {
    }

    public static class P90 extends ProviderProxy {
    }

    public static class P91 extends ProviderProxy {
    }

    public static class P92 extends ProviderProxy {
    }

    public static class P93 extends ProviderProxy {
    }

    public static class P94 extends ProviderProxy {
    }

    public static class P95 extends ProviderProxy {
    }

    public static class P96 extends ProviderProxy {
    }

    public static class P97 extends ProviderProxy {
    }

    public static class P98 extends ProviderProxy {
    }

    /**
     * P99 is the last of the hundred subclasses, numbered from 0.
     */
    public static class P99 extends ProviderProxy {
    }
}
