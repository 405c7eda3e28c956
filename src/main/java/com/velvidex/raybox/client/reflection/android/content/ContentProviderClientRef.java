/*
 * Declares a reflective constructor for ContentProviderClient and a handle to its mContentProvider
 * interface field.
 */
package com.velvidex.raybox.client.reflection.android.content;

import android.content.ContentProviderClient;
import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.FieldNames;
import com.velvidex.raybox.ReflectConstructor;
import com.velvidex.raybox.ReflectField;

public class ContentProviderClientRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(ContentProviderClientRef.class, ContentProviderClient.class);

    /**
     * Parameter types are given as class names rather than literals, which lets IContentProvider
     * be listed. The order is resolver, provider, boolean.
     */
    @FieldNames({"android.content.ContentResolver", "android.content.IContentProvider", "boolean"})
    public static ReflectConstructor<ContentProviderClient> ctor;

    public static ReflectField<IInterface> mContentProvider;
}
