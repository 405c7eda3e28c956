/*
 * Takes the split-flow config, checks that a node is selected, and reads the game area and the
 * TeldaRex config string from the game JSON. It then adds the log level and rate limits to that
 * string and asks the controller to start the VPN for the game. If no node is selected, it reports
 * event 254 with an error message and stops.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import app.log.AccManager
import org.json.JSONObject
import res.ResourceIds

class GameAccStartConfigCallback(
    private val controller: GameAccController,
    private val gameJson: JSONObject?,
    private val gameInfo: QyAcctGameInfo?
) : (DomainSplitFlowConfig?) -> Unit {

    override fun invoke(splitFlowConfig: DomainSplitFlowConfig?) {
        val selectedNode = controller.getSelectedNode()
        if (selectedNode == null) {
            // The event is sent only when an accelerator instance exists, but the method returns
            // here in either case, so acceleration never starts without a node.
            QyAccelerator.getInstanceOrNull()?.let { accelerator ->
                val msg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_err)
                accelerator.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 254, msg, controller.getCurrentGame().getGameId(), controller.getCurrentGame().getZoneId())
            }
            return
        }

        // Stays null when gameJson is null or has no game_area key.
        var gameAera: String? = null
        try {
            if (gameJson != null && gameJson.has("game_area")) {
                gameAera = gameJson.optString("game_area")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var teldaRexGameConfigJson: String? = null
        try {
            val config = gameJson?.optJSONObject("exconfig")
            if (config != null && config.has("teldarex_game_config")) {
                val jsonObject = config.opt("teldarex_game_config")
                if (jsonObject != null) {
                    teldaRexGameConfigJson = if (jsonObject is String) jsonObject else jsonObject.toString()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A missing, null or blank exconfig entry falls back to this default config string.
        if (teldaRexGameConfigJson.isNullOrBlank()) {
            teldaRexGameConfigJson = "{\"confuse\":7}"
        }

        // 设置so库日志等级
        val qyAccConfig = QyAccelerator.getInstanceOrNull()?.qyAccConfig
        val soLibraryLogLevel = qyAccConfig?.soLibraryLogLevel
        // The log level and rate limits are added only when a log level is configured and the
        // config string parses as a JSON object; otherwise the string is passed on unchanged.
        if (soLibraryLogLevel != null) {
            val jsonObj = JsonUtils.parseJsonObject(teldaRexGameConfigJson)
            if (jsonObj != null) {
                jsonObj.put("log_level", soLibraryLogLevel.name)
                var speedRateLimit = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.soLibSpeedRateLimit ?: 0
                // Negative limits are clamped to zero, so -5 becomes 0, and a missing config also
                // gives 0; the same value is used for both TCP and UDP.
                if (speedRateLimit < 0) {
                    speedRateLimit = 0
                }
                jsonObj.put("tcp_rate_limit", speedRateLimit)
                jsonObj.put("udp_rate_limit", speedRateLimit)
                teldaRexGameConfigJson = jsonObj.toString()
            }
        }

        AccManager.getInstance().logDebug(
            "====startGameAccForStartVpn==>" + gameInfo.toString()
                    + "==>" + controller.getSelectedNode()
                    + "==>" + gameAera
                    + "==>teldaRexGameConfigJson:" + teldaRexGameConfigJson
                    + "==>" + splitFlowConfig
                    + "==>qyAcceleratorPlaceholderZoneFlag}"
        )
        // The mode is TeldaRex only when the node's support_protocol equals TeldaRex's service
        // flag, and QyVpn otherwise; getSelectedNode is called again here instead of reusing
        // selectedNode.
        controller.startGameAccForStartVpn(
            gameInfo,
            controller.getSelectedNode()!!,
            if (QyAccelerator.AccMode.TeldaRex.serviceFlag != controller.getSelectedNode()!!.support_protocol) QyAccelerator.AccMode.QyVpn else QyAccelerator.AccMode.TeldaRex, gameAera, teldaRexGameConfigJson, splitFlowConfig?.ns_server, "qyAcceleratorPlaceholderZoneFlag"
        )
    }
}
