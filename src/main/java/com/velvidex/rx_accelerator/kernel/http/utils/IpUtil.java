/*
 * Converts IPv4 addresses to and from 32-bit values held in a long, and uses that to step
 * addresses, build prefix masks and split an inclusive address range into CIDR blocks. toCidrs
 * walks the range from its start, each time taking the largest aligned block that still fits. It
 * then advances past that block. CidrBlock uses the same masks to report its network and last
 * address. isValidIpv4 is a separate text check of a dotted quad with an optional port.
 */
package com.velvidex.rx_accelerator.kernel.http.utils;

import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class IpUtil
{
    private static final String LOG_TAG = "Tun2Http.IPUtil";

    public static boolean isValidIpv4(String ip) {
        if (ip.isEmpty()) {
            return false;
        }

        String[] ip_port = ip.split(":");
        if (ip_port.length > 1) {
            try {
                int port = Integer.parseInt(ip_port[1]);
                if (port <= 0 || port >= 65536) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }

        // Exactly four numeric parts, each 0..255, are required, so "10.0.0" fails.
        String[] nums = ip_port[0].split("\\.");
        if (nums.length != 4) {
            return false;
        }

        for (int i = 0; i < nums.length; ++i) {
            try {
                int d = Integer.parseInt(nums[i]);
                if (d < 0 || d > 255) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    private static long addressToLong(InetAddress address)
    {
        long result = 0;
        if (address != null)
        {
            byte[] ipAddressInByte = address.getAddress();
            for (byte b : ipAddressInByte)
            {
                result <<= 8;
                result |= b & 0xFF;
            }
        }
        return result;
    }

    public static InetAddress previousAddress(InetAddress address)
    {
        return toInetAddress(addressToLong(address) - 1);
    }

    public static InetAddress nextAddress(InetAddress address)
    {
        return toInetAddress(addressToLong(address) + 1);
    }

    private static long prefixMask(int networkPrefix)
    {
        // Mask to select network prefix
        final long mask = 0xFFFFFFFF00000000L;
        // Shift by network prefix and keep the lower 32 bits
        return (mask >> networkPrefix) & 0xFFFFFFFFL;
    }

    private static InetAddress toInetAddress(long ip)
    {
        try
        {
            byte[] address = new byte[4];
            for (int i = 3; i >= 0; i--)
            {
                // extract the lowest 8 bits
                address[i] = (byte) (ip & 0xFF);
                ip >>= 8;
            }
            return InetAddress.getByAddress(address);
        }
        catch (UnknownHostException e)
        {
            return null;
        }
    }

    /**
     * Produce a list of CIDR blocks that cover an IP range.
     **/
    public static List<CidrBlock> toCidrs(InetAddress startAddr, InetAddress endAddr) throws UnknownHostException {

        List<CidrBlock> cidrs = new ArrayList<>();

        Log.i(LOG_TAG, "toCIDR("+startAddr.getHostAddress()+","+endAddr.getHostAddress()+")");

        /* 构建CIDR */
        long start = addressToLong(startAddr);
        long end = addressToLong(endAddr);
        // An end below the start returns an empty list; the range is inclusive at both ends.
        while (end >= start) {
            // figure out the maximum size of this "block" (power of 2)
            byte maxSize = 32;
            // Lowers the prefix while start is still the network address of the next larger block,
            // ending at the biggest block aligned to start.
            while (maxSize > 0) {
                long mask = prefixMask(maxSize - 1);
                // apply the mask, see if we are still at the starting address
                if ((start & mask) != start) {
                    break;
                }
                maxSize--;
            }

            // ensure the interval isn't too big
            byte x = (byte) (32 - Math.floor((Math.log(end - start + 1) / Math.log(2))));
            // x is the smallest prefix whose block fits the remaining count, and the larger of the
            // two prefixes wins. For 10.0.0.1..10.0.0.10 this yields .1/32, .2/31, .4/30, then
            // .8/31, because .8 alone would allow /29 but only three addresses remain, and finally
            // .10/32.
            if (maxSize < x) {
                maxSize = x;
            }

            // add the CIDR
            cidrs.add(new CidrBlock(toInetAddress(start), maxSize));

            start += Math.pow(2, (32 - maxSize));
        }

        for (CidrBlock cidr : cidrs) {
            Log.i(LOG_TAG, cidr.toString());
        }
        return cidrs;
    }

    public static class CidrBlock implements Comparable<CidrBlock>
    {
        public CidrBlock(InetAddress inetAddress, int prefix)
        {
            this.address = inetAddress;
            this.prefixLength = prefix;
        }

        /**
         * If resolving the text fails, the error is only logged and address stays null with
         * prefixLength 0.
         */
        public CidrBlock(String address, int prefix)
        {
                try
                {
                    this.address = InetAddress.getByName(address);
                    this.prefixLength = prefix;
                }
                catch (UnknownHostException e)
                {
                    Log.e(LOG_TAG, e.toString() + "\n" + Log.getStackTraceString(e));
                }
        }

        public InetAddress address;
        public int prefixLength;

        public InetAddress lastAddress()
        {
            return toInetAddress(((addressToLong(address) & prefixMask(prefixLength)) + (1L << 32 - prefixLength)) - 1);
        }

        public InetAddress networkAddress()
        {
            return toInetAddress((addressToLong(address) & prefixMask(prefixLength)));
        }

        @Override
        public int compareTo(CidrBlock another)
        {
            // Orders by numeric address alone, so blocks with the same address but different
            // prefixes compare equal.
            return Long.valueOf(addressToLong(address)).compareTo(addressToLong(another.address));
        }

        @Override
        public String toString()
        {
            return address.getHostAddress() + "/" + prefixLength + "=" + networkAddress().getHostAddress() + "..." + lastAddress().getHostAddress();
        }
    }

    public static List<CidrBlock> rangeToCidrs(String startIpString, String endIpString) throws UnknownHostException {
        // A literal IP is parsed directly, while a host name here causes a DNS lookup.
        InetAddress startIpAddress = InetAddress.getByName(startIpString);
        InetAddress endIpAddress = InetAddress.getByName(endIpString);
        return toCidrs(startIpAddress, endIpAddress);
    }
}
