/*
 * A short-lived activity that rewrites its incoming intent through IntentFixer and, if the rewrite
 * yields a usable target and user, resolves the activity and asks the process manager's activity
 * manager to start it. It finishes itself first, so it never stays on screen whether the launch
 * succeeds, fails, or is skipped.
 */
package com.velvidex.raybox.client.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.velvidex.raybox.DebugLog;
import com.velvidex.raybox.IntentFixer;
import com.velvidex.raybox.RxProcessManager;

public class PendingActivityProxy extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() runs before any other work, so every early return below still leaves this
        // activity closing once onCreate ends.
        finish();

        Intent intent = getIntent();

        IntentFixer.IntentHolder intentHolder = null;
        try {
            // The activity path passes true to fix, while the receiver and service proxies pass
            // false. A throw is only printed and leaves the holder null, which the next check
            // treats as nothing to launch.
            intentHolder = IntentFixer.fix(intent, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // a user id of -1 means the pending intent could not be resolved
        if (intentHolder == null
                || intentHolder.userId == -1) {
            return;
        }

        RxProcessManager processManager = RxProcessManager.getInstance();

        ActivityInfo resolvedActivityInfo = processManager.resolveActivityInfo(intentHolder.intent, intentHolder.userId);
        if (resolvedActivityInfo == null) {
            // The log shows the intent as received, not the rewritten intentHolder.intent that
            // failed to resolve.
            DebugLog.error("PendingActivityProxy", "failed to resolve intent: " + intent);
            return;
        }

        // With no result target, or when this proxy is the root of its task, the launch needs
        // FLAG_ACTIVITY_NEW_TASK and no resultTo. Otherwise FLAG_ACTIVITY_FORWARD_RESULT and the
        // stored resultTo pass the reply to the original requester instead of to this finished
        // proxy.
        if (intentHolder.resultTo == null || isTaskRoot()) {
            intentHolder.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RxProcessManager.activityManager.get().startActivity(intentHolder.intent, resolvedActivityInfo, null,
                    null, -1, intentHolder.extras,
                    intentHolder.options, intentHolder.userId);
        } else {
            intentHolder.intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            RxProcessManager.activityManager.get().startActivity(intentHolder.intent, resolvedActivityInfo, intentHolder.resultTo,
                    null, -1, intentHolder.extras,
                    intentHolder.options, intentHolder.userId);
        }
    }

}
