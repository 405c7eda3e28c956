package com.velvidex.raybox;

import android.os.IBinder;

import java.util.HashMap;

/**
 * The sandbox services registered in this process, by name.
 */
public class ServiceBinderCache {
    public static final HashMap<String, IBinder> binders = new HashMap<>();

    public static synchronized void addBinder(String name, IBinder binder) {
        binders.put(name, binder);
    }

    public static synchronized IBinder getBinder(String name) {
        return binders.get(name);
    }
}
