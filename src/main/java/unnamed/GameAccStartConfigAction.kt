/*
 * Step in the start chain: invoking it calls controller.loadCn2ConfigStatic and passes a
 * GameAccStartPreStepAction that carries the same controller, game JSON and game info.
 */
package unnamed

import com.renvatec.qyvpn.bean.QyAcctGameInfo
import org.json.JSONObject

class GameAccStartConfigAction(
    private val controller: GameAccController,
    private val gameJson: JSONObject?,
    private val gameInfo: QyAcctGameInfo?
) : () -> Unit {

    override fun invoke() {
        startAction()
    }

    fun startAction() {
        controller.loadCn2ConfigStatic(GameAccStartPreStepAction(controller, gameJson, gameInfo))
    }
}
