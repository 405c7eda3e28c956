/*
 * Declares a reflective constructor and long-valued fields for StorageStats, so a StorageStats
 * object with chosen cache, code and data byte counts can be built and then filled field by field.
 */
package com.velvidex.raybox.client.reflection.android.app.usage;

import android.app.usage.StorageStats;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectConstructor;
import com.velvidex.raybox.ReflectField;

public class StorageStatsRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(StorageStatsRef.class, StorageStats.class);

    public static ReflectConstructor<StorageStats> ctor;
    public static ReflectField<Long> cacheBytes;
    public static ReflectField<Long> codeBytes;
    public static ReflectField<Long> dataBytes;

}
