/*
 * Implements the string cipher with a repeating-key XOR: encode XORs the UTF-8 bytes of the text
 * and decode reverses it, since XORing twice with the same key restores the input.
 */
package com.velvidex.raybox;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class XorCipher implements Ciphers.StringCipher {

    // XORs a copy of raw with the key repeated over its length.
    public static byte[] xor(byte[] raw, byte[] ext) {
        if (raw == null) return new byte[0];
        byte[] out = Arrays.copyOf(raw, raw.length);
        // A null or empty key returns the unchanged copy; the input array itself is never
        // modified.
        if (ext == null || ext.length == 0) return out;
        int len = ext.length;
        int k = 0;
        for (int i = 0; i < out.length; i++) {
            // k wraps to 0 at the key length, so with a 2-byte key, bytes 0, 1, 2, 3 use key bytes
            // 0, 1, 0, 1.
            if (k >= len) k = 0;
            out[i] ^= ext[k++];
        }
        return out;
    }

    @Override
    public boolean isValid(String authToken) {
        // Accepts only tokens longer than two characters, so "abc" passes and "ab" fails.
        return (authToken != null && authToken.length() > 2);
    }

    @Override
    public String decode(byte[] hex, byte[] token) {
        if (hex == null || hex.length == 0) return "";
        return new String(xor(hex, token), StandardCharsets.UTF_8);
    }

    @Override
    public byte[] encode(String plainText, byte[] token) {
        if (plainText == null || plainText.isEmpty()) {
            return plainText == null ? new byte[0] : plainText.getBytes(StandardCharsets.UTF_8);
        }
        return xor(plainText.getBytes(StandardCharsets.UTF_8), token);
    }
}
