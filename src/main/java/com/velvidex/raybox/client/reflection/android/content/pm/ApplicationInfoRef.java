/*
 * Exposes hidden fields of the public ApplicationInfo class by reflection. Unlike the by-name
 * holders, the target is passed as a Class object, because ApplicationInfo itself is in the SDK
 * and only these members are not. Each field is read or written on an ApplicationInfo instance.
 */
package com.velvidex.raybox.client.reflection.android.content.pm;

import android.content.pm.SharedLibraryInfo;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;

import java.util.List;

public class ApplicationInfoRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(ApplicationInfoRef.class,
            android.content.pm.ApplicationInfo.class);

    public static ReflectField<String> scanSourceDir;
    public static ReflectField<String> scanPublicSourceDir;
    public static ReflectField<String> primaryCpuAbi;
    public static ReflectField<String> secondaryCpuAbi;
    public static ReflectField<String> nativeLibraryDir;
    public static ReflectField<String> secondaryNativeLibraryDir;

    public static ReflectField<String> nativeLibraryRootDir;

    public static ReflectField<Boolean> nativeLibraryRootRequiresIsa;

    public static ReflectField<String> deviceProtectedDataDir;
    /**
     * Both the Protected and the Encrypted spellings are declared for the credential and the
     * device data directories, so either name can be looked up.
     */
    public static ReflectField<String> credentialEncryptedDataDir;
    public static ReflectField<String> credentialProtectedDataDir;

    public static ReflectField<String> deviceEncryptedDataDir;

    public static ReflectField<List<SharedLibraryInfo>> sharedLibraryInfos;
}
