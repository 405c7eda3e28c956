/*
 * Keeps the module configuration in ModuleConfigStore in step with a host file through the
 * ServerModule base class, which gets that file path and drives readFromParcel and writeToParcel.
 * The store is serialized as an int count followed by alternating key and value strings. Both
 * directions hold the ModuleConfigStore class lock.
 */
package com.velvidex.raybox.core.server.module;

import android.os.Parcel;
import android.util.ArrayMap;

import com.velvidex.raybox.core.HostPaths;
import com.velvidex.raybox.core.server.pm.ServerModule;
import com.velvidex.raybox.utils.SingletonFactory;

public class ConfigSyncModule extends ServerModule {
    private static final String TAG = "OO000oOoooo";

    private static final SingletonFactory<ConfigSyncModule> sSingleton = new SingletonFactory<ConfigSyncModule>() {
        @Override
        protected ConfigSyncModule create() {
            return new ConfigSyncModule();
        }
    };

    public static ConfigSyncModule getInstance() {
        return sSingleton.get();
    }

    public ConfigSyncModule() {
        super(HostPaths.getModuleConfigFile());
    }

    /**
     * Runs the inherited load again against the config file path given to the constructor.
     */
    public void reload() {
        load();
    }

    @Override
    protected void readFromParcel(Parcel src) {
        synchronized (ModuleConfigStore.class) {
            // Clearing first makes a read replace the store rather than merge into it; a stored
            // count of 0 leaves the store empty.
            ModuleConfigStore.clear();   // 如果存在旧数据清空数据
            int size = src.readInt();
            while (size-- > 0) {
                ModuleConfigStore.put(src.readString(), src.readString());
            }
        }
    }

    @Override
    protected void writeToParcel(Parcel dest) {
        synchronized (ModuleConfigStore.class) {
            // The count and the entries are taken under one lock, so the written count matches the
            // number of pairs. Pairs go out in ArrayMap index order, key then value, which is the
            // order readFromParcel reads them back.
            int size = ModuleConfigStore.size();
            dest.writeInt(size);
            ArrayMap<String, String> apiMap = ModuleConfigStore.getAll();
            for (int i = 0; i < size; i++) {
                String key = apiMap.keyAt(i);
                String value = apiMap.valueAt(i);
                dest.writeString(key);
                dest.writeString(value);
            }
        }
    }
}
