package com.velvidex.raybox.client.reflection.android.content;

import android.content.IntentFilter;

import com.velvidex.raybox.ClassResolver;
import com.velvidex.raybox.ReflectField;

import java.util.List;

/**
 * Views IntentFilter with mActions typed as a List.
 */
public class IntentFilterRef {
    public static Class TYPE = ClassResolver.resolve(IntentFilterRef.class, IntentFilter.class);
    public static ReflectField<List<String>> mActions;
    public static ReflectField<List<String>> mCategories;
}
