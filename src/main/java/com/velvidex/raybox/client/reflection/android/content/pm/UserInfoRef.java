/*
 * Binds the hidden UserInfo class by name, so that a UserInfo can be built through ctor from an
 * id, a name and flags. FLAG_PRIMARY is read as a static Integer for use in the flags argument.
 */
package com.velvidex.raybox.client.reflection.android.content.pm;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.ReflectConstructor;
import com.velvidex.raybox.StaticServiceRef;

public class UserInfoRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(UserInfoRef.class,
            "android.content.pm.UserInfo");

    public static @ConstructorParamTypes({int.class, java.lang.String.class, int.class})
    ReflectConstructor<Object> ctor;

    public static StaticServiceRef<Integer> FLAG_PRIMARY;
}
