/*
 * Picks a private IPv4 address for this device to advertise on the local network, preferring a
 * hotspot or tethering interface. getLocalAddress first classifies the active transport.
 * scanInterfaces then combines three sources: the tethered-interface names read by reflection, the
 * Wi‑Fi/Ethernet interface names known to ConnectivityManager, and a walk over every
 * NetworkInterface. A hotspot result wins; otherwise findNetworkAddress asks ConnectivityManager
 * for a Wi‑Fi/Ethernet link address, and findLocalAddress is the last fallback. Candidates are
 * ranked by interface-name and last-octet scores, all methods are static and stateless, and
 * failures come back as null, false, empty sets or TYPE_UNKNOWN rather than exceptions.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NetworkHelper {
    public static final String TYPE_WIFI = "wifi";
    public static final String TYPE_CELLULAR = "cellular";
    public static final String TYPE_NON_WIFI = "non_wifi";
    public static final String TYPE_UNKNOWN = "unknown";

    /**
     * Immutable triple; a null host or interface becomes an empty string and a null type becomes
     * TYPE_UNKNOWN, so readers never see null fields.
     */
    public static class AddressInfo {
        public final String hostAddress, interfaceName, networkType;
        public AddressInfo(String h, String i, String t) {
            hostAddress = h == null ? "" : h;
            interfaceName = i == null ? "" : i;
            networkType = t == null ? TYPE_UNKNOWN : t;
        }
    }

    /**
     * address can be null while hotspotActive is true, for example when a hotspot-named interface
     * is up but has no private IPv4 address, or when interface enumeration threw.
     */
    public static class HotspotResult {
        public final boolean hotspotActive;
        public final AddressInfo address;
        public HotspotResult(boolean active, AddressInfo addr) {
            hotspotActive = active;
            address = addr;
        }
    }

    /**
     * Virtual names are skipped first, so null or empty entries never count; for example
     * {"rmnet0", "wlan1"} returns true because of wlan1.
     */
    public static boolean hasApInterface(Set<String> tetheredInterfaces) {
        if (tetheredInterfaces == null || tetheredInterfaces.isEmpty()) return false;
        for (String tethered : tetheredInterfaces) {
            if (isVirtualInterface(tethered)) continue;
            if (isApInterfaceName(tethered)) return true;
        }
        return false;
    }

    /**
     * Case-insensitive prefix match; "wlan" also matches ordinary Wi‑Fi client interfaces such as
     * wlan0, which is why shouldUseInterface applies further checks to that prefix.
     */
    public static boolean isApInterfaceName(String name) {
        if (name == null) return false;
        String lower = toLowerCaseSafe(name);
        return lower.startsWith("wlan") || lower.startsWith("ap") ||
                lower.startsWith("swlan") || lower.startsWith("softap") ||
                lower.startsWith("p2p");
    }

    /**
     * Tries the active network first, then every network in the order getAllNetworks returns them;
     * the first network that passes findAddressForNetwork wins.
     */
    public static AddressInfo findNetworkAddress(Context context, String networkType) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return null;
        Network activeNetwork = cm.getActiveNetwork();
        AddressInfo active = findAddressForNetwork(cm, activeNetwork, networkType);
        if (active != null) return active;
        Network[] networks = cm.getAllNetworks();
        if (networks == null) return null;
        for (Network network : networks) {
            AddressInfo info = findAddressForNetwork(cm, network, networkType);
            if (info != null) return info;
        }
        return null;
    }

    /**
     * Accepts only non-VPN networks with Wi‑Fi or Ethernet transport and returns the first private
     * IPv4 link address in list order, tagged with the caller's networkType rather than a type
     * derived from this network.
     */
    public static AddressInfo findAddressForNetwork(ConnectivityManager cm, Network network, String networkType) {
        if (cm == null || network == null) return null;
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        if (capabilities == null) return null;
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) return null;
        if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return null;
        LinkProperties properties = cm.getLinkProperties(network);
        if (properties == null) return null;
        String interfaceName = properties.getInterfaceName();
        for (LinkAddress addr : properties.getLinkAddresses()) {
            if (addr == null || !(addr.getAddress() instanceof Inet4Address)) continue;
            String host = addr.getAddress().getHostAddress();
            if (isPrivateIpv4(host)) {
                return new AddressInfo(host, interfaceName, networkType);
            }
        }
        return null;
    }

    /**
     * Fallback that works without ConnectivityManager: gathers every private IPv4 address on
     * interfaces that are up, not loopback, not point-to-point and not virtual, then keeps the one
     * with the highest scoreCandidate.
     */
    public static AddressInfo findLocalAddress(String networkType) {
        List<AddressInfo> candidates = new ArrayList<>();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif == null || !nif.isUp() || nif.isLoopback() || nif.isPointToPoint()) continue;
                String name = nif.getName();
                if (isVirtualInterface(name)) continue;
                for (InterfaceAddress addr : nif.getInterfaceAddresses()) {
                    if (addr == null || !(addr.getAddress() instanceof Inet4Address)) continue;
                    String host = addr.getAddress().getHostAddress();
                    if (!isPrivateIpv4(host)) continue;
                    candidates.add(new AddressInfo(host, name, networkType));
                }
            }
        } catch (Exception ignored) {
            // A failure anywhere during enumeration discards the candidates collected so far, and
            // the method returns null.
            return null;
        }

        AddressInfo best = null;
        int bestScore = Integer.MIN_VALUE;
        for (AddressInfo info : candidates) {
            int score = scoreCandidate(info.interfaceName, info.hostAddress);
            if (best == null || score > bestScore) {
                best = info;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Returns the four octets, or null unless the input splits into exactly four decimal parts
     * that are each within 0..255.
     */
    public static int[] parseIpv4(String host) {
        if (host == null || host.isEmpty()) return null;
        String[] parts = host.split("\\.");
        if (parts.length != 4) return null;
        int[] out = new int[4];
        try {
            for (int i = 0; i < 4; i++) {
                int value = Integer.parseInt(parts[i]);
                if (value < 0 || value > 255) return null;
                out[i] = value;
            }
        } catch (NumberFormatException ignored) {
            return null;
        }
        return out;
    }

    public static boolean isPrivateIpv4(String host) {
        if (host == null || host.isEmpty()) return false;
        if (host.startsWith("127.") || host.startsWith("169.254.")) return false;
        int[] parts = parseIpv4(host);
        if (parts == null) return false;
        return parts[0] == 10 ||
                (parts[0] == 172 && parts[1] >= 16 && parts[1] <= 31) ||
                (parts[0] == 192 && parts[1] == 168);
    }

    public static int scoreCandidate(String interfaceName, String host) {
        int score = 0;
        if (isApInterfaceName(interfaceName)) score += 100;
        if (host != null && (host.endsWith(".1") || host.endsWith(".254"))) score += 20;
        return score;
    }

    /**
     * True if any non-VPN network has Wi‑Fi transport, whether or not it is the active one;
     * shouldUseInterface uses this to tell a Wi‑Fi client link from a hotspot.
     */
    public static boolean hasWifiNetwork(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        Network[] networks = cm.getAllNetworks();
        if (networks == null) return false;
        for (Network network : networks) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities == null) continue;
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) continue;
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return true;
        }
        return false;
    }

    /**
     * VPN is checked first, so a VPN running over Wi‑Fi reports TYPE_UNKNOWN; an Ethernet-only
     * network also yields TYPE_UNKNOWN.
     */
    public static String getTransportName(NetworkCapabilities capabilities) {
        if (capabilities == null) return TYPE_UNKNOWN;
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) return TYPE_UNKNOWN;
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return TYPE_WIFI;
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return TYPE_CELLULAR;
        return TYPE_UNKNOWN;
    }

    public static String getTransportType(ConnectivityManager cm, Network network) {
        if (cm == null || network == null) return TYPE_UNKNOWN;
        return getTransportName(cm.getNetworkCapabilities(network));
    }

    /**
     * Uses the active network's type when it is known; otherwise scans all networks, where Wi‑Fi
     * outranks cellular. For example, an active VPN with background cellular and Wi‑Fi networks
     * gives TYPE_WIFI.
     */
    public static String getActiveNetworkType(Context context) {
        if (context == null) return TYPE_UNKNOWN;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return TYPE_UNKNOWN;
        String active = getTransportType(cm, cm.getActiveNetwork());
        if (!TYPE_UNKNOWN.equals(active)) return active;
        Network[] networks = cm.getAllNetworks();
        if (networks == null) return TYPE_UNKNOWN;
        boolean hasCellular = false;
        for (Network network : networks) {
            String type = getTransportType(cm, network);
            if (TYPE_WIFI.equals(type)) return TYPE_WIFI;
            if (TYPE_CELLULAR.equals(type)) hasCellular = true;
        }
        return hasCellular ? TYPE_CELLULAR : TYPE_UNKNOWN;
    }

    /**
     * Order matters: once a hotspot is detected its address is returned even if null, so the
     * ConnectivityManager and interface fallbacks run only when no hotspot was seen.
     */
    public static AddressInfo getLocalAddress(Context context) {
        String networkType = getActiveNetworkType(context);
        HotspotResult hotspot = scanInterfaces(context, networkType);
        if (hotspot.hotspotActive) return hotspot.address;
        AddressInfo liveAddress = findNetworkAddress(context, networkType);
        if (liveAddress != null) return liveAddress;
        return findLocalAddress(networkType);
    }

    // Reads the tethered interface names via reflection; any failure yields an empty set.
    public static Set<String> getTetheredInterfaces(Context context) {
        Set<String> interfaces = new HashSet<>();
        if (context == null) return interfaces;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return interfaces;
            Method method = cm.getClass().getMethod("getTetheredIfaces");
            Object result = method.invoke(cm);
            if (result instanceof String[]) {
                for (String iface : (String[]) result) {
                    // Null and empty names are dropped here, so later name checks on this set
                    // never see them.
                    if (iface != null && !iface.isEmpty()) interfaces.add(iface);
                }
            }
        } catch (Exception ignored) {
        }
        return interfaces;
    }

    /**
     * Names of interfaces that back non-VPN Wi‑Fi or Ethernet networks; shouldUseInterface treats
     * a wlan interface missing from this set as a hotspot rather than a client link.
     */
    public static Set<String> collectTransportInterfaces(Context context) {
        Set<String> interfaces = new HashSet<>();
        if (context == null) return interfaces;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return interfaces;

        Network[] networks = cm.getAllNetworks();
        if (networks == null) return interfaces;
        for (Network network : networks) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities == null) continue;
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) continue;
            if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                    !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) continue;

            LinkProperties properties = cm.getLinkProperties(network);
            if (properties == null) continue;

            String name = properties.getInterfaceName();
            if (name != null && !name.isEmpty()) {
                interfaces.add(name);
            }
        }
        return interfaces;
    }

    // Collects hotspot candidates; the flag reports whether any hotspot interface was seen.
    public static HotspotResult scanInterfaces(Context context, String networkType) {
        List<AddressInfo> candidates = new ArrayList<>();
        Set<String> tethered = getTetheredInterfaces(context);
        Set<String> transports = collectTransportInterfaces(context);
        // The flag is seeded from the tethered list and can only be set to true later, never
        // reset.
        boolean hotspotActive = hasApInterface(tethered);
        boolean wifiNetwork = hasWifiNetwork(context);
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif == null || !nif.isUp() || nif.isLoopback() || nif.isPointToPoint()) continue;

                String name = nif.getName();
                if (isVirtualInterface(name)) continue;
                for (InterfaceAddress addr : nif.getInterfaceAddresses()) {
                    if (addr == null || !(addr.getAddress() instanceof Inet4Address)) continue;

                    String host = addr.getAddress().getHostAddress();
                    if (!isPrivateIpv4(host)) continue;

                    // Any address accepted here also marks the hotspot active, so a single wlan
                    // address that passes shouldUseInterface is enough to short-circuit
                    // getLocalAddress.
                    if (shouldUseInterface(name, host, networkType, wifiNetwork, tethered, transports)) {
                        hotspotActive = true;
                        candidates.add(new AddressInfo(host, name, networkType));
                    }
                }

                // Hotspot-named interfaces set the flag even without a usable IPv4 address, which
                // is how a true flag with a null address arises.
                if (isHotspotInterface(name)) hotspotActive = true;
            }
        } catch (Exception ignored) {
            // On failure the flag computed so far is kept, but the collected candidates are
            // dropped.
            return new HotspotResult(hotspotActive, null);
        }

        AddressInfo best = null;
        int bestScore = Integer.MIN_VALUE;
        for (AddressInfo info : candidates) {
            // Ranked with scoreAddress rather than scoreCandidate; on a tie the earliest candidate
            // is kept.
            int score = scoreAddress(info.interfaceName, info.hostAddress);
            if (best == null || score > bestScore) {
                best = info;
                bestScore = score;
            }
        }
        return new HotspotResult(hotspotActive, best);
    }

    /**
     * Decides whether a private address on this interface belongs to a hotspot, checking in order:
     * a tethered AP-named interface, then a hotspot-named interface, then p2p but only at a .1 or
     * .254 address, then wlan under several conditions. Any other name is rejected.
     */
    public static boolean shouldUseInterface(String interfaceName, String hostAddress,
                                             String networkType, boolean wifiNetwork,
                                             Set<String> tethered, Set<String> transports) {
        String lower = toLowerCaseSafe(interfaceName);
        // The set lookup uses the name in its original case, while the prefix test uses the
        // lowercased form.
        if (tethered != null && tethered.contains(interfaceName) && isApInterfaceName(lower)) return true;
        if (isHotspotInterface(lower)) return true;
        if (lower.startsWith("p2p")) return isGatewayAddress(hostAddress);
        if (lower.startsWith("wlan")) {
            if (isHotspotAddress(hostAddress)) return true;
            boolean hasTransports = transports != null && !transports.isEmpty();
            // For example, with transports = {wlan0} an address on wlan1 returns true: a second
            // wlan interface that backs no client network is taken as the hotspot.
            if (hasTransports && !transports.contains(interfaceName)) return true;
            // With no transport names to compare against, wlan counts as a hotspot only when
            // neither the active type nor any network is Wi‑Fi.
            return !TYPE_WIFI.equals(networkType) && !wifiNetwork;
        }
        return false;
    }

    /**
     * Null or empty names count as virtual, so every caller skips them; "lo" is matched exactly
     * and the other names by prefix.
     */
    public static boolean isVirtualInterface(String name) {
        if (name == null || name.isEmpty()) return true;
        String lower = toLowerCaseSafe(name);
        return "lo".equals(lower) ||
                lower.startsWith("tun") ||
                lower.startsWith("tap") ||
                lower.startsWith("ppp") ||
                lower.startsWith("rmnet") ||
                lower.startsWith("ccmni") ||
                lower.startsWith("clat") ||
                lower.startsWith("v4-") ||
                lower.startsWith("dummy");
    }

    /**
     * Case-insensitive; the contains check also catches softap appearing mid-name, such as
     * "wlan_softap0". A null name becomes "" and matches nothing.
     */
    public static boolean isHotspotInterface(String name) {
        String lower = toLowerCaseSafe(name);
        return lower.startsWith("ap") ||
                lower.startsWith("softap") ||
                lower.contains("softap") ||
                lower.startsWith("swlan");
    }

    public static boolean isGatewayAddress(String host) {
        int[] parts = parseIpv4(host);
        return parts != null && (parts[3] == 1 || parts[3] == 254);
    }

    // Matches 192.168.42.1 through 192.168.50.1.
    public static boolean isHotspotAddress(String host) {
        int[] parts = parseIpv4(host);
        return parts != null && parts[0] == 192 && parts[1] == 168 && parts[2] >= 42 && parts[2] <= 50 && parts[3] == 1;
    }

    public static int scoreAddress(String name, String host) {
        int score = 0;
        String lower = toLowerCaseSafe(name);
        if (isHotspotInterface(lower)) {
            score += 300;
        } else if (lower.startsWith("p2p")) {
            score += 200;
        } else if (lower.startsWith("wlan")) {
            score += 100;
        }
        if (isHotspotAddress(host)) score += 60;
        else if (isGatewayAddress(host)) score += 40;
        if (host != null && host.endsWith(".254")) score += 10;
        return score;
    }

    /**
     * Maps null to "", so every prefix check on a null name simply fails.
     */
    public static String toLowerCaseSafe(String value) {
        return value == null ? "" : value.toLowerCase();
    }
}
