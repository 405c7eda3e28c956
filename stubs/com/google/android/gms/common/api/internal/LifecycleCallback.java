// Stand-in for com.google.android.gms.common.api.internal.LifecycleCallback of the Play services
// SDK (not served on Maven Central). getFragment gives a plain per-activity holder of callbacks; no
// headless fragment is attached, so no lifecycle event is delivered to the callbacks.
package com.google.android.gms.common.api.internal;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import api.telemetry.ApiHelper;

public class LifecycleCallback {

    private static final Map<Activity, ApiHelper> FRAGMENTS = new WeakHashMap<>();

    public final ApiHelper mLifecycleFragment;

    protected LifecycleCallback(ApiHelper fragment) {
        this.mLifecycleFragment = fragment;
    }

    public static ApiHelper getFragment(Activity activity) {
        synchronized (FRAGMENTS) {
            ApiHelper fragment = FRAGMENTS.get(activity);
            if (fragment == null) {
                fragment = new Holder(activity);
                FRAGMENTS.put(activity, fragment);
            }
            return fragment;
        }
    }

    public void onStop() {
    }

    private static final class Holder implements ApiHelper {
        private final java.lang.ref.WeakReference<Activity> activity;
        private final Map<String, LifecycleCallback> callbacks = new HashMap<>();

        Holder(Activity activity) {
            this.activity = new java.lang.ref.WeakReference<>(activity);
        }

        @Override
        public synchronized <T extends LifecycleCallback> T get(String key, Class<T> type) {
            return type.cast(callbacks.get(key));
        }

        @Override
        public synchronized void addCallback(String key, LifecycleCallback callback) {
            callbacks.put(key, callback);
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            Activity a = activity.get();
            if (a != null) {
                a.startActivityForResult(intent, requestCode);
            }
        }

        @Override
        public Activity getLifecycleActivity() {
            return activity.get();
        }
    }
}
