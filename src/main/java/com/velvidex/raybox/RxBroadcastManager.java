/*
 * Routes guest broadcasts through the host. Actions are rewritten to prefixed or mapped names
 * before sending and restored on receipt, and each guest static receiver is registered at runtime
 * on the host context. registerStaticReceivers runs once per instance and starts a dispatch thread
 * for receivers and a timeout thread. protectIntent and unprotectIntent form a pair, with the
 * original intent riding inside the protected one through IntentParams. Pending results live in
 * pendingReceivers: addPendingReceiver and sendTimeoutMessage start the clock, and whichever of
 * finishPendingReceiver or the timeout handler removes the token first finishes the result.
 */
package com.velvidex.raybox;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.velvidex.raybox.client.proxy.BroadcastProxy;
import com.velvidex.raybox.client.reflection.android.content.BroadcastReceiverRef;
import com.velvidex.raybox.client.reflection.android.content.IntentFilterRef;
import com.velvidex.raybox.client.reflection.android.content.IntentFilterURef;
import com.velvidex.raybox.core.vo.RxReceiverInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RxBroadcastManager {
    public static final Lazy<RxBroadcastManager> INSTANCE = new Lazy<RxBroadcastManager>() {
        @Override
        public RxBroadcastManager create() {
            return new RxBroadcastManager();
        }
    };

    /**
     * Added to every filter registered here, so intents carrying this category still match;
     * isStaticReceiverIntent looks for it.
     */
    public static final String STATIC_RECEIVER_CATEGORY = "__RX__|_static_receiver_";
    public static final String TAG = "oOO0o";
    public static final String PROTECTED_PREFIX = "_RX_protected_";
    /**
     * Receivers registered here run on the BroadcastThread looper through this handler.
     */
    public BroadcastHandler dispatchHandler;
    public BroadcastTimeoutHandler timeoutHandler;
    /**
     * Delay in milliseconds before the timeout handler force-finishes a pending result.
     */
    public static final int TIMEOUT_MS = 8500;
    public Context context;
    /**
     * Set once by registerStaticReceivers; a non-null value means registration has already
     * happened.
     */
    public ApplicationInfo appInfo;
    public int userId;

    public static class PendingReceiver {
        public ActivityInfo info;
        public BroadcastReceiver.PendingResult result;

        public PendingReceiver(ActivityInfo info, BroadcastReceiver.PendingResult result) {
            this.info = info;
            this.result = result;
        }
    }

    /**
     * Keyed by a token per dispatch. Entries are added, finished and timed out under this map's
     * lock.
     */
    public final Map<IBinder, PendingReceiver> pendingReceivers = new HashMap<>();

    public static RxBroadcastManager getInstance() {
        return INSTANCE.getValue();
    }

    public static String getTag() {
        return TAG;
    }


    /**
     * Runs on BroadcastAnrThread; msg.obj must be the token that was passed to addPendingReceiver.
     */
    public final class BroadcastTimeoutHandler extends Handler {
        public BroadcastTimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            IBinder token = (IBinder) msg.obj;
            PendingReceiver pendingReceiver;
            synchronized (RxBroadcastManager.this.pendingReceivers) {
                // Removing under the lock means only one of this handler and finishPendingReceiver
                // gets the entry.
                pendingReceiver = RxBroadcastManager.this.pendingReceivers.remove(token);
            }
            if (pendingReceiver != null) {
                DebugLog.warn(TAG, "Broadcast timeout, cancel to dispatch it.");
                try {
                    // PendingResult.finish throws if the result is already finished, so the
                    // internal flag is read first; any failure here is swallowed.
                    if (!BroadcastReceiverRef.PendingResultRef.mFinished.get(pendingReceiver.result)) {
                        pendingReceiver.result.finish();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static final class BroadcastHandler extends Handler {
        public BroadcastHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Per-component action; for example, host h, package p and class C give "_RX_h_p_C".
     * registerStaticReceivers listens on it, and protectIntent sets it for explicit intents.
     */
    public final String buildReceiverAction(String packageName, String className) {
        return String.format("_RX_%s_%s_%s",
                RayboxCore.getInstance().getHostPackageName(), packageName, className);
    }

    /**
     * Edits the filter's own action collection in place. The collection is read by reflection from
     * one of two fields, chosen by FeatureFlags.isAtLeastU.
     */
    public void protectFilterActions(IntentFilter filter) {
        if (filter == null) {
            return;
        }
        Collection<String> actions = (Collection<String>) (FeatureFlags.isAtLeastU()
                ? IntentFilterURef.mActions
                : IntentFilterRef.mActions).get(filter);
        Iterator<String> iterator = actions.iterator();
        // Replacements are collected and added after the loop, because adding through the
        // collection during iteration would break the iterator.
        List<String> protectedActions = new ArrayList<>();
        while (iterator.hasNext()) {
            String action = iterator.next();
            // Drop ignored actions
            if (ActionRegistry.isIgnoredAction(action)) {
                iterator.remove();
                continue;
            }
            // replace with protected action
            String protectedAction = protectAction(action);
            // protectAction returns null only for a null action, so every kept action is replaced,
            // system actions by themselves; for example, "com.x.GO" becomes
            // "_RX_protected_com.x.GO" unless the registry maps it.
            if (protectedAction != null) {
                iterator.remove();
                protectedActions.add(protectedAction);
            }
        }
        actions.addAll(protectedActions);
    }

    /**
     * Inverse of protectAction: strips the prefix ("_RX_protected_foo" -> "foo"), or else looks
     * the action up in reverse in the registry table. A null result means the action was not
     * protected, and callers then keep it as is.
     */
    public String unprotectAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        if (action.startsWith(PROTECTED_PREFIX)) {
            // replaceFirst takes a regex, but the prefix has no metacharacters, and startsWith has
            // already confirmed it sits at the start.
            return action.replaceFirst(PROTECTED_PREFIX, "");
        }

        for (Map.Entry<String, String> entry : ActionRegistry.getProtectedActions().entrySet()) {
            if (entry.getValue().equals(action)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Intent protectIntent(Intent intent, int userId) {
        // System actions pass through as the same object, with no wrapping.
        if (intent.getAction() != null && ActionRegistry.getSystemActions().contains(intent.getAction())) {
            return intent;
        }
        // The fresh intent carries only data, type, categories and the rewritten action; the
        // original goes to IntentParams along with the target package and user.
        Intent protectedIntent = new Intent();

        protectedIntent.setDataAndType(intent.getData(), intent.getType());

        Set<String> category = intent.getCategories();
        if (category != null) {
            for (String s : category) {
                protectedIntent.addCategory(s);
            }
        }
        String targetPackage = intent.getPackage();
        ComponentName cn = intent.getComponent();
        // Explicit intents get the per-component action so that the proxy registered for that
        // component matches; the target package falls back to the component's package.
        if (cn != null) {
            protectedIntent.setAction(buildReceiverAction(cn.getPackageName(), cn.getClassName()));
            if (TextUtils.isEmpty(targetPackage)) {
                targetPackage = cn.getPackageName();
            }
        } else {
            protectedIntent.setAction(protectAction(intent.getAction()));
        }
        return new IntentParams(intent, targetPackage, userId).attachTo(protectedIntent);
    }

    public void registerStaticReceivers(Context context, ApplicationInfo appInfo, String processName, int userId) {
        // Later calls return at once, so threads and receivers are set up one time per instance.
        if (this.appInfo != null) {
            return;
        }
        this.context = context;
        this.appInfo = appInfo;
        this.userId = userId;
        HandlerThread dispatchThread = new HandlerThread("BroadcastThread");
        HandlerThread timeoutThread = new HandlerThread("BroadcastAnrThread");
        dispatchThread.start();
        timeoutThread.start();
        dispatchHandler = new BroadcastHandler(dispatchThread.getLooper());
        timeoutHandler = new BroadcastTimeoutHandler(timeoutThread.getLooper());
        //Register the receiver by register info
        for (RxReceiverInfo receiverInfo : RxPackageManager.getInstance().queryRxReceivers(appInfo.packageName, processName, userId)) {

            // Each receiver gets one filter on its per-component action plus one registration per
            // declared filter, each with its own BroadcastProxy.
            ActivityInfo activityInfo = receiverInfo.activityInfo;
            String action = buildReceiverAction(activityInfo.packageName, activityInfo.name);
            IntentFilter displayActionFilter = new IntentFilter();
            displayActionFilter.addAction(action);
            displayActionFilter.addCategory(STATIC_RECEIVER_CATEGORY);
            // On this branch the flag-taking overload is used with RECEIVER_EXPORTED, so
            // broadcasts from other processes can reach the proxy.
            if (FeatureFlags.isAtLeastU()) {
                // Context.RECEIVER_EXPORTED is read by reflection
                int receiverFlags = (Integer) new FieldAccessor(Context.class).field("RECEIVER_EXPORTED").object;
                this.context.registerReceiver(new BroadcastProxy(receiverInfo.activityInfo, userId), displayActionFilter,
                        null, dispatchHandler, receiverFlags);
            } else {
                this.context.registerReceiver(new BroadcastProxy(receiverInfo.activityInfo, userId), displayActionFilter,
                        null, dispatchHandler);
            }
            for (IntentFilter filter : receiverInfo.filters) {
                // The declared filter object itself is changed: its actions are protected and the
                // static category is added.
                protectFilterActions(filter);
                filter.addCategory(STATIC_RECEIVER_CATEGORY);
                if (FeatureFlags.isAtLeastU()) {
                    // Context.RECEIVER_EXPORTED is read by reflection
                    int receiverFlags = (Integer) new FieldAccessor(Context.class).field("RECEIVER_EXPORTED").object;
                    this.context.registerReceiver(new BroadcastProxy(receiverInfo.activityInfo, userId), filter,
                            null, dispatchHandler, receiverFlags);
                } else {
                    this.context.registerReceiver(new BroadcastProxy(receiverInfo.activityInfo, userId), filter,
                            null, dispatchHandler);
                }
            }
        }
    }

    /**
     * The message must have what 0 and obj set to the token, since finishPendingReceiver cancels
     * with removeMessages(0, token) and the timeout handler reads obj as the token.
     */
    public void sendTimeoutMessage(Message msg) {
        timeoutHandler.sendMessageDelayed(msg, TIMEOUT_MS);
    }

    /**
     * The result must be registered before the timeout message is sent, or the handler finds no
     * entry when it fires.
     */
    public void addPendingReceiver(IBinder token, ActivityInfo info, BroadcastReceiver.PendingResult result) {
        PendingReceiver pendingReceiver = new PendingReceiver(info, result);
        synchronized (pendingReceivers) {
            pendingReceivers.put(token, pendingReceiver);
        }
    }

    public String protectAction(String action) {
        // Null, empty and system actions come back unchanged, so null is returned only for a null
        // action.
        if (TextUtils.isEmpty(action) || ActionRegistry.getSystemActions().contains(action)) {
            return action;
        }
        // Actions already prefixed are left alone, so protecting the same action twice adds
        // nothing. Actions in the registry's table take their mapped protected action.
        if (action.startsWith(PROTECTED_PREFIX)) {
            return action;
        }
        String mappedAction = ActionRegistry.getProtectedActions().get(action);
        if (mappedAction != null) {
            return mappedAction;
        }
        return PROTECTED_PREFIX + action;
    }

    public void protectIntentAction(Intent intent) {
        // A null action is left unset rather than replaced.
        String protectedAction = protectAction(intent.getAction());
        if (protectedAction != null) {
            intent.setAction(protectedAction);
        }
    }

    public Intent unprotectIntent(int userId, Intent intent) {
        // Reads the guest intent, target package and user that protectIntent attached.
        IntentParams params = new IntentParams(intent);
        // With no attached params, the received intent is treated as the guest one: its package is
        // moved into targetPackage and cleared on the intent itself.
        if (params.intent == null) {
            params.intent = intent;
            params.targetPackage = intent.getPackage();
            intent.setPackage(null);
        }
        // A user id of -1 matches any user; an intent for another user is returned as received.
        if (params.intent == null || (params.userId != -1 && params.userId != userId)) {
            return intent;
        }
        String unprotectedAction = unprotectAction(params.intent.getAction());
        if (unprotectedAction != null) {
            params.intent.setAction(unprotectedAction);
        }
        return params.intent;
    }

    /**
     * Returns true when the token was still pending, after cancelling its timeout and finishing
     * the result unless it was already finished. False means the timeout handler or an earlier
     * call removed it first.
     */
    public boolean finishPendingReceiver(IBinder token) {
        synchronized (pendingReceivers) {
            PendingReceiver receiver = pendingReceivers.remove(token);
            if (receiver != null) {
                timeoutHandler.removeMessages(0, token);
                if (receiver.result != null) {
                    if (!BroadcastReceiverRef.PendingResultRef.mFinished.get(receiver.result)) {
                        receiver.result.finish();
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True only if the intent carries STATIC_RECEIVER_CATEGORY; an intent with no categories
     * yields false.
     */
    public boolean isStaticReceiverIntent(Intent intent) {
        Set<String> categories = intent.getCategories();
        if (categories == null) {
            return false;
        }
        for (String category : categories) {
            if (category.equals(RxBroadcastManager.STATIC_RECEIVER_CATEGORY)) {
                return true;
            }
        }

        return false;
    }
}
