/*
 * Runs the name/password login step as a no-argument function. When the shared user info exists,
 * it fills in a missing login credential, reports the user info, copies the split flag onto the
 * game zone and starts the unified API call. Without user info it sends event 226 with the account
 * key and id.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import res.ResourceIds

class AccNamePwdLoginAction(
                            private val strategy: QyUnifiedProcessStrategy,
                            private val info: QyAcctGameInfo) : Function0<Unit> {
    override fun invoke() {
        acceCheckRouteForLogin()
    }

    fun acceCheckRouteForLogin() {
        if (strategy.constantVariableBean.getUserInfoEntity() != null) {
            // A blank credential is replaced by the accelerator's user token, which becomes null
            // when no accelerator instance exists.
            if (strategy.constantVariableBean.getUserInfoEntity()?.login_credential.isNullOrBlank()) {
                strategy.constantVariableBean.getUserInfoEntity()?.login_credential = QyAccelerator.getInstanceOrNull()?.qyUserToken
            }
            strategy.qyAccStatistics?.reportUserInfo(strategy.constantVariableBean.getUserInfoEntity())//上报游戏账号信息
            // The !! throws if unifiedAcctDetailBean is null, so it must be set first.
            info.sdkUseGameAccZone?.split_flag = strategy.unifiedAcctDetailBean!!.split_flow_flag
            strategy.execUnifiedApiAccNamePwd(info)
        }else {
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 226, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_user_empty), strategy.constantVariableBean.getAccountKey(), strategy.constantVariableBean.getAccountId())
        }
    }
}
