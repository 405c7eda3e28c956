/*
 * Gives every OnQyAccAssistantListener hook an empty default, so a subclass overrides only the
 * callbacks it needs.
 */
package com.renvatec.qyvpn.utils

import com.renvatec.qyvpn.QyAccelerator.AccMode

/**
 * Description : 加速组件监听简单处理类
 */
abstract class OnQyAccAssistantSimpleListener : OnQyAccAssistantListener {

    override fun onExecLifecycleInitReqSdk(isPureAccelerate: Boolean) {

    }

    override fun onExecLifecycleInitFun(isPureAccelerate: Boolean) {

    }

    /**
     * Default leaves the map untouched and returns false.
     */
    override fun customKillVpnProcesses(directlyKillPidMap: MutableMap<AccMode, Int>): Boolean {
        return false
    }

    /**
     * Default returns null for every event code.
     */
    override fun checkSpecialSceneEventCode(code: Int): String? {
        return null
    }

}
