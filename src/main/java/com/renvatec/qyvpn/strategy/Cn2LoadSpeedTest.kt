/*
 * Passes the node type and nodeIpPort straight to the strategy's checkHttpErrorCodeHint, as the
 * ping callback for the Load test.
 */
package com.renvatec.qyvpn.strategy

/**
 * CN2 Load 线路测速时的错误码检查：交给策略的 `checkHttpErrorCodeHint` 处理。
 */
class Cn2LoadSpeedTest(
    private val strategy: QyAccOnlineTreasureStrategy
) : (Int, String?) -> Boolean {
    override fun invoke(songNodeType: Int, nodeIpPort: String?): Boolean {
        return strategy.checkHttpErrorCodeHint.invoke(songNodeType,nodeIpPort)
    }
}
