package com.renvatec.qyvpn.bean

import java.io.Serializable

/**
 * 加速前设置的游戏和区服信息
 * @param accGamePkgName 游戏包名
 * @param accGameZoneFlag 游戏区服标识
 * @param accSelectNode 加速时选择的节点
 * @param accNotifyConfig 加速时通知的一些配置
 * @param dualChannel 加速时配置双通道的配置
 * @param accPreFrontFailBean 加速前台加速报错信息
 * @param extraParam 额外参数信息
 */
data class QyAcctGameInfo(
    var accGamePkgName: String?,
    var accGameZoneFlag: String?,
    var accSelectNode: QyAcctNodeBean.Node? = null,
    var accNotifyConfig: AccNotifyConfigBean? = null,
    var dualChannel: QyAcctDualChannel? = null,
    var accPreFrontFailBean: AccPreFrontFailureBean? = null,
    var extraParam: Any? = null
) : Serializable {
    // 以下属性仅SDK设置
    private var gameAccInfo: QyGameInfoBean.Game? = null // 仅SDK使用

    /**
     * Read-only view; the backing field changes only through setSdkUseGameAccInfoAndZone, so
     * callers outside the SDK see null unless the SDK set it.
     */
    val sdkUseGameAccInfo get() = gameAccInfo

    private var gameAccZone: QyGameInfoBean.Game.ZoneInfo? = null

    val sdkUseGameAccZone get() = gameAccZone

    // 仅当flag为"QY_SDK_SET"时才设置游戏和区服信息
    fun setSdkUseGameAccInfoAndZone(
        flag: String?,
        accInfo: QyGameInfoBean.Game?,
        accZone: QyGameInfoBean.Game.ZoneInfo?
    ) {
        // Any other flag, including null, is ignored silently and leaves both fields unchanged.
        if (flag != "QY_SDK_SET") {
            return
        }

        // Both fields are overwritten together, so passing null clears a previously set value.
        gameAccInfo = accInfo
        gameAccZone = accZone
    }
}
