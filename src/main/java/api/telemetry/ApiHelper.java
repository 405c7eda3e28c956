package api.telemetry;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

/**
 * The activity-scoped holder of lifecycle callbacks (Play services' LifecycleFragment): callbacks
 * are kept by key and can start activities for a result.
 */
public interface ApiHelper {

    <T extends LifecycleCallback> T get(String key, Class<T> type);

    void addCallback(String key, LifecycleCallback callback);

    void startActivityForResult(Intent intent, int requestCode);

    Activity getLifecycleActivity();
}
