package com.velvidex.raybox;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Carries binders in intents: an intent extra cannot hold a binder, a bundle extra can.
 */
public class BundleRestorer {
    public static void putBinder(Intent intent, String key, IBinder binder) {
        Bundle bundle = new Bundle();
        bundle.putBinder(key, binder);
        intent.putExtra(key, bundle);
    }

    public static IBinder getBinder(Intent intent, String key) {
        Bundle bundle = intent.getBundleExtra(key);
        return bundle == null ? null : bundle.getBinder(key);
    }

    public static void writeBinder(Intent intent, String key, IBinder binder) {
        putBinder(intent, key, binder);
    }

    public static IBinder readBinder(Intent intent, String key) {
        return getBinder(intent, key);
    }
}
