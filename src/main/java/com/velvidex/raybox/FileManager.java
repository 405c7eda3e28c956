package com.velvidex.raybox;

import android.os.IBinder;

import com.velvidex.raybox.core.server.filehandle.RxFileHandleManagerService;

/**
 * The "file" service: the file handle binder of RxFileHandleManagerService.
 */
public class FileManager {
    public static IBinder get() {
        return RxFileHandleManagerService.getInstance().binder.asBinder();
    }
}
