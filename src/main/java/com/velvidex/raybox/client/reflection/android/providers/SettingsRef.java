/*
 * Holds reflection handles for android.provider.Settings, its nested Secure, System and Global
 * classes, and the NameValueCache and ContentProviderHolder types. Each holder's CLASS field is
 * assigned from StaticFieldInitializer, given the holder class and either a target class literal
 * or a class name. The handle fields beside CLASS have no initializer in this file. The Secure
 * cache handle is typed IInterface, while System and Global use Object.
 */
package com.velvidex.raybox.client.reflection.android.providers;

import android.os.IInterface;
import android.provider.Settings;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticServiceRef;
import com.velvidex.raybox.ReflectField;

public class SettingsRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(SettingsRef.class, Settings.class);

    public static class NameValueCacheRef {
        /**
         * Looked up by string name, unlike the Secure, System and Global holders below, which pass
         * class literals.
         */
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(NameValueCacheRef.class,
                "android.provider.Settings$NameValueCache");

        public static ReflectField<Object> mContentProvider;

        public static ReflectField<Object> mProviderHolder;
    }

    public static class ContentProviderHolderRef {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ContentProviderHolderRef.class,
                "android.provider.Settings$ContentProviderHolder");

        /**
         * Typed IInterface, unlike the two Object-typed fields of NameValueCacheRef.
         */
        public static ReflectField<IInterface> mContentProvider;
    }

    public static class SecureRef {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(SecureRef.class, Settings.Secure.class);

        public static StaticServiceRef<IInterface> sNameValueCache;
    }

    public static class SystemRef {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(SystemRef.class, Settings.System.class);

        public static StaticServiceRef<Object> sNameValueCache;
    }

    public static class GlobalRef {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(GlobalRef.class, Settings.Global.class);

        public static StaticServiceRef<Object> sNameValueCache;
    }
}
