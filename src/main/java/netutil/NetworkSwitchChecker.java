/*
 * Decides whether to trigger a network switch through ConnectionSwitcher, from stored settings,
 * device details and a persisted attempt counter; one lazily created instance is shared.
 */
package netutil;

import network.ConnectionSwitcher;
import network.NetworkSwitchBase;
import network.TaskCompletionSource;

import android.content.Context;
import android.os.Build;

public class NetworkSwitchChecker extends NetworkSwitchBase{

    public static volatile NetworkSwitchBase instance = null;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static NetworkSwitchBase getInstance() {
        if (instance == null) {
            synchronized (NetworkSwitchChecker.class) {
                if (instance == null) {
                    instance = new NetworkSwitchChecker();
                }
            }
        }
        return instance;
    }

    @Override
    public void checkNetworkSwitch(Context context, boolean oldNetwork, int type, long time){
        try {
            String networkSwitch = RankBase.getString(context, "cl_jm_d3", "0");
            // Count of switches already made; it is stored back incremented, capping switches at
            // five.
            int intR = RankBase.getInt(context, "cl_jm_f3", 0);
            // Only the first character of the release string is parsed, so "8.1" gives 8; a
            // non-digit throws and is caught below.
            int osType = Integer.parseInt(Build.VERSION.RELEASE.substring(0, 1));
            String manufacturer = TaskCompletionSource.getInstance().getDeviceManufacturer();
            // A stored "1" always enables the check; "0" enables it only for one manufacturer on
            // versions 6 to 9.
            if("1".equals(networkSwitch) || ("0".equals(networkSwitch) && "OPPO".equals(manufacturer) && osType <= 9 && osType >= 6)){
                boolean preinit = RankBase.getBoolean(context, "cl_jm_f1", false);
                // All must hold: permission granted, oldNetwork true, preinit false, type 1 and
                // fewer than five prior switches.
                if(PermissionChecker.hasPermission(context, "android.permission.CHANGE_WIFI_STATE") && oldNetwork && !preinit && (type == 1) && intR < 5){
                    // The counter is saved before switching, so a switch that throws still uses up
                    // an attempt.
                    RankBase.putInt(context, "cl_jm_f3", intR + 1);
                    ConnectionSwitcher.getInstance().switchNetwork(context, time);
                }
                Logger.debug("NetworkShanYanLogger", "checkMobileNetwork initR", oldNetwork, "preinit", preinit, "intCount", intR);
            }
            Logger.debug("NetworkShanYanLogger", "checkMobileNetwork networkSwitch", networkSwitch, "osType", osType, "manufacturer", manufacturer);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("NetworkShanYanLogger", "checkMobileNetwork Exception",e);
        }
    }
}
