/*
 * Finds a TCP port that can be bound, probing each one by binding a ServerSocket and closing it at
 * once. findFreePortInRange tries caller-preferred ports in list order, then scans the clamped
 * range once from a random starting point, skipping excluded ports; the other finders delegate to
 * it with null arguments. Arguments are typed Object so loosely typed values such as Number and
 * List can be passed, and non-numbers fall back to defaults. A probe result can become stale as
 * soon as its socket closes.
 */
package app.network;

import java.net.ServerSocket;
import java.util.List;

public class PortUtils {
    /**
     * Bounds only the range scan; preferred ports just need to pass isValidPort.
     */
    public static final int MIN_PORT = 10001;
    public static final int MAX_PORT = 65535;
    public static final String ANY_ADDRESS = "0.0.0.0";
    /**
     * Shared generator that picks where the range scan starts.
     */
    public static final java.util.Random random = new java.util.Random();

    public static boolean isValidPort(int port) {
        return port >= 1 && port <= MAX_PORT;
    }

    /**
     * Non-integral numbers are truncated by intValue, so 8080.9 becomes 8080; strings and null use
     * the fallback.
     */
    public static int toIntOr(Object value, int fallback) {
        if (value instanceof Number) return ((Number) value).intValue();
        return fallback;
    }

    // Returns true when binding the port on all interfaces fails, i.e. the port is taken.
    public static boolean isPortTaken(int port) {
        // Out-of-range ports, including 0, are reported as not taken.
        if (!isValidPort(port)) return false;
        try (ServerSocket serverSocket = new ServerSocket()) {
            serverSocket.setReuseAddress(false);
            serverSocket.bind(new java.net.InetSocketAddress(java.net.InetAddress.getByName(ANY_ADDRESS), port));
            return false;
        } catch (Exception ignored) {
            return true;
        }
    }

    public static boolean isPortFreeOnLoopback(int port) {
        try (java.net.ServerSocket socket = new java.net.ServerSocket()) {
            socket.setReuseAddress(false);
            socket.bind(new java.net.InetSocketAddress(java.net.InetAddress.getByName("127.0.0.1"), port));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean isPreferredPortTaken(Object port) {
        // Non-numeric input becomes 0, which isPortTaken always reports as not taken.
        return isPortTaken(toIntOr(port, 0));
    }

    public static int findFreePort(Object min, Object max) {
        return findFreePortPreferred(min, max, null);
    }

    public static int findFreePortPreferred(Object min, Object max, Object preferred) {
        return findFreePortInRange(min, max, preferred, null);
    }

    public static int findFreePortInRange(Object min, Object max, Object preferred, Object exclude) {
        java.util.Set<Integer> excludedPorts = parsePortSet(exclude);
        if (preferred instanceof List) {
            for (Object value : (List<?>) preferred) {
                int port = toIntOr(value, -1);
                if (!isValidPort(port) || excludedPorts.contains(port)) continue;
                if (isPortFreeOnLoopback(port)) return port;
            }
        }

        int rangeMin = toIntOr(min, MIN_PORT);
        int rangeMax = toIntOr(max, MAX_PORT);
        rangeMin = Math.max(rangeMin, MIN_PORT);
        rangeMax = Math.min(rangeMax, MAX_PORT);
        // Returns 0 when the clamped range is empty, for example max 5000 gives 10001..5000; 0
        // also means no free port was found.
        if (rangeMin > rangeMax) return 0;

        // Scan the whole range once, starting at a random offset.
        int span = rangeMax - rangeMin + 1;
        int start = rangeMin + random.nextInt(span);
        for (int i = 0; i < span; i++) {
            // Wraps around the range; for example with range 10001..10005 and start 10004 it
            // visits 10004, 10005, 10001, 10002, 10003.
            int port = rangeMin + ((start - rangeMin + i) % span);
            if (excludedPorts.contains(port)) continue;
            if (isPortFreeOnLoopback(port)) return port;
        }
        return 0;
    }

    public static int findAvailablePort() {
        return findFreePort(MIN_PORT, MAX_PORT);
    }

    /**
     * Non-list input yields an empty set; invalid or non-numeric entries are ignored and
     * duplicates collapse.
     */
    public static java.util.Set<Integer> parsePortSet(Object value) {
        java.util.Set<Integer> ports = new java.util.HashSet<>();
        if (!(value instanceof List)) return ports;
        for (Object item : (List<?>) value) {
            int port = toIntOr(item, -1);
            if (isValidPort(port)) ports.add(port);
        }
        return ports;
    }
}
