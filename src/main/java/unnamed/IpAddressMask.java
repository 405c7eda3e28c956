package unnamed;

/** An IPv4 network: address and prefix length, from a netmask or a prefix. */
public class IpAddressMask {
    public String address;
    public int prefix;

    public IpAddressMask(String address, String mask) {
        this.address = address;
        this.prefix = prefixOf(toLong(mask));
    }

    public IpAddressMask(String address, int prefix) {
        this.address = address;
        this.prefix = prefix;
    }

    static long toLong(String ipv4) {
        String[] parts = ipv4.split("\\.");
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (Integer.parseInt(parts[i]) & 0xff);
        }
        return value;
    }

    static String toText(long value) {
        return ((value >> 24) & 0xff) + "." + ((value >> 16) & 0xff) + "." + ((value >> 8) & 0xff) + "." + (value & 0xff);
    }

    /** Leading one bits of the netmask, e.g. 255.255.255.0 gives 24. */
    static int prefixOf(long mask) {
        int bits = 0;
        while (bits < 32 && (mask & (1L << (31 - bits))) != 0) {
            bits++;
        }
        return bits;
    }

    public long getInt() {
        return toLong(address);
    }

    /** Clears the host bits; true when the address had any set. */
    public boolean normalize() {
        long mask = prefix == 0 ? 0 : (0xffffffffL << (32 - prefix)) & 0xffffffffL;
        long value = getInt();
        if ((value & mask) == value) {
            return false;
        }
        address = toText(value & mask);
        return true;
    }

    @Override
    public String toString() {
        return address + "/" + prefix;
    }
}
