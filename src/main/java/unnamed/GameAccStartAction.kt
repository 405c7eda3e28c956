/*
 * Continues the game acceleration start chain: invoking it calls controller.parseSplitFlowStatic
 * with a GameAccStartConfigCallback that carries the same three constructor values.
 */
package unnamed

import com.renvatec.qyvpn.bean.QyAcctGameInfo
import org.json.JSONObject

class GameAccStartAction(
    private val controller: GameAccController,
    private val gameJson: JSONObject?,
    private val gameInfo: QyAcctGameInfo?
) : () -> Unit {

    override fun invoke() {
        startAction()
    }

    fun startAction() {
        controller.parseSplitFlowStatic(GameAccStartConfigCallback(controller, gameJson, gameInfo))
    }
}
