/*
 * When the watched binder dies, logs it and unlinks this recipient from the accelerator's
 * accModeInfo binder if there is one. It then calls checkBindVpnService, printing and swallowing
 * any exception.
 */
package com.renvatec.qyvpn

import android.os.IBinder
import android.os.IInterface
import app.log.AccManager

class BinderDeathRecipient(
    private val accelerator: QyAccelerator
) : IBinder.DeathRecipient {
    override fun binderDied() {
        try {
            AccManager.getInstance().logDebug("mQyConnection linkToDeath binderDied")
            accelerator.accModeInfo
                ?.asBinder()
                ?.unlinkToDeath(this, 0)

            accelerator.checkBindVpnService()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
