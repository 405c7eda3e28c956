/*
 * Reacts to the remote accelerator binder dying by unlinking itself from that binder and stopping
 * the process's acceleration timeout timer.
 */
package com.renvatec.qyvpn.strategy

import android.os.IBinder
import app.log.AccManager

class BinderDeathRecipient(private val process: QyPureAccelerateProcess) : IBinder.DeathRecipient {
    override fun binderDied() {
        try {
            AccManager.getInstance().logDebug("mPureConnection linkToDeath binderDied")
            // Any exception from these two steps is only printed.
            process.accelerator?.asBinder()?.unlinkToDeath(this, 0)
            process.stopAccTimeOutTimer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
