/*
 * Maps the hidden android.app.ActivityThread and four of its nested classes onto typed reflection
 * handles. Instance fields use ReflectField, instance methods use MethodInvoker, static methods
 * use StaticMethodInvoker, and static fields use StaticServiceRef. Each nested holder resolves its
 * own CLASS from a $-qualified binary name, so Java initializes it separately from the outer
 * holder. The instance handles need an ActivityThread object to act on, which
 * currentActivityThread is declared to return.
 */
package com.velvidex.raybox.client.reflection.android.app;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.FieldNames;
import com.velvidex.raybox.MethodInvoker;
import com.velvidex.raybox.ReflectField;
import com.velvidex.raybox.StaticMethodInvoker;
import com.velvidex.raybox.StaticServiceRef;

import java.util.List;
import java.util.Map;

public class ActivityThreadRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ActivityThreadRef.class, "android.app.ActivityThread");

    public static ReflectField<Instrumentation> mInstrumentation;

    /**
     * Keyed by IBinder. Values are typed Object because the record type is hidden and is reached
     * through the ActivityClientRecord holder below.
     */
    public static ReflectField<Map<IBinder, Object>> mActivities;

    public static ReflectField<Handler> mH;
    public static ReflectField<Map> mProviderMap;

    public static ReflectField<Application> mInitialApplication;

    public static ReflectField<Object> mBoundApplication;

    public static MethodInvoker<IBinder> getApplicationThread;

    public static MethodInvoker<Object> getSystemContext;

    /**
     * The annotation pins this invoker to the overload taking a single IBinder.
     */
    @ConstructorParamTypes(IBinder.class)
    public static MethodInvoker<Object> getLaunchingActivity;

    public static MethodInvoker<Handler> getHandler;

    public static StaticMethodInvoker<Object> currentActivityThread;

    /**
     * Declared with parameter types (IBinder, List, boolean). handleNewIntent below takes the same
     * first two parameters without the trailing boolean.
     */
    @ConstructorParamTypes({IBinder.class, List.class, boolean.class})
    public static MethodInvoker<Void> performNewIntents;

    @ConstructorParamTypes({IBinder.class, List.class})
    public static MethodInvoker<Void> handleNewIntent;

    public static MethodInvoker<Void> sendActivityResult;

    public static StaticMethodInvoker<Object> getPackageManager;

    /**
     * Static ActivityThread fields that hold the package manager and permission manager
     * interfaces, typed Object and IInterface here.
     */
    public static StaticServiceRef<Object> sPackageManager;
    public static StaticServiceRef<IInterface> sPermissionManager;

    /**
     * The six parameter types are given as class-name strings rather than class literals, since
     * android.app.ContentProviderHolder is referred to only by name in this code. The three
     * trailing booleans must stay in this order.
     */
    @FieldNames({"android.content.Context", "android.app.ContentProviderHolder", "android.content.pm.ProviderInfo", "boolean", "boolean", "boolean"})
    public static MethodInvoker<Object> installProvider;

    /**
     * Mirrors ActivityThread$AppBindData, the type of the object that mBoundApplication refers to.
     */
    public static class AppBindDataRef {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(AppBindDataRef.class, "android.app.ActivityThread$AppBindData");

        public static ReflectField<ApplicationInfo> appInfo;

        public static ReflectField<Object> info;

        public static ReflectField<String> processName;
        public static ReflectField<ComponentName> instrumentationName;

        public static ReflectField<List<ProviderInfo>> providers;

    }

    public static class ProviderClientRecord {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ProviderClientRecord.class, "android.app.ActivityThread$ProviderClientRecord");

        public static ReflectField<Object> mHolder;
        public static ReflectField<IInterface> mProvider;
    }

    public static class ActivityClientRecord {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ActivityClientRecord.class, "android.app.ActivityThread$ActivityClientRecord");
        public static ReflectField<Activity> activity;
        public static ReflectField<ActivityInfo> activityInfo;

        public static ReflectField<Object> packageInfo;

        public static ReflectField<IBinder> token;

        public static ReflectField<Intent> intent;

        public static ReflectField<Object> isTopResumedActivity;

    }

    /**
     * Message-code constants of the ActivityThread handler class, of which mH is the instance.
     * They are read as static Integer values.
     */
    public static class H {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(H.class, "android.app.ActivityThread$H");

        public static StaticServiceRef<Integer> LAUNCH_ACTIVITY;
        public static StaticServiceRef<Integer> SCHEDULE_CRASH;
        public static StaticServiceRef<Integer> EXECUTE_TRANSACTION;

    }
}
