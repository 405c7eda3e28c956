/*
 * Holds short string keys whose values match the suffix of their field names, so keyB1 is "b1" and
 * keyId is "id".
 */
package com.chuanglan.shanyan_sdk.b;

public interface ShanyanConfigKeys {
    /**
     * Interface fields are implicitly public static final, so each key is a compile-time constant
     * that callers can read as ShanyanKeyTable.keyB1 without an instance.
     */
    interface ShanyanKeyTable {
        String keyA1 = "a1";
        String keyA2 = "a2";
        String keyA3 = "a3";
        String keyA4 = "a4";
        String keyB1 = "b1";
        String keyB2 = "b2";
        String keyB3 = "b3";
        String keyB4 = "b4";
        String keyB5 = "b5";
        String keyB6 = "b6";
        String keyB7 = "b7";
        String keyB8 = "b8";
        String keyB9 = "b9";
        String keyBa = "ba";
        String keyBb = "bb";
        String keyBc = "bc";
        String keyBd = "bd";
        String keyBe = "be";
        String keyBf = "bf";
        String keyBg = "bg";
        String keyBh = "bh";
        String keyBi = "bi";
        String keyBj = "bj";
        String keyBk = "bk";
        String keyBl = "bl";
        String keyBm = "bm";
        String keyBp = "bp";
        String keyI1 = "i1";
        String keyI4 = "i4";
        String keyI7 = "i7";
        String keyI8 = "i8";
        String keyI9 = "i9";
        String keyId = "id";
    }
}
