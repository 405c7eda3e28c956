/*
 * Step in the start chain: invoking it calls controller.runPreStepStatic with a GameAccStartAction
 * built from the same controller, game JSON and game info.
 */
package unnamed

import com.renvatec.qyvpn.bean.QyAcctGameInfo
import org.json.JSONObject

class GameAccStartPreStepAction(
    private val controller: GameAccController,
    private val gameJson: JSONObject?,
    private val gameInfo: QyAcctGameInfo?
) : () -> Unit {

    override fun invoke() {
        startAction()
    }

    fun startAction() {
        controller.runPreStepStatic(GameAccStartAction(controller, gameJson, gameInfo))
    }
}
