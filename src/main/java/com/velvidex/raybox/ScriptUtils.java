package com.velvidex.raybox;

import java.security.MessageDigest;

public class ScriptUtils {
    /**
     * Lower-case hex SHA-256 of the UTF-8 bytes; "" if the digest is unavailable.
     */
    public static String sha256Hex(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A string decoder of the hidden names: it decodes nothing and returns its input.
     */
    public static String base64Decode(String encoded) {
        return encoded;
    }
}
