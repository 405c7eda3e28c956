/*
 * Builds the list of DNS servers for the VPN interface from the active network. It always returns
 * exactly two entries.
 */
package com.velvidex.rx_accelerator.kernel.http.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class Util {

    private static native String jni_getprop(String name);

    public static List<String> getDnsServers(Context context) {

        String dns1 = null;
        String dns2 = null;

        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = manager.getActiveNetwork();
        if (activeNetwork != null) {
            LinkProperties linkProperties = manager.getLinkProperties(activeNetwork);
            if (linkProperties != null) {
                List<InetAddress> dnsServers = linkProperties.getDnsServers();
                // Only the first two servers are used, and extra ones are ignored.
                if (dnsServers != null) {
                    if (dnsServers.size() > 0) {
                        dns1 = dnsServers.get(0).getHostAddress();
                    }
                    if (dnsServers.size() > 1) {
                        dns2 = dnsServers.get(1).getHostAddress();
                    }
                }
            }
        }

        List<String> dnsList = new ArrayList<>();
        dnsList.add(!TextUtils.isEmpty(dns1) ? dns1 : "8.8.8.8");
        dnsList.add(!TextUtils.isEmpty(dns2) ? dns2 : "8.8.4.4");

        return dnsList;
    }
}
