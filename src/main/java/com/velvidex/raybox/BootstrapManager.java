package com.velvidex.raybox;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Writes the module configs of StringMapCache to the module config file that guest processes read
 * on start.
 */
public class BootstrapManager {
    public static final Lazy<BootstrapManager> INSTANCE = new Lazy<BootstrapManager>() {
        @Override
        public BootstrapManager create() {
            return new BootstrapManager();
        }
    };

    public static BootstrapManager getInstance() {
        return INSTANCE.getValue();
    }

    public static BootstrapManager get() {
        return getInstance();
    }

    public void start() {
        refresh();
    }

    public void refresh() {
        Properties props = new Properties();
        synchronized (StringMapCache.class) {
            for (Map.Entry<String, String> e : StringMapCache.values.entrySet()) {
                props.setProperty(e.getKey(), e.getValue());
            }
        }
        File file = StoragePaths.getModuleConfigFile();
        FileUtils.ensureDirectory(file.getParentFile());
        try (FileOutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (Exception e) {
            DebugLog.logException("BootstrapManager", e);
        }
    }
}
