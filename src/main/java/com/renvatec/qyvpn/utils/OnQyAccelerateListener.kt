package com.renvatec.qyvpn.utils

import com.renvatec.qyvpn.QyAccelerator

/**
 * The host's listener for acceleration progress, events, status changes and extra information.
 */
interface OnQyAccelerateListener {

    fun onAccCurrentProgress(progress: Int, curGamePkgName: String?, curGameZoneFlag: String?)

    fun onAccEventCallBack(eventCode: Int, eventMsg: String?, curGamePkgName: String?, curGameZoneFlag: String?)

    fun onAccCurrentStatus(
        qyStatus: QyAccelerator.AccStatus,
        curGamePkgName: String?,
        curGameZoneFlag: String?,
        eventCode: Int,
        eventMsg: String?,
        extraInfo: Any?
    )

    /**
     * A non-empty answer tells the SDK that the host handled the event itself.
     */
    fun onAccExtraInfoEvent(
        eventFlag: QyAccelerator.AccEventType,
        extraInfo: Any?,
        curGamePkgName: String?,
        curGameZoneFlag: String?
    ): String?
}
