package com.velvidex.raybox.client.reflection.android.content;

import android.content.IntentFilter;
import android.util.ArraySet;

import com.velvidex.raybox.ClassResolver;
import com.velvidex.raybox.ReflectField;

import java.util.List;

/**
 * A second view of IntentFilter in which mActions is typed as an ArraySet; pick the view that
 * matches the field's runtime type.
 */
public class IntentFilterURef {
    public static Class TYPE = ClassResolver.resolve(IntentFilterURef.class, IntentFilter.class);
    public static ReflectField<ArraySet<String>> mActions;
    public static ReflectField<List<String>> mCategories;
}
