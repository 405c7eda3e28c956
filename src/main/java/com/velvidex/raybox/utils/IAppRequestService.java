package com.velvidex.raybox.utils;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.velvidex.raybox.BinderStub;

import java.util.Map;

/**
 * The host app's service that hears the sandbox's install requests
 * (RxAppSettingConfig.getAppRequestListenerService).
 */
public interface IAppRequestService extends IInterface {
    String DESCRIPTOR = "com.velvidex.raybox.utils.IAppRequestService";

    void onRequestInstall(String packageName, String apkPath) throws RemoteException;

    void onRequestInstallSuccess(Map installInfo) throws RemoteException;

    void onRequestThirdInstall(String packageName, String apkPath, String reason) throws RemoteException;

    void onRequestGmsSupportNotInstalled() throws RemoteException;

    abstract class Stub extends BinderStub implements IAppRequestService {
        public Stub() {
            super(DESCRIPTOR, IAppRequestService.class);
        }

        public static IAppRequestService asInterface(IBinder binder) {
            return BinderStub.asInterface(binder, DESCRIPTOR, IAppRequestService.class);
        }
    }
}
