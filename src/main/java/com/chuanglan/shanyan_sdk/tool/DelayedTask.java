/*
 * Declares one abstract hook that subclasses implement to schedule work after a delay.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;

public abstract class DelayedTask {
    public abstract void scheduleTask(Context context, long delay);
}
