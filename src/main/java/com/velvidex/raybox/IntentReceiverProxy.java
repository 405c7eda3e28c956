/*
 * Wraps another IIntentReceiver binder and rewrites each broadcast before forwarding it by
 * reflection. It first undoes protection for the current user, then points extras at the app's
 * class loader. It restores extras carrying the marker keys and forces ordered delivery when the
 * feature flag asks for it. With a null receiver the broadcast is silently dropped.
 */
package com.velvidex.raybox;

import android.content.IIntentReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.velvidex.raybox.client.reflection.android.content.IIntentReceiverRef;
import com.velvidex.raybox.core.server.framework.RxUserHandle;

public class IntentReceiverProxy extends IIntentReceiver.Stub {


    public IIntentReceiver receiver;

    public IntentReceiverProxy(IIntentReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void performReceive(Intent intent, int resultCode, String data, Bundle extras, boolean ordered, boolean sticky, int sendingUser) throws RemoteException {
        if (receiver != null) {
            // The intent is reassigned, so every later step works on the unprotected copy returned
            // here.
            intent = BroadcastManager.getInstance().unprotectIntent(RxUserHandle.getCurrentUserId(), intent);
            if (RxController.sFactory.getValue().getApplication() != null) {
                // Without the app's class loader, Parcelable extras of app classes could not be
                // unmarshalled when read.
                intent.setExtrasClassLoader(RxController.sFactory.getValue().getApplication().getClassLoader());
            }
            if (intent.getExtras() != null && (intent.getExtras().containsKey("_RX_|_fill_in_") || intent.getExtras().containsKey("_RX_|_base_"))) {
                IntentFixer.fixExtras(intent, RxController.sFactory.getValue().getAppClassLoader());
            }
            if (FeatureFlags.isOrderedReceiveRequired()) {
                ordered = true;
            }

            // The original extras parameter is forwarded unchanged. Only the intent itself was
            // rewritten.
            IIntentReceiverRef.performReceive.call(receiver, intent, resultCode, data, extras, ordered, sticky, sendingUser);
        }
    }

}
