package com.velvidex.raybox;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.velvidex.raybox.core.vo.RxAppTaskInfo;
import com.velvidex.raybox.core.vo.RxBadgeInfo;
import com.velvidex.raybox.core.vo.RxClientSettings;
import com.velvidex.raybox.core.vo.RxIntentSenderRecord;

import java.util.List;
import java.util.Map;

/**
 * The sandbox activity manager service ("activity"): ActivityManager2 serves it, RxProcessManager
 * calls it.
 */
public interface IRxActivityManager extends IInterface {
    String DESCRIPTOR = "com.velvidex.raybox.core.client.IRxActivityManager";

    Map getAllPackages() throws RemoteException;

    boolean isTokenValid(int userId, IBinder token) throws RemoteException;

    void sendBroadcast(String packageName, String action, int userId, Bundle extras) throws RemoteException;

    int startProcess(boolean isExt, String processName, int uid, int userId, String callerPackage) throws RemoteException;

    void finishActivity(IBinder token) throws RemoteException;

    int getAppState(int userId) throws RemoteException;

    void clearPackageData(String packageName, int userId) throws RemoteException;

    int checkPermission(String permission, String packageName, int uid) throws RemoteException;

    RxClientSettings queryClientSettings(String packageName, String processName, int userId) throws RemoteException;

    List<ActivityManager.RunningServiceInfo> getRunningServices(String packageName, int processId, int userId, int callingUserId) throws RemoteException;

    RxIntentSenderRecord getIntentSender(IBinder target) throws RemoteException;

    boolean isPackageHidden(String packageName, int userId) throws RemoteException;

    void setAppEnabled(String packageName, boolean stopped, int userId) throws RemoteException;

    String getCallingPackage(IBinder token, int userId) throws RemoteException;

    boolean isPackageSuspended(String packageName, int userId) throws RemoteException;

    int startActivities(Intent[] intents, IBinder resultTo, Bundle options, String callingPackage, int userId) throws RemoteException;

    void registerClient(int userId, IBinder clientToken) throws RemoteException;

    void setSessionConfig(Bundle bundle) throws RemoteException;

    RxClientSettings getClientSettings(String packageName, String processName, int userId) throws RemoteException;

    String getPackageByPid(int pid) throws RemoteException;

    void forceStopPackage(String packageName) throws RemoteException;

    boolean killUserProcess(String packageName, int userId, boolean ext) throws RemoteException;

    String getPackageForToken(IBinder token, int userId) throws RemoteException;

    void updateBadge(RxBadgeInfo info) throws RemoteException;

    RxAppTaskInfo getAppTaskInfo(int userId) throws RemoteException;

    void sendIntentSender(RxIntentSenderRecord record, int userId) throws RemoteException;

    void attachApplication(int userId, IBinder token) throws RemoteException;

    void setPackageStopped(String packageName, int userId) throws RemoteException;

    List<String> getRunningTasks(int userId) throws RemoteException;

    int checkIntent(Intent intent) throws RemoteException;

    void attachToken(IBinder target, IBinder client, int userId) throws RemoteException;

    void killPackage(String packageName, int userId) throws RemoteException;

    boolean checkBinderAttached(int userId, IBinder token) throws RemoteException;

    IBinder acquireProvider(ProviderInfo info, int userId) throws RemoteException;

    void sendSessionEvent(Bundle bundle) throws RemoteException;

    void stopPackage(String packageName, int userId) throws RemoteException;

    boolean isPackageRunning(String packageName, int userId) throws RemoteException;

    boolean isProcessAlive(int userId) throws RemoteException;

    ComponentName getActivityForToken(IBinder token, int userId) throws RemoteException;

    boolean isActivityFinishing(IBinder token) throws RemoteException;

    void registerPackage(String packageName, String userId) throws RemoteException;

    int startActivity(Intent intent, ActivityInfo info, IBinder resultTo, String resultWho, int requestCode, Bundle options, String callingPackage, int userId) throws RemoteException;

    abstract class Stub extends BinderStub implements IRxActivityManager {
        public Stub() {
            super(DESCRIPTOR, IRxActivityManager.class);
        }

        public static IRxActivityManager asInterface(IBinder binder) {
            return BinderStub.asInterface(binder, DESCRIPTOR, IRxActivityManager.class);
        }
    }
}
