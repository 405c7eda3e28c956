/*
 * Uses the public Notification and Notification.Builder class literals directly. It exposes three
 * Notification fields and a Builder constructor that takes a Context together with an existing
 * Notification.
 */
package com.velvidex.raybox.client.reflection.android.app;

import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.ReflectConstructor;
import com.velvidex.raybox.ReflectField;

public class NotificationRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(NotificationRef.class, Notification.class);

    public static ReflectField<Icon> mSmallIcon;

    public static ReflectField<Bundle> extras;

    public static ReflectField<String> mChannelId;

    public static class Builder {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(Builder.class, android.app.Notification.Builder.class);

        /**
         * Selects the constructor with parameters (Context, Notification), rather than a by-name
         * lookup, so the typed handle yields a Notification.Builder.
         */
        @ConstructorParamTypes({Context.class, Notification.class})
        public static ReflectConstructor<Notification.Builder> ctor;
    }
}
