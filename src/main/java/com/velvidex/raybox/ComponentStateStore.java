/*
 * Keeps per-user component states in SharedPreferences, one file per user id, with a
 * UserComponentState cached per id and created on first request. Each state is stored as an int
 * under a "package@class" key, so removing a package deletes every key with that prefix. Reads
 * give 0 when no value was set.
 */
package com.velvidex.raybox;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.Map;

public class ComponentStateStore {

    public static SparseArray<UserComponentState> instances = new SparseArray<>();

    /**
     * Synchronized so two threads asking for the same id share one cached object rather than each
     * creating one.
     */
    public static synchronized UserComponentState getForUser(int rxId) {
        UserComponentState state = instances.get(rxId);
        if (state == null) {
            UserComponentState ps = new UserComponentState(rxId);
            instances.put(rxId, ps);
            return ps;
        }
        return state;
    }

    public static class UserComponentState {

        public SharedPreferences prefs;

        public UserComponentState(int rxId) {
            RayboxCore core = RayboxCore.getInstance();
            Context host = core.getContext();
            // Example: id 3 gives the file "rx_components_state_u3"; mode 0 keeps the file private
            // to the app.
            String prefsKey = "rx_components_state_u" + rxId;
            prefs = host.getSharedPreferences(prefsKey, 0);
        }

        public void clearAll() {
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.apply();
        }

        public void removePackage(String pkg) {
            String prefix = pkg + "@";
            Map<String, ?> all = prefs.getAll();
            if (all == null) return;
            // Each match is removed with its own apply; package "a" uses prefix "a@", so keys
            // starting "ab@" are left alone.
            for (String key : all.keySet()) {
                if (key.startsWith(prefix)) {
                    prefs.edit().remove(key).apply();
                }
            }
        }

        public int getState(ComponentName componentName) {
            String key = buildKey(componentName);
            return prefs.getInt(key, 0);
        }

        public void setState(ComponentName componentName, int newState) {
            String key = buildKey(componentName);
            prefs.edit().putInt(key, newState).apply();
        }

        // Preference key of the form "package@class".
        public final String buildKey(ComponentName componentName) {
            return componentName.getPackageName() + "@" + componentName.getClassName();
        }
    }
}
