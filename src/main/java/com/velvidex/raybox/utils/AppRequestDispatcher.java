/*
 * Handles app request callbacks from the core, mostly by forwarding them to a remote
 * IAppRequestService in the host package. The service field caches that binder. While it is null,
 * each forwarding method reads the configured service class name, returns silently if it is empty,
 * binds with BIND_AUTO_CREATE, and makes the call from onServiceConnected. Once the field is set,
 * calls go straight to the cached binder. Install requests for packages other than the host itself
 * are handled locally by stopping the app and installing it through InstallerClient.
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
import android.widget.Toast;

import com.velvidex.raybox.core.HostCore;
import com.velvidex.raybox.core.client.AppClient;
import com.velvidex.raybox.core.client.ClientCore;
import com.velvidex.raybox.core.client.InstallerClient;
import com.velvidex.raybox.core.interfaces.RxCoreInterface;
import com.velvidex.raybox.core.server.pm.PackageChecker;
import com.velvidex.raybox.core.vo.RxInstallParams;
import com.velvidex.raybox.core.vo.RxPackage;

import java.io.File;
import java.util.Map;

import hostconfig.HostConfig;
import StringDecryptor.ByteDecoder;

public class AppRequestDispatcher implements RxCoreInterface.AppRequestListener {
    private static final String TAG = "OO000oOoooo";

    private final Context context;
    /**
     * Set only from onServiceConnected. Several methods declare a local String named service that
     * shadows this field, which is why the field is written through this or
     * AppRequestDispatcher.this.
     */
    private IAppRequestService service;

    public AppRequestDispatcher(Context context) {
        this.context = context;
    }

    @Override
    public void onInstallProviderError(String packageName, int userId, Bundle bundle) {
        // Retries the launch with the check flag, options and extras that AppClient kept in static
        // fields from the earlier attempt. userId is passed through and the bundle is not used.
        AppClient.getInstance().startAppInternal(packageName, userId, AppClient.pendingCheck,
                AppClient.pendingOptions, AppClient.pendingExtras);
    }

    @Override
    public void onRequestInstall(String apkPath) {
        Logger.info(TAG, ByteDecoder.decode(new byte[]{}, new byte[]{}) + apkPath);
        if (apkPath == null) {
            Logger.info(TAG, ByteDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        File file = new File(apkPath);
        RxPackage rp = null;
        // Parse failures of any kind, errors included, are printed and drop the request.
        try {
            rp = PackageChecker.parsePackage(file, 0);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return;
        }

        if (rp == null) {
            Logger.info(TAG, ByteDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        final String packageName = rp.packageName;
        // A package whose name matches the host's own is not installed here; it is handed with its
        // path to the remote service.
        if (HostConfig.getPackageName().equals(rp.packageName)) {
            Logger.info(TAG, ByteDecoder.decode(new byte[]{}, new byte[]{}));
            String service = HostCore.get().getConfig().getAppRequestListenerService();
            if (service == null || TextUtils.isEmpty(service)) return;
            // Each call made while the field is still null starts its own bind, and the request is
            // delivered only when that connection arrives.
            if (this.service == null) {
                try {
                    Intent i = new Intent();
                    i.setComponent(new ComponentName(HostCore.get().getHostPackageName(), service));
                    context.bindService(i, new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            // The binder is cached first, so later requests skip binding, and then
                            // the pending request is sent.
                            AppRequestDispatcher.this.service = IAppRequestService.Stub.asInterface(service);
                            try {
                                AppRequestDispatcher.this.service.onRequestInstall(packageName, apkPath);
                            } catch (RemoteException remoteException) {
                                remoteException.printStackTrace();
                            }
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {

                        }
                    }, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                    Logger.error(ByteDecoder.decode(new byte[]{}, new byte[]{}), e);
                }
            } else {
                try {
                    this.service.onRequestInstall(packageName, apkPath);
                } catch (RemoteException remote) {
                    remote.printStackTrace();
                }
            }
        } else {
            // Any running instance in user 0 is stopped before installing, and default
            // RxInstallParams are used.
            ClientCore.get().killApp(packageName, 0);
            final RxInstallParams installParams = new RxInstallParams();
            InstallerClient.get().installPackage(apkPath, installParams);
        }
    }

    @Override
    public void onRequestUninstall(String packageName) {
        // Only shows a short toast naming the package; no uninstall is performed here.
        Toast.makeText(context, ByteDecoder.decode(new byte[]{}, new byte[]{}) + packageName, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestInstallSuccess(final Map info) {
        // Uses the same lazy bind as onRequestInstall. The info map is captured as final so the
        // connection callback can forward it once bound.
        if (service == null) {
            String service = HostCore.get().getConfig().getAppRequestListenerService();
            if (service == null || TextUtils.isEmpty(service)) return;
            try {
                Intent i = new Intent();
                i.setComponent(new ComponentName(HostCore.get().getHostPackageName(), service));
                context.bindService(i, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        AppRequestDispatcher.this.service = IAppRequestService.Stub.asInterface(service);
                        try {
                            AppRequestDispatcher.this.service.onRequestInstallSuccess(info);
                        } catch (RemoteException remoteException) {
                            Logger.error(ByteDecoder.decode(new byte[]{}, new byte[]{}), remoteException);
                            remoteException.printStackTrace();
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {

                    }
                }, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                Logger.error(ByteDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        } else {
            try {
                service.onRequestInstallSuccess(info);
            } catch (RemoteException remote) {
                Logger.error(ByteDecoder.decode(new byte[]{}, new byte[]{}), remote);
                remote.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestGmsSupportNotInstalled() {
        if (service == null) {
            String service = HostCore.get().getConfig().getAppRequestListenerService();
            if (service == null || TextUtils.isEmpty(service))
                return;
            try {
                Intent i = new Intent();
                // The configured name only decides whether to bind. The component actually bound
                // is the host package name plus a fixed suffix, not the configured class.
                i.setComponent(new ComponentName(HostCore.get().getHostPackageName(),
                        HostCore.get().getHostPackageName() +
                                ByteDecoder.decode(new byte[]{}, new byte[]{})));
                context.bindService(i, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        AppRequestDispatcher.this.service = IAppRequestService.Stub.asInterface(service);
                        try {
                            AppRequestDispatcher.this.service.onRequestGmsSupportNotInstalled();
                        } catch (RemoteException remoteException) {
                            remoteException.printStackTrace();
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {

                    }
                }, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                Logger.error(ByteDecoder.decode(new byte[]{}, new byte[]{}), e);

            }
        } else {
            try {
                service.onRequestGmsSupportNotInstalled();
            } catch (RemoteException remote) {
                remote.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestThirdInstall(final String packageName, final String apkPath, final String downPage) {
        if (service == null) {
            String service = HostCore.get().getConfig().getAppRequestListenerService();
            if (service == null || TextUtils.isEmpty(service))
                return;
            try {
                Intent i = new Intent();
                i.setComponent(new ComponentName(HostCore.get().getHostPackageName(), service));
                context.bindService(i, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        AppRequestDispatcher.this.service = IAppRequestService.Stub.asInterface(service);
                        try {
                            AppRequestDispatcher.this.service.onRequestThirdInstall(packageName, apkPath, downPage);
                        } catch (RemoteException remoteException) {
                            remoteException.printStackTrace();
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {

                    }
                }, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                Logger.error(ByteDecoder.decode(new byte[]{}, new byte[]{}), e);

            }
        } else {
            try {
                // The three arguments are forwarded unchanged, and a failing remote call is only
                // printed.
                service.onRequestThirdInstall(packageName, apkPath, downPage);
            } catch (RemoteException remote) {
                remote.printStackTrace();
            }
        }
    }
}
