package com.velvidex.raybox;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * A WebView renderer process service as the sandbox's renderer slots call it.
 */
public interface ChildProcessService extends IInterface {
    String DESCRIPTOR = "org.chromium.base.process_launcher.IChildProcessService";

    void setProcessId(int processId) throws RemoteException;

    boolean loadLibrary(String path) throws RemoteException;

    void startProcess(Bundle bundle, IParentProcess parentProcess, List<IBinder> fileList) throws RemoteException;

    void exit() throws RemoteException;

    void terminate() throws RemoteException;

    abstract class ChildProcessServiceStub extends BinderStub implements ChildProcessService {
        public ChildProcessServiceStub() {
            super(DESCRIPTOR, ChildProcessService.class);
        }

        public static ChildProcessService asInterface(IBinder binder) {
            return BinderStub.asInterface(binder, DESCRIPTOR, ChildProcessService.class);
        }
    }
}
