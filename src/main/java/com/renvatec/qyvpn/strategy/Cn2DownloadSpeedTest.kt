/*
 * Adapts the strategy's checkHttpErrorCodeHint to a plain function type, so it can be the ping
 * callback for the Download speed test.
 */
package com.renvatec.qyvpn.strategy

/**
 * CN2 Download 线路测速时的错误码检查：交给策略的 `checkHttpErrorCodeHint` 处理。
 */
class Cn2DownloadSpeedTest(
    private val strategy: QyAccOnlineTreasureStrategy
) : (Int, String?) -> Boolean {
    override fun invoke(songNodeType: Int, onTestSpeedCn2NodeIpPort: String?): Boolean {
        return strategy.checkHttpErrorCodeHint.invoke(songNodeType, onTestSpeedCn2NodeIpPort)
    }
}
