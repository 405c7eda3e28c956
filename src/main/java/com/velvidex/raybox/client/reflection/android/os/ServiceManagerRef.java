/*
 * Binds android.os.ServiceManager by name: an sCache handle typed Map<String, IBinder> and three
 * static invokers, of which only getService lists a parameter type, String.
 */
package com.velvidex.raybox.client.reflection.android.os;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticMethodInvoker;
import com.velvidex.raybox.StaticServiceRef;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

import java.util.Map;

public class ServiceManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ServiceManagerRef.class,"android.os.ServiceManager");


    public static StaticServiceRef<Map<String, IBinder>> sCache;

    /**
     * One String parameter type; getService returns an IBinder.
     */
    @ConstructorParamTypes(String.class)
    public static StaticMethodInvoker<IBinder> getService;

    public static StaticMethodInvoker<IInterface> getIServiceManager;

    public static StaticMethodInvoker<IBinder> checkService;

}
