package com.velvidex.raybox;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.security.keystore.recovery.KeyChainSnapshot;

import java.util.List;
import java.util.Map;

/**
 * The recovery-controller calls of the lock settings service that the sandbox answers itself
 * (LockSettingsServiceHook).
 */
public interface RecoveryControllerService extends IInterface {
    String DESCRIPTOR = "com.android.internal.widget.ILockSettings";

    int[] getUserIds() throws RemoteException;

    Map getKeyMap() throws RemoteException;

    String getKeyAlias(String packageName) throws RemoteException;

    String wrapKey(String packageName, byte[] targetKey) throws RemoteException;

    KeyChainSnapshot getSnapshot() throws RemoteException;

    List getPendingRecoveries() throws RemoteException;

    void setRecoveryIntent(PendingIntent pendingIntent) throws RemoteException;

    void setRecoveryKey(byte[] key) throws RemoteException;

    void setRecoveryTypes(int[] types) throws RemoteException;

    void initializeRecovery(String packageName, byte[] targetEncActiveKey, byte[] targetRootPublicKey) throws RemoteException;

    abstract class RecoveryStub extends BinderStub implements RecoveryControllerService {
        public RecoveryStub() {
            super(DESCRIPTOR, RecoveryControllerService.class);
        }

        public static RecoveryControllerService asInterface(IBinder binder) {
            return BinderStub.asInterface(binder, DESCRIPTOR, RecoveryControllerService.class);
        }
    }
}
