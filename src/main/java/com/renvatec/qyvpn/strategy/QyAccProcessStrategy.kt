/*
 * Declares the contract for a game-acceleration strategy. It covers choosing the focus game,
 * loading zones, requesting and updating the user token, reporting node speed results and sending
 * VPN events. ConstantVariableBean holds the strategy's mutable current user and focus-game state.
 * Most results come back through nullable callbacks rather than return values.
 */
package com.renvatec.qyvpn.strategy

import acct.AcctEventListener
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean

interface QyAccProcessStrategy {

    interface OnExecOnceNodeDelayAndLostCallBack {
        fun execStart()
        /**
         * Node port and zone flag are Long, and loss and delay are Float, whereas
         * notifyNodeSpeedResult takes Int values.
         */
        fun execOnceNodeDelayAndLost(
            isSuc: Boolean,
            nodeIp: String?,
            nodePort: Long,
            zoneFlag: Long,
            lostVal: Float,
            delayResult: Float
        )
    }

    fun getSelectedNode(curPriceZone: Int?): Any?

    fun setFocusGame(gameInfo: QyAcctGameInfo)

    fun notifyVpnEvent(
        tag: String?,
        tips: String?,
        status: Int,
        pkgName: String?,
        zoneFlag: Any?,
    )

    /**
     * Nullable return, so callers must treat null apart from false.
     */
    fun isAccelerating(): Boolean?

    val constantBean: ConstantVariableBean

    fun loadGameZones(gameInfo: QyAcctGameInfo, onLoadGameZoneResult: (QyGameInfoBean.Game) -> Unit)

    /**
     * The result callback may be null, and its return value is untyped.
     */
    fun requestQyUserToken(
        needGetQyUserMsg: String?,
        exceptionInfo: Any?,
        onRequestQyUserTokenResult: ((Boolean, String?) -> Any?)?,
    )

    fun notifyNodeSpeedResult(
        lostVal: Int?,
        delayResult: Int?,
        pkgName: String?,
        selectNode: Boolean,
    )

    fun getSpeedTestListener(): AcctEventListener?

    fun getLastUpdateTime(): Long

    /**
     * With the defaults, a call may pass only the token, and then no result is reported back.
     */
    fun updateExecQyUserToken(
        token: String?,
        qyUserInfo: String? = null,
        md5Sign: String? = null,
        onUpdateQyUserTokenResult: ((Boolean, String?, String?) -> Unit)? = null,
    )

    fun cancelNodeTest()

    /**
     * All fields are nullable vars that start as null. As a data class, equality and copy go by
     * these three fields.
     */
    data class ConstantVariableBean(
        var qyUserInfoBean: QyUserInfoBean.QyUserInfoEntity? = null,
        var curFocusAccGamePkgName: String? = null,
        var curFocusAccGameZoneFlag: String? = null,
    ) {
        // Empty companion, which lets extension members be declared on ConstantVariableBean
        // itself.
        companion object
    }
}
