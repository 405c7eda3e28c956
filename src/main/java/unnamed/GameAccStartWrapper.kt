/*
 * Head of the start chain shown here: invoking it calls controller.loadSelectedNodeStatic with a
 * GameAccStartConfigAction carrying the same controller, game JSON and game info.
 */
package unnamed

import com.renvatec.qyvpn.bean.QyAcctGameInfo
import org.json.JSONObject

class GameAccStartWrapper(
    private val controller: GameAccController,
    private val gameJson: JSONObject?,
    private val gameInfo: QyAcctGameInfo?
) : () -> Unit {

    override fun invoke() {
        startAction()
    }

    fun startAction() {
        controller.loadSelectedNodeStatic(GameAccStartConfigAction(controller, gameJson, gameInfo))
    }
}
