/*
 * Rewrites a JobWorkItem's intent between its guest form and its wrapped form. It builds a new
 * item through reflection that keeps the original's work id, grants and delivery count.
 */
package com.velvidex.raybox;

import android.app.job.JobWorkItem;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.velvidex.raybox.client.reflection.android.app.job.JobWorkItemRef;

public class JobWorkItemConverter {
    public static JobWorkItem convert(int userId, JobWorkItem cur, String pkg) {
        if (cur == null) {
            return null;
        }
        Intent curIntent = JobWorkItemRef.getIntent.call(cur);
        // An intent that already carries the marker extra is returned unchanged, so converting
        // twice is harmless.
        if (curIntent.hasExtra("_RX_|_intent_")) {
            return cur;
        }
        Intent newIntent;
        // A marker on the selector means the item was wrapped before: it is unwrapped and given
        // the guest package's class loader.
        if (curIntent.getSelector() != null
                && curIntent.getSelector().hasExtra("_RX_|_intent_")) {
            newIntent = IntentFixer.unwrapIntent(curIntent, false).intent;
            ApplicationInfo ai = new ApplicationInfo();
            ai.packageName = pkg;
            IntentFixer.setIntentClassLoader(newIntent, AppProcess.getInstance()
                    .getPackageContext(pkg)
                    .getClassLoader());
        } else {
            newIntent = IntentFixer.wrapIntent(userId, 4, pkg, curIntent);
        }
        // Work id, grants and delivery count are copied so the new item stands for the same
        // delivered work.
        JobWorkItem newItem = (JobWorkItem) JobWorkItemRef.ctor.createInstance(newIntent);
        Integer workId = JobWorkItemRef.mWorkId.get(cur);
        JobWorkItemRef.mWorkId.set(newItem, workId);
        Object grants = JobWorkItemRef.mGrants.get(cur);
        JobWorkItemRef.mGrants.set(newItem, grants);
        Integer deliveryCount = JobWorkItemRef.mDeliveryCount.get(cur);
        JobWorkItemRef.mDeliveryCount.set(newItem, deliveryCount);
        return newItem;
    }
}
