/*
 * Mirrors the hidden PackageParser and its nested types by name, so that an APK file can be parsed
 * and the parsed package read field by field. The outer class binds the parser entry points. The
 * nested holders bind the package object, its signing details, each component kind, intent filters
 * and the lightweight ApkLite result. Every holder carries its own CLASS, and Java initializes a
 * nested class only on first use, so touching one holder does not resolve the others. Parsed
 * objects come back typed Object and are read through these holders.
 */
package com.velvidex.raybox.client.reflection.android.content.pm;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.FieldNames;
import com.velvidex.raybox.MethodInvoker;
import com.velvidex.raybox.ReflectConstructor;
import com.velvidex.raybox.ReflectField;
import com.velvidex.raybox.StaticMethod;
import com.velvidex.raybox.StaticServiceRef;

import java.io.File;
import java.util.ArrayList;

public class PackageParserRef {
	public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(PackageParserRef.class, "android.content.pm.PackageParser");

	public static @FieldNames({"android.content.pm.PackageParser$Package", "int", "android.content.pm.PackageUserState"})
	StaticMethod<ApplicationInfo> generateApplicationInfo;

	/**
	 * Static, unlike parsePackage below, which is an instance method on the platform and so needs
	 * a PackageParser object, for example one from ctor. Both take the APK File and an int flags
	 * value.
	 */
	public static @ConstructorParamTypes({File.class, int.class})
	StaticMethod<Object> parseApkLite;

	public static @ConstructorParamTypes({File.class, int.class})
	MethodInvoker<Object> parsePackage;

	/**
	 * collectCertificates taking the package and int flags.
	 */
	public static class ORef {
		/**
		 * Binds the same PackageParser class again, in a holder of its own, because one field can
		 * name only one of the two collectCertificates overloads.
		 */
		public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ORef.class, "android.content.pm.PackageParser");

		public static @FieldNames({"android.content.pm.PackageParser$Package", "int"})
		StaticMethod<Void> collectCertificates;
	}

	/**
	 * collectCertificates taking the package and a boolean.
	 */
	public static class PieRef {
		/**
		 * Second holder on PackageParser, for the other collectCertificates overload. A caller
		 * uses whichever overload the running platform has.
		 */
		public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(PieRef.class, "android.content.pm.PackageParser");
		public static @FieldNames({"android.content.pm.PackageParser$Package", "boolean"})
		StaticMethod<Void> collectCertificates;
	}

	public static ReflectConstructor<Object> ctor;

	/**
	 * Reads fields of a parsed PackageParser$Package. The component lists are ArrayList<Object>
	 * because their element types are hidden. Each element is read through the matching holder
	 * below, for example an element of activities through ActivityRef.
	 */
	public static class PackageRef {
		public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(PackageRef.class, "android.content.pm.PackageParser$Package");
		public static ReflectField<ApplicationInfo> applicationInfo;
		public static ReflectField<Object> mExtras;
		public static ReflectField<String> packageName;
		public static ReflectField<ArrayList<String>> requestedPermissions;
		public static ReflectField<ArrayList<Object>> permissions;
		public static ReflectField<ArrayList<Object>> permissionGroups;
		public static ReflectField<ArrayList<Object>> activities;
		public static ReflectField<ArrayList<Object>> receivers;
		public static ReflectField<ArrayList<Object>> providers;
		public static ReflectField<ArrayList<Object>> services;
		public static ReflectField<ArrayList<Object>> instrumentation;

		public static ReflectField<Signature[]> mSignatures;
		public static ReflectField<ArrayList<ConfigurationInfo>> configPreferences;
		public static ReflectField<ArrayList<FeatureInfo>> reqFeatures;
		public static ReflectField<ArrayList<String>> protectedBroadcasts;
		public static ReflectField<Integer> mVersionCode;
		public static ReflectField<String> mVersionName;
		public static ReflectField<String> mSharedUserId;
		public static ReflectField<Integer> mSharedUserLabel;
		public static ReflectField<Bundle> mAppMetaData;

		public static ReflectField<Boolean> use32bitAbi;
		public static ReflectField<Integer> mPreferredOrder;

		/**
		 * Holds a hidden SigningDetails object, read through SigningDetailsRef, while
		 * mSigningDetails's neighbour mSignatures holds a plain Signature[]. Both are declared, so
		 * either form can be read.
		 */
		public static ReflectField<Object> mSigningDetails;

		public static ReflectField<String> baseCodePath;
		public static ReflectField<String[]> splitCodePaths;
		public static ReflectField<String[]> splitNames;
		public static ReflectField<ArrayList<String>> usesLibraries;
		public static ReflectField<ArrayList<String>> usesOptionalLibraries;
	}

	public static class SigningDetailsRef {
		/**
		 * Declared above CLASS. Because it has no initializer, Java never resets it after the
		 * CLASS initializer runs. An explicit initializer such as = null on any field here would
		 * run in textual order and could overwrite what the CLASS call stored.
		 */
		public static ReflectConstructor<Object> ctor;
		public static Class<?> CLASS =
				StaticFieldInitializer.initStaticFieldsByName(SigningDetailsRef.class, "android.content.pm.PackageParser$SigningDetails");
		public static ReflectField<Signature[]> signatures;
		public static ReflectField<Signature[]> pastSigningCertificates;
		public static MethodInvoker<Boolean> hasPastSigningCertificates;

		/**
		 * Declared as StaticServiceRef rather than ReflectField, so it is read without a
		 * SigningDetails instance.
		 */
		public static StaticServiceRef<Object> UNKNOWN;
	}

	/**
	 * Fields shared by every parsed component: its intent filters as a raw ArrayList, read item by
	 * item with IntentInfoRef or ActivityIntentInfoRef; its class name; its meta-data; and the
	 * owning Package, which PackageRef reads.
	 */
	public static class ComponentRef {
		public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ComponentRef.class, "android.content.pm.PackageParser$Component");

		public static ReflectField<ArrayList> intents;
		public static ReflectField<String> className;
		public static ReflectField<Bundle> metaData;
		public static ReflectField<Object> owner;
		public static MethodInvoker<ComponentName> getComponentName;
	}

	/**
	 * Each subclass holder hides CLASS with its own. Initializing ActivityRef first initializes
	 * ComponentRef, so ComponentRef binds against PackageParser$Component before info is bound
	 * here. A read such as ActivityRef.intents resolves to ComponentRef's field, so the inherited
	 * members are the same objects for every subclass.
	 */
	public static class ActivityRef extends ComponentRef {
		public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ActivityRef.class, "android.content.pm.PackageParser$Activity");

		public static ReflectField<ActivityInfo> info;
	}

	public static class ServiceRef extends ComponentRef {
		public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ServiceRef.class, "android.content.pm.PackageParser$Service");

		public static ReflectField<ServiceInfo> info;
	}

	public static class ProviderRef extends ComponentRef {
		public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ProviderRef.class, "android.content.pm.PackageParser$Provider");

		public static ReflectField<ProviderInfo> info;
	}

	public static class InstrumentationRef extends ComponentRef {
		public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(InstrumentationRef.class, "android.content.pm.PackageParser$Instrumentation");

		public static ReflectField<InstrumentationInfo> info;
	}

	public static class PermissionGroupRef extends ComponentRef {
		public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(PermissionGroupRef.class, "android.content.pm.PackageParser$PermissionGroup");

		public static ReflectField<PermissionGroupInfo> info;
	}

	public static class PermissionRef extends ComponentRef {
		public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(PermissionRef.class, "android.content.pm.PackageParser$Permission");

		public static ReflectField<PermissionInfo> info;
	}

	/**
	 * Fields of a parsed intent filter. labelRes, icon, logo and banner are resource ids, where 0
	 * means none is set.
	 */
	public static class IntentInfoRef {
		public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IntentInfoRef.class, "android.content.pm.PackageParser$IntentInfo");
		public static ReflectField<Boolean> hasDefault;
		public static ReflectField<Integer> labelRes;
		public static ReflectField<CharSequence> nonLocalizedLabel;
		public static ReflectField<Integer> icon;
		public static ReflectField<Integer> logo;
		public static ReflectField<Integer> banner;
		public static ReflectField<Integer> preferred;
	}

	/**
	 * Points back to the parsed Activity object that owns this filter, which ActivityRef can read.
	 */
	public static class ActivityIntentInfoRef extends IntentInfoRef {
		public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ActivityIntentInfoRef.class, "android.content.pm.PackageParser$ActivityIntentInfo");

		public static ReflectField<Object> activity;
	}

	/**
	 * Fields of the object that parseApkLite returns. Only the package name, the split name and
	 * the 32-bit ABI flag are read, without building a full Package.
	 */
	public static class ApkLiteRef {
		public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ApkLiteRef.class, "android.content.pm.PackageParser$ApkLite");
		public static ReflectField<String> packageName;
		public static ReflectField<String> splitName;
		public static ReflectField<Boolean> use32bitAbi;
	}
}
