package com.velvidex.raybox;

import android.app.ActivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The service of the extension (other-ABI) package, as RxExtManager2 calls it.
 */
public interface RxExtManager extends IInterface {
    String DESCRIPTOR = "com.velvidex.raybox.core.server.ext.RxExtManager";

    int getVersion() throws RemoteException;

    void dispatchBundle(Bundle bundle) throws RemoteException;

    List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) throws RemoteException;

    List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxNum, int flags) throws RemoteException;

    List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() throws RemoteException;

    void stopProcesses(int[] pids) throws RemoteException;

    void killProcesses(int[] pids, String processName) throws RemoteException;

    boolean isEnabled() throws RemoteException;

    int getPackageUserId(String name) throws RemoteException;

    void setPackageOption(String name, String option) throws RemoteException;

    int getPackageUid(String packageName) throws RemoteException;

    Bundle getPackageExtras(String packageName, int userId) throws RemoteException;

    abstract class RxExtManagerStub extends BinderStub implements RxExtManager {
        public RxExtManagerStub() {
            super(DESCRIPTOR, RxExtManager.class);
        }

        public static RxExtManager asInterface(IBinder binder) {
            return BinderStub.asInterface(binder, DESCRIPTOR, RxExtManager.class);
        }
    }
}
