package com.velvidex.raybox;

import com.velvidex.raybox.core.server.framework.RxUserHandle;

/**
 * The guest package of the current process.
 */
public class AppProcess {
    public static final Lazy<AppProcess> INSTANCE = new Lazy<AppProcess>() {
        @Override
        public AppProcess create() {
            return new AppProcess();
        }
    };

    public static AppProcess getInstance() {
        return INSTANCE.getValue();
    }

    /**
     * The guest package this process runs, else the host's package.
     */
    public String getCurrentPackageName() {
        com.velvidex.raybox.core.vo.RxClientSettings settings = RxController.getInstance().getClientSettings();
        if (settings != null && settings.packageName != null) {
            return settings.packageName;
        }
        return RayboxCore.getInstance().getHostPackageName();
    }

    public String getClientPackageName() {
        return getCurrentPackageName();
    }

    public int getUserId() {
        return RxUserHandle.getUserId(RxController.getInstance().getClientUid());
    }
}
