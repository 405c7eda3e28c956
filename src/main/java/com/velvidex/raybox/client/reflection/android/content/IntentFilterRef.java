/*
 * Exposes IntentFilter's mActions and mCategories as List<String> fields, so a filter's action and
 * category collections can be read or set reflectively.
 */
package com.velvidex.raybox.client.reflection.android.content;

import android.content.IntentFilter;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;

import java.util.List;

public class IntentFilterRef {
    public static Class TYPE = StaticFieldInitializer.initStaticFields(IntentFilterRef.class, IntentFilter.class);
    public static ReflectField<List<String>> mActions;
    public static ReflectField<List<String>> mCategories;
}
