package com.velvidex.raybox;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.velvidex.raybox.utils.bridge.RxAppCallHostService;

/**
 * Calls a method of a sandboxed app from the host: binds the app's RxAppCallHostService as the
 * user and sends the method name with its bundle (HostCallBinder.TRANSACTION_INVOKE).
 */
public class HostCallBridge {
    public static final String packageNameKey = "_RX_|_host_call_method_";
    public static final String userIdKey = "_RX_|_host_call_code_";

    public interface Callback {
        void onResult(Bundle result);
    }

    /**
     * False when the app's service cannot be bound; the reply goes to callback when one is given.
     */
    public static boolean sendToHostService(String packageName, final String method, int userId, final Bundle data, final Callback callback) {
        final Context context = RayboxCore.getInstance().getContext();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, RxAppCallHostService.class.getName()));
        intent.putExtra(packageNameKey, method);
        intent.putExtra(userIdKey, userId);
        return RxProcessManager.getInstance().bindServiceAsUser(context, intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeString(method);
                    request.writeBundle(data);
                    service.transact(HostCallBinder.TRANSACTION_INVOKE, request, reply, 0);
                    Bundle result = reply.readBundle(HostCallBridge.class.getClassLoader());
                    if (callback != null) {
                        callback.onResult(result);
                    }
                } catch (Exception e) {
                    DebugLog.logException("HostCallBridge", e);
                } finally {
                    request.recycle();
                    reply.recycle();
                    RxProcessManager.getInstance().unbindServiceSafely(context, this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE, userId);
    }
}
