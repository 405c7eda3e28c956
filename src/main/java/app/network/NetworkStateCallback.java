/*
 * Receives connectivity events for the request built in NetworkMonitor.startMonitoring. It
 * classifies each network by transport, updates the monitor's flags and notifies the monitor's
 * listener. Capabilities seen in onAvailable are kept per network, so onLost can still classify a
 * network even when the system no longer reports it.
 */
package app.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkMonitor monitor;
    /**
     * Filled in onAvailable and drained one entry at a time in onLost.
     */
    private final Map<Network, NetworkCapabilities> knownCapabilities = new ConcurrentHashMap<>();

    public NetworkStateCallback(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onAvailable(Network network) {

        // If the system returns no capabilities, nothing is cached, no flag changes and the
        // listener is not told.
        NetworkCapabilities capabilities = NetworkMonitor.getConnectivityManager(monitor).getNetworkCapabilities(network);
        if (capabilities != null) {
            knownCapabilities.put(network, capabilities);
            // A network may report both transports, so each is checked separately and both flags
            // can be set from one event.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                Log.d(NetworkMonitor.getTag(), "onAvailable Wifi");
                NetworkMonitor.setWifiEnabled(monitor, true);
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                Log.d(NetworkMonitor.getTag(), "onAvailable Cellular");
                NetworkMonitor.setCellularEnabled(monitor, true);
            }

            // The listener is notified on the UI thread.
            monitor.executor.execute(() -> {
                // The flags are read when the UI runnable runs, not when the event arrived. Two
                // quick events may therefore both report the latest state.
                NetworkMonitor.getActivity(monitor).runOnUiThread(new Runnable() {
                    public void run() {
                        if (NetworkMonitor.getListener(monitor) != null) {
                            NetworkMonitor.getListener(monitor).onStateChanged(NetworkMonitor.getWifiEnabled(monitor), NetworkMonitor.getCellularEnabled(monitor));
                        }
                    }
                });
            });
        }

        // Calls the base class implementation after handling the event.
        super.onAvailable(network);
    }

    @Override
    public void onLost(Network network) {
        // The capabilities seen when the network became available are used. If none are known,
        // the flags stay as they were and the listener is not told.
        NetworkCapabilities capabilities = knownCapabilities.remove(network);
        // Falls back to a live query for a network that was never cached in onAvailable.
        if (capabilities == null) {
            capabilities = NetworkMonitor.getConnectivityManager(monitor).getNetworkCapabilities(network);
        }
        if (capabilities != null) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                Log.d(NetworkMonitor.getTag(), "onLost Wifi");
                // No count of networks is kept, so losing any Wi-Fi network clears the flag even
                // if another Wi-Fi network is still up.
                NetworkMonitor.setWifiEnabled(monitor, false);
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                Log.d(NetworkMonitor.getTag(), "onLost Cellular");
                NetworkMonitor.setCellularEnabled(monitor, false);
            }

            // Same path as onAvailable: hop through the executor to the UI thread and report the
            // current flags.
            monitor.executor.execute(() -> {
                NetworkMonitor.getActivity(monitor).runOnUiThread(new Runnable() {
                    public void run() {
                        if (NetworkMonitor.getListener(monitor) != null) {
                            NetworkMonitor.getListener(monitor).onStateChanged(NetworkMonitor.getWifiEnabled(monitor), NetworkMonitor.getCellularEnabled(monitor));
                        }
                    }
                });
            });
        }
        super.onLost(network);
    }
}
