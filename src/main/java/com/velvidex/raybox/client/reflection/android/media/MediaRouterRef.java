package com.velvidex.raybox.client.reflection.android.media;

import android.os.IInterface;

import com.velvidex.raybox.ReflectField;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticServiceRef;

/**
 * Mirror of android.media.MediaRouter and its hidden Static holder.
 */
public class MediaRouterRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(MediaRouterRef.class, "android.media.MediaRouter");
    public static StaticServiceRef<Object> sStatic;

    public static class Static {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Static.class, "android.media.MediaRouter$Static");
        public static ReflectField<IInterface> mMediaRouterService;
    }
}
