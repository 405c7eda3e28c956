package com.renvatec.qyvpn.utils

import com.renvatec.qyvpn.QyAccelerator

/**
 * The host's assistant hooks: lifecycle of init, special event codes and killing VPN processes.
 */
interface OnQyAccAssistantListener {

    fun onExecLifecycleInitFun(qyInitIsSuccess: Boolean)

    fun onExecLifecycleInitReqSdk(onReqIsSuccess: Boolean)

    /**
     * A non-null answer replaces the SDK's message for that event code.
     */
    fun checkSpecialSceneEventCode(eventCode: Int): String?

    /**
     * true: the host killed the VPN processes itself.
     */
    fun customKillVpnProcesses(accModes: MutableMap<QyAccelerator.AccMode, Int>): Boolean
}
