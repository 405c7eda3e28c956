/*
 * Passes each log event string from the request library to AccManager's debug log.
 */
package com.renvatec.qyvpn

import app.log.AccManager
import com.qy.req.requester.listener.OnQyReqLogEventListener

class LogEventListener : OnQyReqLogEventListener {
    override fun onEvent(logString: String?) {
        AccManager.getInstance().logDebug(logString)
    }
}
