/*
 * Applies a member info entity to the acceleration flow. When it is present, it stamps the entity
 * with the current user token, stores it in the strategy's constant bean and reports it to the
 * speed test listener. It then copies the acct and split-flow flags from the strategy's account
 * detail JSON into the game's accelerated zone and moves on to the member password request. A null
 * member instead reports event 225 with the empty-detail string.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyUserInfoBean
import res.ResourceIds

/**
 * 用户信息应用器
 * 应用用户信息并触发后续流程
 *
 * @param strategy 策略实例
 * @param gameInfo 游戏信息
 */
internal class UserInfoApplier(
    private val strategy: QyAccSixFastStrategy,
    private val gameInfo: QyAcctGameInfo
) : (QyUserInfoBean.QyUserInfoEntity?) -> Unit {

    override fun invoke(user: QyUserInfoBean.QyUserInfoEntity?) {
        applyUserInfo(user)
    }

    /**
     * 应用用户信息
     * 缓存用户信息，设置加速标识和分流标识，请求会员密码
     */
    private fun applyUserInfo(user: QyUserInfoBean.QyUserInfoEntity?) {
        if (user != null) {
            user.login_credential = QyAccelerator.getInstanceOrNull()?.qyUserToken
            strategy.constantBean.setUserInfo(user)
            strategy.speedTestListener?.reportUserInfo(user)

            // acctDetailJson must already be non-null when a member arrives, or the !! throws; if
            // sdkUseGameAccZone is null, both flag writes are skipped.
            gameInfo.sdkUseGameAccZone?.acct_flag = strategy.acctDetailJson!!.optString("acct_flag")
            gameInfo.sdkUseGameAccZone?.split_flag = strategy.acctDetailJson!!.optString("split_flow_flag")

            strategy.callRequestMemberPwd(gameInfo)
        } else {
            // 未获得会员信息时通知错误
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                225,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_detail_empty),
                strategy.constantBean.gameId,
                strategy.constantBean.gameName
            )
        }
    }
}
