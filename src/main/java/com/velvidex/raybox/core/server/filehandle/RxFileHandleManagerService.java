/*
 * Exposes storage operations for packages to other processes through a content provider whose
 * `call` hands back a binder. Creating the provider or calling it starts a foreground daemon
 * service. The static `daemonStarted` flag means only the first `startDaemon` in the process does
 * that work. The binder sums directory sizes for a package, either its whole data or only its
 * cache-like folders, deletes a given path, and copies a document tree URI into a local file. The
 * table methods (`insert`, `query`, `update`, `delete`, `getType`) do nothing, so `call` is the
 * only working entry point.
 */
package com.velvidex.raybox.core.server.filehandle;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.documentfile.provider.DocumentFile;

import com.velvidex.raybox.IRxFileHandleManager;
import com.velvidex.raybox.Lazy;
import com.velvidex.raybox.NotificationChannels;
import com.velvidex.raybox.RayboxCore;
import com.velvidex.raybox.RxAppManager;
import com.velvidex.raybox.DocumentFileUtils;
import com.velvidex.raybox.StoragePaths;
import com.velvidex.raybox.FileUtils;
import com.velvidex.raybox.core.client.safe.RxUndeadService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

public class RxFileHandleManagerService extends ContentProvider {
    /**
     * An instance built here with `new` is never attached by the system, so its `getContext`
     * returns null and `startDaemon` on it skips the channel and service start.
     */
    public static final Lazy<RxFileHandleManagerService> instanceHolder = new Lazy<RxFileHandleManagerService>() {
        @Override
        public RxFileHandleManagerService create() {
            return new RxFileHandleManagerService();
        }
    };

    public static RxFileHandleManagerService getInstance() {
        return instanceHolder.getValue();
    }

    /**
     * Static, so it is shared by every instance in the process. It is set even when no context was
     * available, so a later call never retries the service start.
     */
    public static boolean daemonStarted = false;

    /**
     * Binder returned by `call` under its bundle key; its methods run on the binder threads of
     * incoming calls.
     */
    public IRxFileHandleManager binder = new IRxFileHandleManager.Stub() {
        @Override
        public void releaseHandle(String packageName) throws RemoteException {
            FileUtils.deleteQuietly(new File(packageName));
        }

        @Override
        public long openHandle(String packageName, int userId) {

            long size = 0;
            size += FileUtils.computeDirectorySize(RayboxCore.getInstance().getFilesDirFor(packageName, true).toPath());

            // -1 sums the data of every user that has the package
            if (userId == -1) {
                int[] userIds = RxAppManager.getInstance().getUserIds(packageName);
                for (int i = 0; i < userIds.length; i++) {
                    size += FileUtils.computeDirectorySize(StoragePaths.getUserAppDataDir(userIds[i], packageName).toPath());
                }
            } else {
                size += FileUtils.computeDirectorySize(StoragePaths.getUserAppDataDir(userId, packageName).toPath());
            }
            return size;
        }


        @Override
        public void bindHandle(String packageName, String path) throws RemoteException {

            DocumentFile documentFile = DocumentFile.fromTreeUri(RayboxCore.getInstance().getContext(), Uri.parse(packageName));
            try {
                DocumentFileUtils.copyFile(RayboxCore.instanceFactory.getValue().getContext(), documentFile, new File(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public long queryHandle(String packageName, int userId) {
            long size = 0;
            File file = RayboxCore.getInstance().getFilesDirFor(packageName, true);
            size += FileUtils.computeDirectorySize(Paths.get(file.getAbsolutePath(), "cache"));
            size += FileUtils.computeDirectorySize(Paths.get(file.getAbsolutePath(), "code_cache"));
            size += FileUtils.computeDirectorySize(Paths.get(file.getAbsolutePath(), "shared_prefs"));

            if (userId == -1) {
                int[] userIds = RxAppManager.getInstance().getUserIds(packageName);
                for (int i = 0; i < userIds.length; i++) {
                    size += FileUtils.computeDirectorySize(new File(StoragePaths.getUserAppDataDir(userIds[i], packageName), "cache").toPath());
                }
            } else {
                size += FileUtils.computeDirectorySize(new File(StoragePaths.getUserAppDataDir(userId, packageName), "cache").toPath());
            }
            return size;
        }
    };

    /**
     * Returns false once the daemon was started, otherwise true. The notification channel is
     * created before `startForegroundService` because on Android 8 and later a foreground service
     * must post a notification in an existing channel.
     */
    public final boolean startDaemon() {
        if (daemonStarted) {
            return false;

        }
        Context context = getContext();
        if (context != null) {
            NotificationChannels.createChannel(context, NotificationChannels.channelName, "daemon");
            try {
                context.startForegroundService(new Intent(context, RxUndeadService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        daemonStarted = true;
        return true;
    }

    @Override
    public boolean onCreate() {

        return startDaemon();
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        startDaemon();
        Bundle bundle = new Bundle();
        if ("@".equals(method)) {
            bundle.putBinder("_RX_|_SERVICE_INTERNAL_", binder.asBinder());
        }
        return bundle;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
