/*
 * Consumes the parsed user entity. A non-null entity is stamped with the current user token,
 * stored in the session and the node manager, and then the game zone's split flag is refreshed
 * from the JSON given at construction. After that, the flow continues to the user password
 * request. A null entity stops the flow with event 225.
 */
package app.accelerator.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyUserInfoBean
import org.json.JSONObject
import res.ResourceIds

/**
 * 通用请求用户信息公共处理的回调处理类
 */
internal class UserEntityCallback(
    private val hook: BaseHook, private val gameInfo: QyAcctGameInfo, private val json: JSONObject
) : (QyUserInfoBean.QyUserInfoEntity?) -> Unit {

    override fun invoke(p1: QyUserInfoBean.QyUserInfoEntity?) {
        onUserEntity(p1)
    }

    fun onUserEntity(qyUserInfo: QyUserInfoBean.QyUserInfoEntity?) {
        if (qyUserInfo != null) {
            // The credential becomes null when there is no accelerator instance.
            qyUserInfo.login_credential = QyAccelerator.getInstanceOrNull()?.getQyUserToken()
            hook.getAccSession().setUserInfo(qyUserInfo)
            hook.getUdpNodeManager()?.updateUserInfo(qyUserInfo)
            //更新分流标识
            gameInfo.sdkUseGameAccZone?.split_flag = json.optString("split_flow_flag")
            BaseHook.callRequestUserPwd(hook, gameInfo)
            return
        }
        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
            "QyAccProcessStrategyCallBackTag",
            225,
            QyAccelerator.getInstanceOrNull()?.qyApplication
                ?.getString(ResourceIds.Strings.msg_game_expire_detail_empty),
            hook.getAccSession().getAccGameId(),
            hook.getAccSession().getAccZoneId()
        )
    }

}
