package com.velvidex.raybox;

import android.app.Application;
import android.content.Context;

import com.velvidex.raybox.core.vo.RxClientSettings;

/**
 * The guest app a sandbox process hosts: its application, class loader, client settings and
 * virtual uid. Outside a guest process it stands for the host itself.
 */
public class RxController {
    public static final Lazy<RxController> sFactory = new Lazy<RxController>() {
        @Override
        public RxController create() {
            return new RxController();
        }
    };
    public static final Lazy<RxController> INSTANCE_HOLDER = sFactory;

    public Application application;
    public RxClientSettings clientSettings;

    public static RxController getInstance() {
        return sFactory.getValue();
    }

    public Application getApplication() {
        return application;
    }

    public ClassLoader getAppClassLoader() {
        return application != null ? application.getClassLoader() : RxController.class.getClassLoader();
    }

    public RxClientSettings getClientSettings() {
        return clientSettings;
    }

    /**
     * The guest's virtual uid, else this process's uid.
     */
    public int getClientUid() {
        return clientSettings != null ? clientSettings.rUid : android.os.Process.myUid();
    }

    public Context getPackageContext(String packageName) {
        try {
            return RayboxCore.getInstance().getContext().createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
            return null;
        }
    }
}
