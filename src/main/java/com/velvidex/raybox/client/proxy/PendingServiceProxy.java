/*
 * A service that handles each start command by rewriting the intent through IntentFixer and, when
 * a user other than -1 comes back, handing it to RxProcessManager.startService for that user. It
 * stops itself at once and refuses binding.
 */
package com.velvidex.raybox.client.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velvidex.raybox.IntentFixer;
import com.velvidex.raybox.RxProcessManager;

public class PendingServiceProxy extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means a bind request receives no binder; only onStartCommand does any
        // work here.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // stopSelf is requested before the forwarding, so the proxy stops after this command on
        // every path, including the early return.
        stopSelf();

        IntentFixer.IntentHolder intentHolder = null;
        try {
            intentHolder = IntentFixer.fix(intent, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (intentHolder == null
                || intentHolder.userId == -1) {
            // Both exits return START_NOT_STICKY, so the system does not recreate this service
            // after its process is killed.
            return Service.START_NOT_STICKY;
        }

        RxProcessManager processManager = RxProcessManager.getInstance();
        processManager.startService(this, intentHolder.intent, intentHolder.userId);

        return Service.START_NOT_STICKY;
    }

}
