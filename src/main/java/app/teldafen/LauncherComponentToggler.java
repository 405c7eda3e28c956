package app.teldafen;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import org.torbenix.game.App;

/**
 * Turns on the "install APK" entry (the activity-alias ApkInstallEntry, which lets other apps open
 * an APK with this app). A store build keeps it off.
 */
public final class LauncherComponentToggler {
    public static final String INSTALL_ENTRY = "org.torbenix.game.ApkInstallEntry";

    public static void setInstallEntryEnabled(Context context) {
        int state = App.isStoreBuild()
                ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                : PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        ComponentName component = new ComponentName(context.getPackageName(), INSTALL_ENTRY);
        PackageManager pm = context.getPackageManager();
        if (pm.getComponentEnabledSetting(component) != state) {
            pm.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
        }
    }
}
