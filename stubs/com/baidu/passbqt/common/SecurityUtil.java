// Stand-in for com.baidu.passbqt.common.SecurityUtil of the Baidu Pass SDK (vendor SDK, not served).
package com.baidu.passbqt.common;

import java.security.MessageDigest;

public class SecurityUtil {

    /** MD5 of the bytes as hex, lower case when asked, upper case otherwise. */
    public static String digest(byte[] data, boolean toLowerCase) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return toLowerCase ? sb.toString() : sb.toString().toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }
}
