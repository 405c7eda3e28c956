/*
 * Compares sync extras bundles key by key and copies a PeriodicSync, using the flexTime handle for
 * the value the four-argument constructor does not take.
 */
package com.velvidex.raybox.client.reflection.android.content;

import android.content.PeriodicSync;
import android.os.Bundle;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;

public class PeriodicSyncRef {

    public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(PeriodicSyncRef.class, PeriodicSync.class);
    public static ReflectField<Long> flexTime;


    /**
     * Both bundles must be non-null, since size() is called on each before anything else.
     */
    public static boolean syncExtrasEquals(Bundle b1, Bundle b2) {
        if (b1.size() != b2.size()) {
            return false;
        }
        if (b2.isEmpty()) {
            return true;
        }
        for (String key : b2.keySet()) {
            // This is checked separately because get returns null both for a missing key and for a
            // key mapped to null, which Objects.equals alone would treat as equal.
            if (!b1.containsKey(key)) {
                return false;
            }
            // Equal sizes plus every b2 key being present in b1 means the key sets match, so {a=1}
            // against {a=2} fails only here.
            if (!java.util.Objects.equals(b2.get(key), b1.get(key))) {
                return false;
            }
        }
        return true;
    }

    public static PeriodicSync clone(PeriodicSync sync) {
        PeriodicSync res = new PeriodicSync(sync.account, sync.authority, sync.extras, sync.period);
        // The constructor leaves flex time unset, so it is copied across reflectively.
        flexTime.set(res, flexTime.get(sync));
        return res;
    }
}
