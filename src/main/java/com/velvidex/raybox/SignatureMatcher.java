/*
 * Compares two signature arrays and returns a PackageManager SIGNATURE_ constant, checking for
 * null arrays first, then length, then content.
 */
package com.velvidex.raybox;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.ArrayList;

public class SignatureMatcher {

    public static int compareSignatures(Signature[] s1, Signature[] s2) {
        // Null means unsigned: both null gives NEITHER_SIGNED, and only the first null gives
        // FIRST_NOT_SIGNED.
        if (s1 == null) {
            return s2 == null
                    ? PackageManager.SIGNATURE_NEITHER_SIGNED
                    : PackageManager.SIGNATURE_FIRST_NOT_SIGNED;
        }
        if (s2 == null) {
            return PackageManager.SIGNATURE_SECOND_NOT_SIGNED;
        }
        // Different lengths never match, even when one array holds all of the other's signatures.
        if (s1.length != s2.length) {
            return PackageManager.SIGNATURE_NO_MATCH;
        }
        if (s1.length == 1) {
            return s1[0].equals(s2[0]) ? PackageManager.SIGNATURE_MATCH : PackageManager.SIGNATURE_NO_MATCH;
        }
        // ArrayList.equals compares element by element in order, so [A, B] against [B, A] gives
        // NO_MATCH.
        ArrayList<Signature> list1 = new ArrayList<>();
        for (Signature signature : s1) {
            list1.add(signature);
        }
        ArrayList<Signature> list2 = new ArrayList<>();
        for (Signature signature : s2) {
            list2.add(signature);
        }
        final boolean matched = list1.equals(list2);
        return matched ? PackageManager.SIGNATURE_MATCH : PackageManager.SIGNATURE_NO_MATCH;
    }
}
