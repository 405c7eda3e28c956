/*
 * Targets the same IntentFilter fields as IntentFilterRef. The two holders differ only in that
 * mActions is declared here as an ArraySet of strings.
 */
package com.velvidex.raybox.client.reflection.android.content;

import android.content.IntentFilter;
import android.util.ArraySet;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;

import java.util.List;

public class IntentFilterURef {
    public static Class TYPE = StaticFieldInitializer.initStaticFields(IntentFilterURef.class, IntentFilter.class);
    public static ReflectField<ArraySet<String>> mActions;
    public static ReflectField<List<String>> mCategories;
}
