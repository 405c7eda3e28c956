/*
 * Collects reflection handles into android.widget.RemoteViews: its package, action list and
 * application info fields, a constructor taking ApplicationInfo and int, and four nested action
 * types. Nested classes are found by joining the binary name of RemoteViews with a $ suffix, while
 * RemoteViews itself is passed as a class literal. The isInstance helpers let a caller walking the
 * mActions list tell action kinds apart, and they return false when CLASS is null.
 */
package com.velvidex.raybox.client.reflection.android.widget;

import android.app.PendingIntent;
import android.content.pm.ApplicationInfo;
import android.widget.RemoteViews;

import com.velvidex.raybox.ReflectConstructor;
import com.velvidex.raybox.StaticServiceRef;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;
import com.velvidex.raybox.ConstructorParamTypes;

import java.util.ArrayList;

public class RemoteViewsRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(RemoteViewsRef.class, RemoteViews.class);

    public static class Action {
        /**
         * Binary names of nested classes use $, so this lookup string is, for example,
         * android.widget.RemoteViews$Action.
         */
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Action.class, RemoteViews.class.getName() + "$Action");

        public static ReflectField<Integer> viewId;
    }

    public static class SetOnClickPendingIntent {
        /**
         * @see RemoteViews.SetOnClickPendingIntent
         */
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(SetOnClickPendingIntent .class, RemoteViews.class.getName() + "$SetOnClickPendingIntent");

        public static ReflectField<PendingIntent> pendingIntent;

        /**
         * Checking CLASS for null first gives the caller false instead of a NullPointerException.
         * Class.isInstance also returns false for a null argument, so isInstance(null) is false in
         * every case.
         */
        public static boolean isInstance(Object o) {
            return CLASS != null && CLASS.isInstance(o);
        }
    }

    public static class TextViewDrawableAction {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(TextViewDrawableAction.class, RemoteViews.class.getName() + "$TextViewDrawableAction");
        public static boolean isInstance(Object o) {
            return CLASS != null && CLASS.isInstance(o);
        }
    }

    public static class ReflectionAction {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ReflectionAction .class, RemoteViews.class.getName() + "$ReflectionAction");

        /**
         * STRING and INT are Integer-valued statics of ReflectionAction, in the same type as the
         * type field below.
         */
        public static StaticServiceRef<Integer> STRING;
        public static StaticServiceRef<Integer> INT;

        public static ReflectField<String> methodName;
        public static ReflectField<Integer> type;
        public static ReflectField<Object> value;
        public static boolean isInstance(Object o) {
            return CLASS != null && CLASS.isInstance(o);
        }
    }

    public static ReflectField<String> mPackage;

    /**
     * The element type is Object because the action classes are resolved at run time; the nested
     * isInstance helpers classify each element.
     */
    public static ReflectField<ArrayList<Object>> mActions;


    public static ReflectField<ApplicationInfo> mApplication;

    /**
     * The annotation selects the constructor overload with the parameter list (ApplicationInfo,
     * int).
     */
    @ConstructorParamTypes({ApplicationInfo.class, int.class})
    public static ReflectConstructor<RemoteViews> ctor;
}
