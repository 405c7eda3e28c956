/*
 * A broadcast receiver that rewrites the intent it is handed through IntentFixer. When that yields
 * a user other than -1, it passes the intent through BroadcastManager.protectIntent for that user
 * and sends the result as a broadcast from the receiving context.
 */
package com.velvidex.raybox.client.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvidex.raybox.BroadcastManager;
import com.velvidex.raybox.IntentFixer;

public class PendingReceiverProxy extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        IntentFixer.IntentHolder intentHolder = null;
        try {
            // Any throw from fix is printed and leaves the holder null, so the receiver then
            // returns without sending anything.
            intentHolder = IntentFixer.fix(intent, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (intentHolder == null
                || intentHolder.userId == -1) {
            return;
        }

        Intent protectIntent = BroadcastManager.getInstance()
                .protectIntent(intentHolder.intent, intentHolder.userId);

        // Only the intent returned by protectIntent is broadcast, not the rewritten intent itself.
        context.sendBroadcast(protectIntent);

    }

}
