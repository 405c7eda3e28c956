/*
 * Receives requests from the core and either handles them here or forwards them to a service in
 * the host package through the IAppRequestService binder. The first method that finds no
 * connection binds a host service and stores the binder in appRequestService once it connects.
 * Later calls from any method then reuse that stored binder directly. An APK is installed locally
 * unless it belongs to the package recorded in ProcessState, in which case the host is asked to
 * install it. Uninstall requests only show a toast.
 */
package com.velvidex.raybox.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.velvidex.raybox.DebugLog;
import com.velvidex.raybox.ProcessState;
import com.velvidex.raybox.RayboxCore;
import com.velvidex.raybox.RxAppManager;
import com.velvidex.raybox.RxPackageManager;
import com.velvidex.raybox.RxProcessManager;
import com.velvidex.raybox.AppStateRecorder;
import com.velvidex.raybox.core.interfaces.RxCoreInterface;
import com.velvidex.raybox.core.vo.RxInstallParams;
import com.velvidex.raybox.core.vo.RxPackage;

import java.io.File;
import java.util.Map;

public class AppRequestHandler implements RxCoreInterface.AppRequestListener {
    public static final String TAG = "OOOOO0O";

    public final Context context;
    /**
     * This binder is shared by every method here. It is set only inside onServiceConnected
     * callbacks and is never cleared, so after the first connection all requests go to whichever
     * service bound first, including the delegate AppService bound for the GMS request.
     */
    public IAppRequestService appRequestService = null;
    public AppRequestHandler(Context context) {
        this.context = context;
    }
    @Override
    public void onInstallProviderError(String pkgName, int userId, Bundle extras) {
        // The extras are ignored. The launch is retried with the pending launch flag and bundles
        // held in RxAppManager's static fields, using whatever values those fields hold at this
        // moment.
        RxAppManager.getInstance().launchApp(pkgName, userId, RxAppManager.pendingDirectLaunch,
                RxAppManager.pendingJumpBundle, RxAppManager.pendingParamBundle);
    }

    @Override
    public void onRequestGmsSupportNotInstalled() {
        // A binder from any earlier connection takes priority, and the method returns without
        // binding again.
        if(appRequestService != null){
            try{
                appRequestService.onRequestGmsSupportNotInstalled();
            }catch (RemoteException e){
                e.printStackTrace();
            }
            return;
        }
        String service = RayboxCore.getInstance().getSettings().getAppRequestListenerService();
        // Binding happens only when a listener service is configured, even though the component
        // bound below does not use that name. With no setting, the request is dropped.
        if (service != null && !TextUtils.isEmpty(service)) {
            try {
                Intent intent = new Intent();
                // GMS requests go to the host's delegate AppService, not to the configured listener class
                ComponentName component = new ComponentName(RayboxCore.getInstance().getHostPackageName(),
                        RayboxCore.getInstance().getHostPackageName() + ".delegate.AppService");
                intent.setComponent(component);
                // bindService is asynchronous, so the request is delivered only in
                // onServiceConnected. A call that arrives before that connection completes still
                // finds appRequestService null and binds again.
                context.bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        appRequestService = IAppRequestService.Stub.asInterface(service);
                        try{
                            appRequestService.onRequestGmsSupportNotInstalled();
                        }catch (RemoteException e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                // Exceptions thrown while starting the bind are logged, and the request is not
                // retried.
                DebugLog.logException("App Request Listener", e);
            }
        }
    }

    @Override
    public void onRequestInstall(String path) {
        DebugLog.error(TAG, "Start installing: " + path);
        // A null path is logged and ignored, and nothing is installed or forwarded.
        if (path == null) {
            if (DebugLog.enabled) Log.e(TAG, "path is null!");
            return;
        }
        final String apkPath = path;
        File file = new File(apkPath);
        final RxPackage rxPackage;
        try {
            // The APK is parsed with flags 0 only to learn its package name. Any Throwable, errors
            // included, aborts the request after the stack trace is printed.
            rxPackage = AppStateRecorder.parsePackage(file, 0);
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        final String packageName = rxPackage.packageName;
        // For example, an APK whose package differs from ProcessState.packageName takes the first
        // branch and is installed through RxPackageManager. An APK for the running package itself
        // is passed to the host instead.
        if (!ProcessState.packageName.equals(packageName)) {
            // The package is killed before the install call, and the install uses default
            // RxInstallParams.
            RxProcessManager.getInstance().killPackage(packageName, 0);
            RxPackageManager.getInstance().installPackage(path, new RxInstallParams());
        } else {
            if (DebugLog.enabled) Log.e(TAG, "udpate myself tell host to update");
            String service = RayboxCore.getInstance().getSettings().getAppRequestListenerService();
            // A self-update needs a configured listener service; without one, nothing happens
            // beyond the log line above.
            if (service != null && !TextUtils.isEmpty(service)) {
                // Unlike the other methods, the stored binder is checked only after the setting.
                // An existing connection therefore goes unused when no service is configured.
                if(appRequestService == null){
                    try {
                        Intent intent = new Intent();
                        // This branch binds the configured service class in the host package.
                        // packageName and apkPath are final so the connection callback can capture
                        // them.
                        ComponentName component = new ComponentName(RayboxCore.getInstance().getHostPackageName(), service);
                        intent.setComponent(component);
                        context.bindService(intent, new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName name, IBinder service) {
                                appRequestService = IAppRequestService.Stub.asInterface(service);
                                try{
                                    appRequestService.onRequestInstall(packageName, apkPath);
                                }catch (RemoteException e){
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                            }
                        }, Context.BIND_AUTO_CREATE);
                    } catch (Exception e) {
                        DebugLog.logException("App Request Listener", e);
                    }
                } else{
                    try{
                        // With a connection already open, the request goes straight to the host
                        // and no new bind is made.
                        appRequestService.onRequestInstall(packageName, apkPath);
                    }catch (RemoteException e){
                        e.printStackTrace();
                    }

                }
            }

        }
    }

    @Override
    public void onRequestInstallSuccess(Map installInfo) {
        // The install result map is forwarded unchanged, and a RemoteException is both logged and
        // printed.
        if(appRequestService != null){
            try{
                appRequestService.onRequestInstallSuccess(installInfo);
            } catch (RemoteException e){
                DebugLog.logException("App Request Listener", e);
                e.printStackTrace();
            }
            return;
        }
        String service = RayboxCore.getInstance().getSettings().getAppRequestListenerService();
        if (service != null && !TextUtils.isEmpty(service)) {
            try {
                Intent intent = new Intent();
                // This is the same lazy bind as in the other methods, with installInfo captured
                // and sent once the host connects.
                ComponentName component = new ComponentName(RayboxCore.getInstance().getHostPackageName(), service);
                intent.setComponent(component);
                context.bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        appRequestService = IAppRequestService.Stub.asInterface(service);
                        try{
                            appRequestService.onRequestInstallSuccess(installInfo);
                        }catch (RemoteException e){
                            DebugLog.logException("App Request Listener", e);
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                DebugLog.logException("App Request Listener", e);
            }
        }
    }

    @Override
    public void onRequestThirdInstall(String pkgName, String apkPath, String reason) {
        // Third-party install requests are never handled here; they are only forwarded. They are
        // dropped when no service is configured and none is bound.
        if(appRequestService != null){
            try{
                appRequestService.onRequestThirdInstall(pkgName, apkPath, reason);
            } catch (RemoteException e){
                e.printStackTrace();
            }
            return;
        }
        String service = RayboxCore.getInstance().getSettings().getAppRequestListenerService();
        if (service != null && !TextUtils.isEmpty(service)) {
            try {
                Intent intent = new Intent();
                ComponentName component = new ComponentName(RayboxCore.getInstance().getHostPackageName(), service);
                intent.setComponent(component);
                context.bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        appRequestService = IAppRequestService.Stub.asInterface(service);
                        try{
                            appRequestService.onRequestThirdInstall(pkgName, apkPath, reason);
                        } catch (RemoteException e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                DebugLog.logException("App Request Listener", e);
            }
        }

    }

    @Override
    public void onRequestUninstall(String packageName) {
        // Nothing is uninstalled by this method; the request only produces a short toast naming
        // the package.
        Toast.makeText(context, "Intercept uninstall request: " + packageName, Toast.LENGTH_SHORT).show();
    }
}
