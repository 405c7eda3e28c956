/*
 * Tracks the live MainActivity through a weak reference and decides how to bring the app forward.
 * When an instance is alive, a non-Activity caller starts LauncherProxyActivity; otherwise
 * MainActivity is started directly. It also holds a single pending URL, a single pending Intent
 * copy and a set of active keys in static fields. Values set before the activity exists can be
 * collected later through the take methods, which return each value once and then null it.
 * setActivity and clearActivity keep the reference in step with the activity's lifetime, and most
 * accessors synchronize on the class.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.torbenix.game.LauncherProxyActivity;
import org.torbenix.game.MainActivity;

public final class AppLauncher {
    /**
     * Starts as an empty reference rather than null, so get() can be called without a null check
     * and the tracked activity can still be garbage collected.
     */
    public static WeakReference<MainActivity> activityRef = new WeakReference<>(null);
    public static String pendingUrl;
    public static Intent pendingIntent;
    public static final Set<String> activeKeys = new HashSet<>();

    public static synchronized void setActivity(MainActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * When an activity is alive, a caller that is itself an Activity starts nothing. Only a
     * non-Activity context starts the proxy, and it needs NEW_TASK because it has no task of its
     * own.
     */
    public static void launchApp(Context context) {
        if (isActivityAlive()) {
            if (!(context instanceof Activity)) {
                Intent intent = new Intent(context, LauncherProxyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            }
            return;
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // A non-Activity context has no task for the new activity to join, so NEW_TASK is required
        // there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns null for an unregistered, collected, finishing or destroyed instance, so callers
     * only get an instance that is neither finishing nor destroyed.
     */
    public static MainActivity getActiveActivity() {
        MainActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // REORDER_TO_FRONT brings an existing MainActivity in the task to the front instead of
        // stacking another, and NEW_TASK lets any context call this.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    public static synchronized void setPendingUrl(String url) {
        // A null or empty URL is ignored, so an earlier pending URL is kept rather than cleared.
        if (!TextUtils.isEmpty(url)) {
            pendingUrl = url;
        }
    }

    public static synchronized void clearActivity(MainActivity activity) {
        // Clears only when the given instance is the tracked one, so an old instance being torn
        // down after a newer one registered does not drop the newer one.
        if (activityRef.get() == activity) {
            activityRef.clear();
            activityRef = new WeakReference<>(null);
        }
    }

    public static synchronized boolean isActivityAlive() {
        return getActiveActivity() != null;
    }

    /**
     * Returns the stored URL once and resets it, so a second call returns null until setPendingUrl
     * runs again.
     */
    public static synchronized String takePendingUrl() {
        String url = pendingUrl;
        pendingUrl = null;
        return url;
    }

    /**
     * Keys work as flags: adding a key twice is a no-op, and hasActiveKeys stays true while at
     * least one remains; a null or empty key is ignored.
     */
    public static synchronized void setKeyActive(String key, boolean active) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (active) {
            activeKeys.add(key);
        } else {
            activeKeys.remove(key);
        }
    }

    public static synchronized boolean hasActiveKeys() {
        return !activeKeys.isEmpty();
    }

    public static synchronized void setPendingIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Stores a copy, so later changes to the caller's Intent do not alter the pending one; a
        // null argument leaves any earlier pending Intent in place.
        pendingIntent = new Intent(intent);
    }

    public static synchronized Intent takePendingIntent() {
        Intent intent = pendingIntent;
        pendingIntent = null;
        return intent;
    }

}
