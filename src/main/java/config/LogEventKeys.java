/*
 * Groups the string keys for log event records, almost all built from a shared "cl_jm_" prefix
 * plus a letter-digit suffix. One file key and one phone key fall outside that suffix pattern.
 * Every field except logKeyA1 is a final constant. The class holds no instance state and no
 * methods, so any class reading these fields sees the same values.
 */
package config;

public class LogEventKeys {
    /**
     * Because these final String fields are compile-time constants, Java copies their values into
     * the classes that use them, so editing one means recompiling those classes too.
     */
    public static final String logKeyA9 = "cl_jm_a9";
    /**
     * Unlike its neighbours this key is not final, so any class can reassign it at runtime; read
     * the field each time instead of keeping a copy.
     */
    public static String logKeyA1 = "cl_jm_a1";
    public static final String logKeyB1 = "cl_jm_b1";
    public static final String logKeyC1 = "cl_jm_c1";
    public static final String logKeyD1 = "cl_jm_d1";
    public static final String logKeyE1 = "cl_jm_e1";
    public static final String logKeyF1 = "cl_jm_f1";
    public static final String logKeyA2 = "cl_jm_a2";
    public static final String logKeyC2 = "cl_jm_c2";
    public static final String logKeyD2 = "cl_jm_d2";
    public static final String logKeyE2 = "cl_jm_e2";
    public static final String logKeyF2 = "cl_jm_f2";
    public static final String logKeyA3 = "cl_jm_a3";
    public static final String logKeyB3 = "cl_jm_b3";
    public static final String logKeyC3 = "cl_jm_c3";
    public static final String logKeyD3 = "cl_jm_d3";
    public static final String logKeyE3 = "cl_jm_e3";
    public static final String logKeyF3 = "cl_jm_f3";
    public static final String logKeyA4 = "cl_jm_a4";
    public static final String logKeyB4 = "cl_jm_b4";
    public static final String logKeyC4 = "cl_jm_c4";
    public static final String logKeyD4 = "cl_jm_d4";
    public static final String logKeyE4 = "cl_jm_e4";
    public static final String logKeyF4 = "cl_jm_f4";
    public static final String logKeyA5 = "cl_jm_a5";
    public static final String logKeyB5 = "cl_jm_b5";
    public static final String logKeyC5 = "cl_jm_c5";
    public static final String logKeyD5 = "cl_jm_d5";
    public static final String logKeyE5 = "cl_jm_e5";
    public static final String logKeyF5 = "cl_jm_f5";
    public static final String logKeyA6 = "cl_jm_a6";
    public static final String logKeyB6 = "cl_jm_b6";
    public static final String logKeyC6 = "cl_jm_c6";
    public static final String logKeyD6 = "cl_jm_d6";
    public static final String logKeyE6 = "cl_jm_e6";
    public static final String logKeyF6 = "cl_jm_f6";
    public static final String logKeyA7 = "cl_jm_a7";
    public static final String logKeyB7 = "cl_jm_b7";
    public static final String logKeyC7 = "cl_jm_c7";
    public static final String logKeyD7 = "cl_jm_d7";
    public static final String logKeyE7 = "cl_jm_e7";
    public static final String logKeyF7 = "cl_jm_f7";
    public static final String logKeyA8 = "cl_jm_a8";
    public static final String logKeyB8 = "cl_jm_b8";
    public static final String logKeyC9 = "cl_jm_c9";
    public static final String logKeyD9 = "cl_jm_d9";
    public static final String logKeyE9 = "cl_jm_e9";
    public static final String logKeyF8 = "cl_jm_f8";
    public static final String logKeyD8 = "cl_jm_d8";
    public static final String logKeyE8 = "cl_jm_e8";
    public static final String logKeyB9 = "cl_jm_b9";
    /**
     * Holds the same text as SdkConfig.fileKey, so the two names refer to one key string; changing
     * one without the other would make them disagree.
     */
    public static final String logKeyFile = "cl_jm_file";
    public static final String logKeyB2 = "cl_jm_b2";
    /**
     * This is the only key in the class without the cl_jm_ prefix.
     */
    public static final String securityPhoneKey = "securityphone";
}
