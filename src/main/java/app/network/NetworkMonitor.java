/*
 * Tracks whether Wi-Fi and cellular data are available, in two flags on a shared instance.
 * startMonitoring must run first: it stores the activity, gets the ConnectivityManager, seeds the
 * flags through getNetworkStatus and registers a NetworkStateCallback once. That callback flips
 * the flags through the static accessors as networks come and go, then passes both flags to the
 * listener on the UI thread. stopMonitoring unregisters the callback, and a later startMonitoring
 * can register it again.
 */
package app.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkMonitor {

    public static final String TAG = "oo0oOO0Oo";

    /**
     * Thread pool that NetworkStateCallback uses to post listener notifications through the
     * activity's runOnUiThread.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(5);

    public boolean cellularEnabled = false;
    public boolean wifiEnabled = false;
    public ConnectivityManager connectivityManager;
    /**
     * Built once with this monitor and reused across start and stop cycles, so callbackRegistered
     * must track whether it is currently registered.
     */
    public ConnectivityManager.NetworkCallback networkCallback = new NetworkStateCallback(this);
    private boolean callbackRegistered = false;

    public Activity activity;
    public NetworkChangeListener listener;

    /**
     * Shared instance returned by getInstance, created when the class loads.
     */
    public static NetworkMonitor INSTANCE = new NetworkMonitor();

    /**
     * These static accessors let NetworkStateCallback read and write the monitor's fields. The
     * setters return the value they were given.
     */
    public static Activity getActivity(NetworkMonitor monitor) {
        return monitor.activity;
    }

    public static String getTag() {
        return TAG;
    }

    public static boolean getCellularEnabled(NetworkMonitor monitor) {
        return monitor.cellularEnabled;
    }

    public static ConnectivityManager getConnectivityManager(NetworkMonitor monitor) {
        return monitor.connectivityManager;
    }

    public static boolean setCellularEnabled(NetworkMonitor monitor, boolean enabled) {
        monitor.cellularEnabled = enabled;
        return enabled;
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public static NetworkChangeListener getListener(NetworkMonitor monitor) {
        return monitor.listener;
    }

    public static boolean getWifiEnabled(NetworkMonitor monitor) {
        return monitor.wifiEnabled;
    }

    public static boolean setWifiEnabled(NetworkMonitor monitor, boolean enabled) {
        monitor.wifiEnabled = enabled;
        return enabled;
    }

    /**
     * Does nothing while the callback is not registered: before startMonitoring or after an
     * earlier stop.
     */
    public void stopMonitoring() {
        if (connectivityManager != null && callbackRegistered) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            callbackRegistered = false;
        }
    }

    /**
     * The Wi-Fi flag is reset and set true only when the active network has Wi-Fi transport. The
     * cellular flag reflects whether mobile data is turned on, not whether a cellular network is
     * connected. For example, on Wi-Fi with data off this returns wifiEnabled=true and
     * cellularEnabled=false.
     */
    public HashMap<String, Boolean> getNetworkStatus() {
        wifiEnabled = false;
        if (connectivityManager != null) {
            // With no active network or no known capabilities, capabilities is null and the Wi-Fi
            // flag stays false.
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                wifiEnabled = true;
            }
        }

        // activity is used without a null check, so startMonitoring must have set it.
        TelephonyManager mTelephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        cellularEnabled = mTelephony.isDataEnabled();

        HashMap<String, Boolean> map = new HashMap<>();
        map.put("wifiEnabled", wifiEnabled);
        map.put("cellularEnabled", cellularEnabled);

        return map;
    }

    /**
     * Sets activity and connectivityManager before calling getNetworkStatus, because that method
     * reads both.
     */
    public void startMonitoring(Activity activity, NetworkChangeListener listener) {
        this.activity = activity;
        connectivityManager = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Seeds both flags before any callback arrives. The returned map is not used.
        getNetworkStatus();

        // With two transport types, the request matches networks that have either Wi-Fi or
        // cellular transport.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();

        // Keeps a repeated startMonitoring from registering the same callback twice, which
        // ConnectivityManager rejects.
        if (!callbackRegistered) {
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
            callbackRegistered = true;
        }
        
        // A null listener leaves the previous listener in place, so passing null cannot clear it.
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Returns the stored flag without querying the system again.
     */
    public boolean isCellularEnabled() {
        return cellularEnabled;
    }

    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    /**
     * Called on the UI thread with both flags after each change the callback handles.
     */
    public interface NetworkChangeListener {
        void onStateChanged(boolean wifiEnabled, boolean cellularEnabled);
    }
}
