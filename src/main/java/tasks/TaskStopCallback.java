/*
 * Attaches a lifecycle callback to an activity's fragment under the key TaskOnStopCallback and
 * uses it to clear registered completion listeners when the activity stops. Listeners are held by
 * weak reference, so collected ones are skipped. onStop clears each live listener and then empties
 * the list. getInstance reuses the activity's existing callback or creates one, and the
 * constructor registers the new callback with the fragment.
 */
package tasks;

import android.app.Activity;

import androidx.annotation.MainThread;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import api.telemetry.ApiHelper;

public final class TaskStopCallback extends LifecycleCallback {
    public final List<WeakReference<CompletionListener>> listeners = new ArrayList();

    public TaskStopCallback(ApiHelper helper) {
        super(helper);
        mLifecycleFragment.addCallback("TaskOnStopCallback", this);
    }

    @Override
    @MainThread
    public final void onStop() {
        // Synchronizing on the list guards against addListener running at the same time on another
        // thread.
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                WeakReference reference = (WeakReference) iterator.next();
                CompletionListener listener = (CompletionListener) reference.get();
                if (listener != null) {
                    listener.clear();
                }
            }

            // Emptying the list means a listener cleared on this stop is not cleared again on a
            // later stop unless it is added again.
            this.listeners.clear();
        }
    }

    public final void addListener(CompletionListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(new WeakReference(listener));
        }
    }

    public static final TaskStopCallback getInstance(Activity activity) {
        ApiHelper fragment = LifecycleCallback.getFragment(activity);
        // Locking on the fragment makes the lookup and the creation one step, so two callers
        // cannot both create and register a callback.
        synchronized (fragment) {
            TaskStopCallback callback = fragment.get("TaskOnStopCallback", TaskStopCallback.class);
            if (callback == null) {
                callback = new TaskStopCallback(fragment);
            }

            return callback;
        }
    }
}
