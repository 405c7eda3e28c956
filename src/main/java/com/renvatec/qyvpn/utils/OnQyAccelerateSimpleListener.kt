/*
 * Supplies do-nothing defaults for OnQyAccelerateListener, so a subclass overrides only the
 * acceleration callbacks it actually uses.
 */
package com.renvatec.qyvpn.utils

import com.renvatec.qyvpn.QyAccelerator

/**
 * Description : 加速监听简单封装类
 */
abstract class OnQyAccelerateSimpleListener : OnQyAccelerateListener {

    override fun onAccEventCallBack(
        code: Int, name: String?, content: String?, type: String?
    ) {

    }

    override fun onAccCurrentProgress(
        percent: Int, errCode: String?, errMsg: String?
    ) {

    }

    /**
     * Default ignores every status update, including the untyped speedBean.
     */
    override fun onAccCurrentStatus(
        status: QyAccelerator.AccStatus,
        errCode: String?,
        errMsg: String?,
        vpnCode: Int,
        pid: String?,
        speedBean: Any?
    ) {

    }

    /**
     * This is the only callback that returns a result; the default answers null for every event
     * type.
     */
    override fun onAccExtraInfoEvent(
        eventFlag: QyAccelerator.AccEventType,
        bean: Any?,
        errCode: String?,
        errMsg: String?
    ): String? {
        return null
    }

}
