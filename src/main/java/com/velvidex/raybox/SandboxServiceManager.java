/*
 * Hands out a fixed pool of slots, each tied to a numbered sandboxed process service class.
 * startSandboxService prunes dead slots, picks the caller's slot or a free one, points the intent
 * at that slot's class and binds. The connection callback wraps the returned binder in
 * SandboxBinderProxy before passing it to the caller's IServiceConnection. bindSandboxService
 * finds the caller's exact slot, resets it and unbinds. Both methods lock on the sandboxProcesses
 * array, and the proxy's loadLibrary reaches the same array by token.
 */
package com.velvidex.raybox;

import android.app.ActivityManager;
import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.velvidex.raybox.client.reflection.android.app.IServiceConnectionRef;

import java.util.ArrayList;
import java.util.List;

public class SandboxServiceManager extends IRxSandboxedProcessManager.Stub {

    public static final Lazy<SandboxServiceManager> instanceFactory;
    /**
     * Slot i is named with suffix i, so the 19 slots cover suffixes 0 to 18; slot 3 maps to the
     * class ending in SandboxedProcessService3.
     */
    public static ServiceBindingState[] sandboxProcesses = new ServiceBindingState[19];
    static {
        for (int i = 0; i < sandboxProcesses.length; i++) {
            sandboxProcesses[i] = new ServiceBindingState(i, "org.chromium.content.app.SandboxedProcessService" + i);
        }
        instanceFactory = new Lazy<SandboxServiceManager>() {
            @Override
            public SandboxServiceManager create() {
                return new SandboxServiceManager();
            }
        };
    }

    public static SandboxServiceManager getInstance() {
        // The Lazy builds the single manager on the first getValue call.
        return instanceFactory.getValue();
    }

    /**
     * Returns the shared array itself, so callers act on the same records the manager locks over.
     */
    public static ServiceBindingState[] getSandboxProcesses() {
        return sandboxProcesses;
    }

    @Override
    public int startSandboxService(Intent intent, IServiceConnection conn, int flags, String callerPkgName, int callingUid, int requestToken) throws RemoteException {
        synchronized (sandboxProcesses) {
            // Pruning first frees slots whose value from getBindFlags no longer matches a running
            // pid, making them eligible for reuse below.
            cleanupDeadProcesses();
            final ServiceBindingState record = findReusableProcess(callerPkgName, callingUid, requestToken, conn);
            if (record != null) {
                // Keeps the caller's package but swaps the class to the slot's process name, so
                // the bind lands on that slot's service.
                intent.setComponent(new ComponentName(intent.getComponent().getPackageName(), record.getProcessName()));
                record.populate(callerPkgName, callingUid, requestToken, conn, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        try {
                            // The record may have been reset before the connection arrives; in
                            // that case the slot is released instead of forwarding.
                            if (record.getConnection() != null) {
                                // The wrapper carries requestToken so a failed loadLibrary can
                                // find this slot again by token.
                                IServiceConnectionRef.connected.call(record.getConnection(), name, new SandboxBinderProxy(service, requestToken), false);
                            } else {
                                record.reset();
                            }
                        } catch (Throwable e) {
                            // Any failure while delivering the binder releases the slot.
                            record.reset();
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        record.reset();
                    }
                });
                // Returns 1 when the bind succeeds and 0 otherwise; the caller's flags pass
                // through unchanged.
                if (RxProcessManager.getInstance().bindServiceAsUser(RayboxCore.instanceFactory.getValue().getContext(), intent, record.getServiceConnection(), flags, 0)) {
                    return 1;
                }
                return 0;
            }
        }
        // Reached when no slot is held by this caller and none is free.
        return 0;
    }

    @Override
    public boolean bindSandboxService(IServiceConnection conn, String callerPkgName, int callingUid, int requestToken) throws RemoteException {
        synchronized (sandboxProcesses) {
            cleanupDeadProcesses();
            final ServiceBindingState record = findProcessRecord(callerPkgName, callingUid, requestToken, conn);
            // Only the exact connection holding the slot may release it, and only after a
            // ServiceConnection has been attached.
            if (record == null || conn != record.getConnection() || record.getServiceConnection() == null) {
                return false;
            } else {
                record.reset();
                RxProcessManager.getInstance().unbindServiceSafely(RayboxCore.instanceFactory.getValue().getContext(), record.getServiceConnection());
                return true;
            }
        }
    }

    /**
     * Builds the list of running pids and resets every slot whose getBindFlags value is not in it.
     */
    public final void cleanupDeadProcesses() {
        ActivityManager activityManager = (ActivityManager) RayboxCore.getInstance().getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = activityManager.getRunningAppProcesses();
        List<Integer> aliveProcesses = new ArrayList<Integer>();
        for (ActivityManager.RunningAppProcessInfo info : running) {
            aliveProcesses.add(info.pid);
        }
        for (final ServiceBindingState record : sandboxProcesses)
            if (!aliveProcesses.contains(record.getBindFlags())) {
                record.reset();
            }
    }

    // Returns the slot already held by this caller, or a free slot that is not bound.
    public final ServiceBindingState findReusableProcess(String callerPkgName, int callingUid, int token, IServiceConnection conn) {
        // The first match in index order wins: if slot 2 is free and unbound while slot 5 is held
        // by this caller, slot 2 is returned.
        for (int i = 0; i < sandboxProcesses.length; i++) {
            final ServiceBindingState processState = sandboxProcesses[i];
            if ((processState.getUid() == callingUid && processState.getBindFlags() == token && TextUtils.equals(callerPkgName, processState.getPackageName()) && conn == processState.getConnection())
                    || (processState.isFree() && !processState.isBound())) {
                return processState;
            }
        }
        return null;
    }

    /**
     * Requires an exact match on uid, token, package and connection, with no fallback to a free
     * slot.
     */
    public final ServiceBindingState findProcessRecord(String callerPkgName, int callingUid, int token, IServiceConnection conn) {
        for (final ServiceBindingState processState : sandboxProcesses)
            if (processState.getUid() == callingUid && processState.getBindFlags() == token) {
                if (TextUtils.equals(callerPkgName, processState.getPackageName()) && conn == processState.getConnection()) {
                    return processState;
                } else continue;
            }

        return null;
    }

    /**
     * Forwards each call to the remote ChildProcessService; only loadLibrary adds slot handling.
     */
    public static class SandboxBinderProxy extends ChildProcessService.ChildProcessServiceStub {

        public ChildProcessService remoteService;
        /**
         * Holds the request token, which is compared against each slot's getBindFlags value.
         */
        public int processId;

        public SandboxBinderProxy(IBinder service, int processId) {
            this.remoteService = ChildProcessService.ChildProcessServiceStub.asInterface(service);
            this.processId = processId;
        }

        @Override
        public void setProcessId(int processId) throws RemoteException {
            // Forwards the given id only; the stored processId keeps the token.
            remoteService.setProcessId(processId);
        }

        @Override
        public boolean loadLibrary(String path) throws RemoteException {
            boolean result = remoteService.loadLibrary(path);
            if (!result) {
                //Lib not available, reset status
                for (ServiceBindingState record : SandboxServiceManager.getSandboxProcesses()) {
                    // Matching is by token, so every slot with an equal value is reset and blocked
                    // from reuse by findReusableProcess.
                    if (processId == record.getBindFlags()) {
                        record.reset();
                        //Mark as bound to prevent service reuse
                        record.markBound();
                    }
                }
            }
            return result;
        }

        @Override
        public void startProcess(Bundle bundle, IParentProcess iParentProcess, List<IBinder> fileList) throws RemoteException {
            remoteService.startProcess(bundle, iParentProcess, fileList);
        }

        @Override
        public void exit() throws RemoteException {
            remoteService.exit();
        }

        @Override
        public void terminate() throws RemoteException {
            remoteService.terminate();
        }
    }
}
