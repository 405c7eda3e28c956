package com.velvidex.raybox;

import java.util.HashMap;

/**
 * Module configs (module_config of Xposed modules) by package name.
 */
public class StringMapCache {
    public static final HashMap<String, String> values = new HashMap<>();

    public static synchronized void put(String key, String value) {
        values.put(key, value);
    }

    public static synchronized String get(String key) {
        return values.get(key);
    }
}
