/*
 * Holds a parsed package's components, permissions, application info and version details in a form
 * that can be sent through a Parcel. Each component wrapper is built in one of two ways: from a
 * reflected parser object, with fields copied through PackageParserRef accessors, or from a
 * Parcel. Its intent filters are wrapped the same two ways, using constructors found by reflection
 * from their signatures. The stream carries no field tags, so writeToParcel and the Parcel
 * constructor must handle exactly the same fields in the same order. Each component writes its own
 * info first and then the shared name, metadata and filter block from ComponentInfo2.
 */
package com.velvidex.raybox.core.vo;

import android.content.ComponentName;
import android.content.IntentFilter;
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
import android.os.Parcel;
import android.os.Parcelable;

import com.velvidex.raybox.client.reflection.android.content.pm.PackageParserRef;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class RxPackage implements Parcelable {

    public static final Creator<RxPackage> CREATOR = new Creator<RxPackage>() {
        @Override
        public RxPackage createFromParcel(Parcel in) {
            return new RxPackage(in);
        }

        @Override
        public RxPackage[] newArray(int size) {
            return new RxPackage[size];
        }
    };

    public ArrayList<ActivityComponent> activities;
    /**
     * Receivers reuse the ActivityComponent wrapper because, like activities, each one carries an
     * ActivityInfo.
     */
    public ArrayList<ActivityComponent> receivers;
    public ArrayList<ProviderComponent> providers;
    public ArrayList<ServiceComponent> services;
    public ArrayList<InstrumentationComponent> instrumentation;

    public ArrayList<String> requestedPermissions;
    public ArrayList<String> protectedBroadcasts;

    public ArrayList<PermissionComponent> permissions;
    public ArrayList<PermissionGroupComponent> permissionGroups;
    public ApplicationInfo applicationInfo;


    public int mVersionCode;
    public String mVersionName;
    public String mSharedUserId;
    public int mSharedUserLabel;
    public Signature[] mSignatures;
    public Signature[] mPastSigningCertificates;

    public ArrayList<String> usesLibraries;
    public ArrayList<String> usesOptionalLibraries;
    public ArrayList<FeatureInfo> reqFeatures;
    public ArrayList<ConfigurationInfo> configPreferences;

    public String baseCodePath;
    public String[] splitCodePaths;
    public String[] splitNames;

    public Object mExtras;


    public String packageName;
    public boolean use32bitAbi;
    public int mPreferredOrder;
    public Bundle mAppMetaData;
    public XposedModule xposedModule;


    /**
     * The description, minimum version and official flag travel in that order, with the flag sent
     * as an int.
     */
    public static class XposedModule implements Parcelable {
        public String desc;
        public int minVersion;
        public boolean isOfficial;

        public static final Creator<XposedModule> CREATOR = new Creator<XposedModule>() {
            @Override
            public XposedModule createFromParcel(Parcel in) {
                return new XposedModule(in);
            }

            @Override
            public XposedModule[] newArray(int size) {
                return new XposedModule[size];
            }
        };

        public XposedModule() {
        }

        public XposedModule(Parcel in) {
            desc = in.readString();
            minVersion = in.readInt();
            // Only an int of exactly 1 reads back as true; 0 or any other value gives false.
            isOfficial = in.readInt() == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(desc);
            dest.writeInt(minVersion);
            dest.writeInt(isOfficial ? 1 : 0);
        }
    }


    /**
     * Every list stays null here, but writeToParcel calls size() on the seven component lists, so
     * they must be set before an instance built this way is written.
     */
    @SuppressWarnings("unchecked")
    public RxPackage() {

    }

    /**
     * Reads the seven counted component lists and then the remaining fields, in exactly the order
     * writeToParcel writes them; moving any read shifts every later field. Each block reads a
     * count N followed by N records, so a count of 2 followed by two ActivityComponent records
     * gives a two-element activities list.
     */
    @SuppressWarnings("unchecked")
    public RxPackage(Parcel in) {
        {
            int N = in.readInt();
            activities = new ArrayList<>(N);
            while (N-- > 0) {
                activities.add(new ActivityComponent(in));
            }
        }

        {
            int N = in.readInt();
            receivers = new ArrayList<>(N);
            while (N-- > 0) {
                receivers.add(new ActivityComponent(in));
            }
        }

        {
            int N = in.readInt();
            providers = new ArrayList<>(N);
            while (N-- > 0) {
                providers.add(new ProviderComponent(in));
            }
        }

        {
            int N = in.readInt();
            services = new ArrayList<>(N);
            while (N-- > 0) {
                services.add(new ServiceComponent(in));
            }
        }

        {
            int N = in.readInt();
            instrumentation = new ArrayList<>(N);
            while (N-- > 0) {
                instrumentation.add(new InstrumentationComponent(in));
            }
        }

        {
            int N = in.readInt();
            permissions = new ArrayList<>(N);
            while (N-- > 0) {
                permissions.add(new PermissionComponent(in));
            }
        }

        {
            int N = in.readInt();
            permissionGroups = new ArrayList<>(N);
            while (N-- > 0) {
                permissionGroups.add(new PermissionGroupComponent(in));
            }
        }

        // createStringArrayList gives null when the writer passed a null list, so these fields may
        // be null after reading.
        requestedPermissions = in.createStringArrayList();
        protectedBroadcasts = in.createStringArrayList();
        applicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        mAppMetaData = in.readBundle();
        packageName = in.readString();
        mPreferredOrder = in.readInt();
        mVersionName = in.readString();
        mSharedUserId = in.readString();
        usesLibraries = in.createStringArrayList();
        mVersionCode = in.readInt();
        mSharedUserLabel = in.readInt();
        configPreferences = in.createTypedArrayList(ConfigurationInfo.CREATOR);
        reqFeatures = in.createTypedArrayList(FeatureInfo.CREATOR);
        // A null module written by writeParcelable reads back as null here.
        xposedModule = in.readParcelable(XposedModule.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each component list is written as its size followed by every element's own record; a null
     * list throws NullPointerException at size().
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(activities.size());
        for (ActivityComponent a : activities) {
            a.writeToParcel(dest, flags);
        }

        dest.writeInt(receivers.size());
        for (ActivityComponent a : receivers) {
            a.writeToParcel(dest, flags);
        }

        dest.writeInt(providers.size());
        for (ProviderComponent a : providers) {
            a.writeToParcel(dest, flags);
        }

        dest.writeInt(services.size());
        for (ServiceComponent a : services) {
            a.writeToParcel(dest, flags);
        }

        dest.writeInt(instrumentation.size());
        for (InstrumentationComponent a : instrumentation) {
            a.writeToParcel(dest, flags);
        }

        dest.writeInt(permissions.size());
        for (PermissionComponent a : permissions) {
            a.writeToParcel(dest, flags);
        }

        dest.writeInt(permissionGroups.size());
        for (PermissionGroupComponent a : permissionGroups) {
            a.writeToParcel(dest, flags);
        }

        // This tail must stay in the same order as the reads that follow the component lists in
        // the Parcel constructor.
        dest.writeStringList(requestedPermissions);
        dest.writeStringList(protectedBroadcasts);
        dest.writeParcelable(applicationInfo, flags);
        dest.writeBundle(mAppMetaData);
        dest.writeString(packageName);
        dest.writeInt(mPreferredOrder);
        dest.writeString(mVersionName);
        dest.writeString(mSharedUserId);
        dest.writeStringList(usesLibraries);
        dest.writeInt(mVersionCode);
        dest.writeInt(mSharedUserLabel);
        dest.writeTypedList(configPreferences);
        dest.writeTypedList(reqFeatures);
        dest.writeParcelable(xposedModule, flags);
    }

    /**
     * Holds the fields that every component kind shares; II is the filter wrapper type, and its
     * class needs public constructors taking Object and Parcel, because both are looked up with
     * getConstructor.
     */
    public static class ComponentInfo2<II extends RxPackage.RxIntentInfo> {

        /**
         * No constructor here fills owner, yet getComponentName reads its package name, so owner
         * must be set before that call whenever className is non-null.
         */
        public RxPackage owner;
        public String className;
        public Bundle metaData;
        public ArrayList<II> intents;
        public ComponentName componentName;

        public ComponentInfo2() {
        }

        /**
         * Copies the class name, metadata and intent list from the parser object and wraps each
         * raw filter through filterClass's Object constructor. A filter whose wrapping throws is
         * logged and left out, so intents can end up shorter than the source list. A null source
         * list leaves intents null.
         */
        @SuppressWarnings("unchecked")
        public ComponentInfo2(Class<II> filterClass, Object ref) {
            className = PackageParserRef.ComponentRef.className.get(ref);
            metaData = PackageParserRef.ComponentRef.metaData.get(ref);
            ArrayList list = PackageParserRef.ComponentRef.intents.get(ref);
            if (list != null) {
                intents = new ArrayList<>(list.size());
                for (Object item : list) {
                    try {
                        intents.add(filterClass.getConstructor(Object.class).newInstance(item));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Reads the block that writeToParcel writes: class name, bundle, count, then that many
         * filter records through filterClass's Parcel constructor. If the constructor lookup or
         * any record throws, the exception is printed and the loop stops, keeping the entries
         * already added.
         */
        @SuppressWarnings("unchecked")
        public void createFromParcel(Class<II> filterClass, Parcel in) {
            className = in.readString();
            metaData = in.readBundle(Bundle.class.getClassLoader());
            int N = in.readInt();
            intents = new ArrayList<>(N);
            try {
                Constructor<II> constructor = filterClass.getConstructor(Parcel.class);
                while (N-- > 0) {
                    intents.add(constructor.newInstance(in));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The result is cached: the first call with a non-null className builds it from owner's
         * package name, and later calls return that value even if className or owner change. A
         * null className returns null, and the next call tries again.
         */
        public ComponentName getComponentName() {
            if (componentName != null) {
                return componentName;
            }
            if (className != null) {
                componentName = new ComponentName(owner.packageName,
                        className);
            }
            return componentName;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(className);
            dest.writeBundle(metaData);
            // A null intents list is written as a count of 0, so after a round trip it comes back
            // as an empty list rather than null.
            dest.writeInt(intents != null ? intents.size() : 0);
            if (intents != null) {
                for (RxPackage.RxIntentInfo intentInfo : intents) {
                    intentInfo.writeToParcel(dest, flags);
                }
            }
        }
    }


    public static class ActivityComponent extends ComponentInfo2<RxActivityIntentInfo> {
        public ActivityInfo info;

        public ActivityComponent(Object ref) {
            super(RxActivityIntentInfo.class, ref);
            info = PackageParserRef.ActivityRef.info.get(ref);
        }

        /**
         * info has to be read before createFromParcel because writeToParcel writes it ahead of the
         * shared block.
         */
        public ActivityComponent(Parcel in) {
            info = in.readParcelable(ActivityInfo.class.getClassLoader());
            createFromParcel(RxActivityIntentInfo.class, in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The info is always written with flags 0, whatever flags the caller passed; the
            // shared block below still receives the caller's flags.
            dest.writeParcelable(info, 0);
            super.writeToParcel(dest, flags);
        }
    }

    public static class ProviderComponent extends ComponentInfo2<RxProviderIntentInfo> {
        public ProviderInfo info;

        public ProviderComponent(Object ref) {
            super(RxProviderIntentInfo.class, ref);
            info = PackageParserRef.ProviderRef.info.get(ref);
        }

        public ProviderComponent(Parcel in) {
            info = in.readParcelable(ActivityInfo.class.getClassLoader());
            createFromParcel(RxProviderIntentInfo.class, in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(info, 0);
            super.writeToParcel(dest, flags);
        }
    }

    public static class ServiceComponent extends ComponentInfo2<RxServiceIntentInfo> {
        public ServiceInfo info;

        public ServiceComponent(Object ref) {
            super(RxServiceIntentInfo.class, ref);
            info = PackageParserRef.ServiceRef.info.get(ref);
        }

        public ServiceComponent(Parcel in) {
            info = in.readParcelable(ActivityInfo.class.getClassLoader());
            createFromParcel(RxServiceIntentInfo.class, in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(info, 0);
            super.writeToParcel(dest, flags);
        }
    }

    /**
     * Instrumentation, permission and permission group components use the plain RxIntentInfo
     * wrapper for any filters in their parser objects.
     */
    public static class InstrumentationComponent extends ComponentInfo2<RxIntentInfo> {
        public InstrumentationInfo info;

        public InstrumentationComponent(Object ref) {
            super(RxIntentInfo.class, ref);
            info = PackageParserRef.InstrumentationRef.info.get(ref);
        }


        public InstrumentationComponent(Parcel in) {
            info = in.readParcelable(ActivityInfo.class.getClassLoader());
            createFromParcel(RxIntentInfo.class, in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(info, 0);
            super.writeToParcel(dest, flags);
        }
    }

    public static class PermissionComponent extends ComponentInfo2<RxIntentInfo> {
        public PermissionInfo info;

        public PermissionComponent(Object ref) {
            super(RxIntentInfo.class, ref);
            info = PackageParserRef.PermissionRef.info.get(ref);
        }


        public PermissionComponent(Parcel in) {
            info = in.readParcelable(ActivityInfo.class.getClassLoader());
            createFromParcel(RxIntentInfo.class, in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(info, 0);
            super.writeToParcel(dest, flags);
        }
    }

    public static class PermissionGroupComponent extends ComponentInfo2<RxIntentInfo> {
        public PermissionGroupInfo info;

        public PermissionGroupComponent(Object ref) {
            super(RxIntentInfo.class, ref);
            info = PackageParserRef.PermissionGroupRef.info.get(ref);
        }


        public PermissionGroupComponent(Parcel in) {
            info = in.readParcelable(ActivityInfo.class.getClassLoader());
            createFromParcel(RxIntentInfo.class, in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(info, 0);
            super.writeToParcel(dest, flags);
        }
    }

    /**
     * Wraps one parsed intent filter: it keeps the parser object itself and copies its default
     * flag, label resource, icon, logo, banner and preference out through PackageParserRef.
     */
    public static class RxIntentInfo implements Parcelable {

        /**
         * filter() casts this value to IntentFilter and writeToParcel casts it to Parcelable, so
         * it must be both for those calls to succeed.
         */
        public Object baseFilter;
        public boolean hasDefault;
        public int labelRes;
        public CharSequence nonLocalizedLabel;
        public int icon;
        public int logo;
        public int banner;
        public int preferred;


        public static final Creator<RxIntentInfo> CREATOR = new Creator<RxIntentInfo>() {
            @Override
            public RxIntentInfo createFromParcel(Parcel in) {
                return new RxIntentInfo(in);
            }

            @Override
            public RxIntentInfo[] newArray(int size) {
                return new RxIntentInfo[size];
            }
        };

        public RxIntentInfo(Object ref) {
            baseFilter = ref;
            hasDefault = PackageParserRef.IntentInfoRef.hasDefault.get(ref);
            labelRes = PackageParserRef.IntentInfoRef.labelRes.get(ref);
            CharSequence n = PackageParserRef.IntentInfoRef.nonLocalizedLabel.get(ref);
            if (n != null) nonLocalizedLabel = n;
            icon = PackageParserRef.IntentInfoRef.icon.get(ref);
            logo = PackageParserRef.IntentInfoRef.logo.get(ref);
            banner = PackageParserRef.IntentInfoRef.banner.get(ref);
            preferred = PackageParserRef.IntentInfoRef.preferred.get(ref);
        }

        /**
         * Reads the filter object, then the default flag, then the five ints, matching the order
         * writeToParcel uses.
         */
        public RxIntentInfo(Parcel in) {
            baseFilter = in.readParcelable(RxPackage.class.getClassLoader());
            // The flag travels as a byte, 1 for true and 0 for false; any nonzero byte reads back
            // as true.
            hasDefault = in.readByte() != 0;
            labelRes = in.readInt();
            icon = in.readInt();
            logo = in.readInt();
            banner = in.readInt();
            preferred = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable((Parcelable) baseFilter, flags);
            dest.writeByte((byte) (hasDefault ? 1 : 0));
            dest.writeInt(labelRes);
            dest.writeInt(icon);
            dest.writeInt(logo);
            dest.writeInt(banner);
            dest.writeInt(preferred);
        }

        public IntentFilter filter() {
            return (IntentFilter) baseFilter;
        }
    }

    /**
     * Every filter subclass must keep public constructors taking Object and Parcel, because
     * ComponentInfo2 finds them by reflection; removing either makes the wrapping fail at runtime.
     */
    public static class RxActivityIntentInfo extends RxIntentInfo {
        public ActivityComponent activity;

        public RxActivityIntentInfo(Object ref) {
            super(ref);
        }

        public RxActivityIntentInfo(Parcel in) {
            super(in);
        }
    }

    public static class RxProviderIntentInfo extends RxIntentInfo {
        /**
         * Each provider intent info holds its own owning provider.
         */
        public ProviderComponent provider;

        public RxProviderIntentInfo(Object ref) {
            super(ref);
        }

        public RxProviderIntentInfo(Parcel in) {
            super(in);
        }
    }

    public static class RxServiceIntentInfo extends RxIntentInfo {
        public ServiceComponent service;

        public RxServiceIntentInfo(Object ref) {
            super(ref);
        }

        public RxServiceIntentInfo(Parcel in) {
            super(in);
        }
    }
}
