/*
 * Receives a speed test's node-selection result as six values and either starts CN2 acceleration
 * on the chosen node or reports failure. Success needs both isSuccess and a non-blank nodeIp. The
 * listener then gets the mode and the selected node before invokeStartCn2Acc runs with the state
 * held since construction.
 */
package unnamed

import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import kotlin.jvm.functions.Function6
import org.json.JSONObject
import res.ResourceIds

/**
 * 选择最快节点结果回调器，待加速服务器的测速结果获取后，进行服务器IP分配，处理成功或失败回调
 */
class Cn2NodeSelectCallback(
        private val strategy: AccProcessStrategy,
        private val gameInfo: QyAcctGameInfo,
        private val configJson: JSONObject,
        private val flag: Boolean,
) : Function6<Boolean, String?, String?, Int?, String?, Float?, Unit> {
    override fun invoke(
            isSuccess: Boolean,
            nodeId: String?,
            nodeIp: String?,
            nodePort: Int?,
            nodeMode: String?,
            speedVal: Float?
    ) {
        AccManager.getInstance().logDebug("======选择节点结果==>isSuccess:$isSuccess,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal")
        if (isSuccess && !nodeIp.isNullOrBlank()) {
            strategy.speedTestListener?.updateNodeMode(nodeMode)
            strategy.speedTestListener?.updateSelectedNode(nodeIp, nodePort, nodeId, speedVal)
            // nodePort must be non-null here, since !! throws otherwise; a null nodeMode is passed
            // on as an empty string.
            strategy.invokeStartCn2Acc(
                    gameInfo,
                    configJson,
                    flag,
                    nodeIp,
                    nodePort!!,
                    nodeMode ?:
                    ""
            )
        } else {
            // Any other outcome, e.g. isSuccess true with a blank IP, raises event 253 with the
            // speed-test failure text.
            QyAccelerator.getInstanceOrNull()
                    ?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            253,
                            QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_speed_test_fail),
                            strategy.constantBean.eventGameId(),
                            strategy.constantBean.eventExtra()
                    )
        }
    }
}
