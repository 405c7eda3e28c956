/*
 * Provides simple random helpers, each using a fresh java.util.Random per call: strings drawn from
 * selected character groups, and ints from a half-open range.
 */
package com.velvidex.raybox.utils;

import java.util.Random;

import StringDecryptor.ByteDecoder;

public class RandomUtils {
    public static String randomString(int stringLen, boolean useNumber, boolean useUpper, boolean useLower) {
        Random generator = new Random();
        String oriStr = "";
        if (useNumber) oriStr += ByteDecoder.decode(new byte[]{}, new byte[]{});
        if (useUpper) oriStr += ByteDecoder.decode(new byte[]{}, new byte[]{});
        if (useLower) oriStr += ByteDecoder.decode(new byte[]{}, new byte[]{});

        StringBuilder randomStr = new StringBuilder();
        for (int i = 0; i < stringLen; i++) {
            // Each character is drawn uniformly from the concatenated groups, and repeats are
            // allowed. If all three flags are false the pool is empty, and nextInt throws
            // IllegalArgumentException unless stringLen is 0.
            int number = generator.nextInt(oriStr.length());
            char ch = oriStr.charAt(number);
            randomStr.append(ch);
        }
        return randomStr.toString();
    }


    public static int randomInt(int num, int rand) {
        if (num == rand) return num;
        Random random = new Random();
        // The result lies in [num, rand), so randomInt(3, 7) gives 3 to 6. Equal bounds return
        // num, and a rand below num makes nextInt throw.
        return random.nextInt(rand - num) + num;
    }
}
