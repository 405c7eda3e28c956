package unnamed;

import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Routes for the tun: networks that go through the VPN (included) and networks kept outside it
 * (excluded). getEntries() gives the included networks with the excluded ones cut out, as the VPN
 * builder can only add routes.
 */
public class RouteTable {
    private final List<RouteEntry> entries = new ArrayList<>();

    public void add(IpAddressMask mask, boolean included) {
        entries.add(new RouteEntry(mask, included));
    }

    public void addRoute(Inet6Address address, int prefix, boolean included) {
        entries.add(new RouteEntry(new BigInteger(1, address.getAddress()), prefix, included, true));
    }

    public void clear() {
        entries.clear();
    }

    public Collection<RouteEntry> getEntries() {
        List<RouteEntry> result = new ArrayList<>();
        for (RouteEntry entry : entries) {
            if (entry.included) {
                cut(entry, result);
            }
        }
        return result;
    }

    /** Adds the parts of route that no excluded entry covers. */
    private void cut(RouteEntry route, List<RouteEntry> result) {
        for (RouteEntry excluded : entries) {
            if (excluded.included || excluded.ipv6 != route.ipv6 || !excluded.overlaps(route)) {
                continue;
            }
            if (excluded.prefixLength <= route.prefixLength) {
                return;
            }
            RouteEntry[] halves = route.split();
            cut(halves[0], result);
            cut(halves[1], result);
            return;
        }
        result.add(route);
    }

    public static class RouteEntry {
        public final BigInteger network;
        public final int prefixLength;
        public final boolean included;
        public final boolean ipv6;

        public RouteEntry(IpAddressMask mask, boolean included) {
            this(BigInteger.valueOf(mask.getInt()), mask.prefix, included, false);
        }

        RouteEntry(BigInteger address, int prefixLength, boolean included, boolean ipv6) {
            int bits = ipv6 ? 128 : 32;
            this.network = address.shiftRight(bits - prefixLength).shiftLeft(bits - prefixLength);
            this.prefixLength = prefixLength;
            this.included = included;
            this.ipv6 = ipv6;
        }

        private int bits() {
            return ipv6 ? 128 : 32;
        }

        private BigInteger last() {
            return network.add(BigInteger.ONE.shiftLeft(bits() - prefixLength)).subtract(BigInteger.ONE);
        }

        public boolean overlaps(RouteEntry other) {
            return ipv6 == other.ipv6 && network.compareTo(other.last()) <= 0 && other.network.compareTo(last()) <= 0;
        }

        RouteEntry[] split() {
            BigInteger upper = network.add(BigInteger.ONE.shiftLeft(bits() - prefixLength - 1));
            return new RouteEntry[]{
                    new RouteEntry(network, prefixLength + 1, included, ipv6),
                    new RouteEntry(upper, prefixLength + 1, included, ipv6)};
        }

        public String getIpv4Address() {
            return IpAddressMask.toText(network.longValue());
        }

        public String getIpv6Address() {
            byte[] raw = network.toByteArray();
            byte[] bytes = new byte[16];
            int copy = Math.min(16, raw.length);
            System.arraycopy(raw, raw.length - copy, bytes, 16 - copy, copy);
            try {
                return InetAddress.getByAddress(bytes).getHostAddress();
            } catch (UnknownHostException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String toString() {
            return (ipv6 ? getIpv6Address() : getIpv4Address()) + "/" + prefixLength;
        }
    }
}
