package com.velvidex.raybox;

import android.os.Binder;

/**
 * The "device" service of the sandbox. It keeps no device configs: guest apps see the real device.
 */
public class DeviceConfigManager extends Binder {
    public static final Lazy<DeviceConfigManager> INSTANCE_HOLDER = new Lazy<DeviceConfigManager>() {
        @Override
        public DeviceConfigManager create() {
            return new DeviceConfigManager();
        }
    };

    public static DeviceConfigManager get() {
        return INSTANCE_HOLDER.getValue();
    }
}
