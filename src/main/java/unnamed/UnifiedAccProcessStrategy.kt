/*
 * Implements the accelerator's process strategy on top of QyUnifiedProcessStrategy. It passes the
 * constructor's bean, listener and callbacks to the parent and adds node selection, per-node
 * result bookkeeping, user-token refresh and several game-catalog HTTP calls. The catalog methods
 * share one shape: check that the SDK application context is initialized, build a URL from the
 * configured server address, send the request through QyReqRequester, and turn the reply into a
 * success flag, a numeric code and a message on the caller's callback. Node choice runs through
 * checkHandleUnifiedUsedZoneNode, which either takes an exclusive retry node or calls chooseNode.
 * chooseNode filters nodes using the per-IP history that recordAccNodeResult writes, so recorded
 * results change which nodes later selections may ping. The shared constantVariableBean holds the
 * current user info, which loadGameZones and updateExecQyUserToken both overwrite and push to the
 * listener.
 */
package unnamed

import app.log.AccManager
import accsdk.GameScanner
import accsdk.QyUDPing2
import acct.AcctEventListener
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAccDomesticNodeResultRecord
import com.renvatec.qyvpn.bean.QyAccDomesticNodeSuccessRecord
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameDetailListBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyInlineGameCategoryListBean
import com.renvatec.qyvpn.bean.QyInlineRankingListBean
import com.renvatec.qyvpn.bean.QyInlineSearGamesBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.bean.TopType
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import res.ResourceIds
import java.util.ArrayList
import java.util.HashMap
import java.util.Random

/**
 * Constructor parameters are passed straight to QyUnifiedProcessStrategy, and the class keeps its
 * own references so the getters below can return them. startGameAccForStartVpn is only handed to
 * the parent and is never invoked in this class.
 */
class UnifiedAccProcessStrategy (
    private var lastUpdateTime: Long,
    private val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    private val accListener: AcctEventListener?,
    private val checkHttpErrorCodeHint: (Int, String?) -> Boolean,
    private val startGameAccForStartVpn: (
        qyAccGameInfo: QyAcctGameInfo,
        accNodeInfoBean: QyAcctNodeBean.Node?,
        retryNodeInfoBean: QyAcctNodeBean.Node?,
        isHotUpdateOpen: Boolean?,
        debugTestAccIpStr: String?,
        processName: String?,
        isUdpAcc: Boolean?,
        accNsServer: DomainSplitFlowConfig.NsServer?,
        curUsedGeoIpDbFilePath: String?,
        selectedChannelPkgList: ArrayList<String>?,
        pingRtt: Int?,
        ) -> Unit,
): QyUnifiedProcessStrategy(constantVariableBean, accListener, checkHttpErrorCodeHint, startGameAccForStartVpn),
    QyAccProcessStrategy {

    /**
     * Returns the value given at construction; nothing in this class reassigns lastUpdateTime.
     */
    override fun getLastUpdateTime(): Long = lastUpdateTime

    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean = constantVariableBean

    override fun getSpeedTestListener(): AcctEventListener? = accListener

    override fun setFocusGame(qyAccGameInfo: QyAcctGameInfo) {
        // The geo-IP database flag and path are sent to the listener first, before
        // startUnifiedAccProcess runs for the game.
        accListener?.setGeoIpDbInfo(getUseGeoIpDbFileFlag(), getUseGeoIpDbFilePath())
        startUnifiedAccProcess(qyAccGameInfo)
    }

    /**
     * Always returns null. Its only work is passing cancelNodeTest to execUnifiedApiInitConfig as
     * a block, and cancelNodeTest has an empty body in this class.
     */
    override fun isAccelerating(): Boolean? {
        // 确保 API 初始化了访问配置才执行后续操作
        execUnifiedApiInitConfig {
            cancelNodeTest()
        }
        return null
    }

    override fun notifyVpnEvent(
        requestTag: String?,
        callTag: String?,
        event: Int,
        message: String?,
        otherInfo: Any?
    ) {}

    override fun requestQyUserToken(
        setOrDelTokenStr: String?,
        loginType: Any?,
        function: ((Boolean, String?) -> Any?)?
    ) {}

    // 记录节点加速结果(超过一天的记录会被清空), 并同步更新加速成功记录
    override fun recordAccNodeResult(
        gameId: Int?,
        zoneId: Int?,
        nodeIp: String?,
        isSuccess: Boolean
    ) {
        // Any exception from reading, updating or saving the records is printed and swallowed, so
        // callers never see a failure from this bookkeeping.
        try {
            // A null or blank IP records nothing and touches neither record store.
            if (!nodeIp.isNullOrBlank()) {
                var nodeResultRecord = QyAccDomesticNodeResultRecord.readAccNodeResultRecord()
                    ?: QyAccDomesticNodeResultRecord()
                // 86400000 ms is 24 hours. For example, a record whose recordTimestamp is 25 hours
                // old (90000000 ms) is deleted and replaced by an empty one before the new result
                // is added.
                if (System.currentTimeMillis() - nodeResultRecord.recordTimestamp > 86400000) {
                    QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord()
                    nodeResultRecord = QyAccDomesticNodeResultRecord()
                }
                // Results are kept per node IP in arrival order, with the newest last. chooseNode
                // later reads the tail of this list.
                var nodeResultList = nodeResultRecord.recordHashMap[nodeIp]
                if (nodeResultList.isNullOrEmpty()) {
                    nodeResultList = ArrayList()
                }
                // Each call appends one entry stamped with the current time, so repeated results
                // for the same IP build up until the daily reset.
                nodeResultList.add(
                    QyAccDomesticNodeResultRecord.AccNodeResultBean(System.currentTimeMillis(), isSuccess)
                )
                nodeResultRecord.recordHashMap[nodeIp] = nodeResultList
                // The whole record is written back after every call.
                QyAccDomesticNodeResultRecord.saveAccNodeResultRecord(nodeResultRecord)
                // A success adds this game, zone and IP to the success store that getLastAccNodeIp
                // queries. A failure asks that store to check and possibly drop the game and zone
                // entry.
                if (isSuccess) {
                    QyAccDomesticNodeSuccessRecord.appendAccSuccessInfo(gameId, zoneId, nodeIp)
                } else {
                    QyAccDomesticNodeSuccessRecord.checkDelAccSuccessInfo(gameId, zoneId)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun loadGameZones(
        qyAccGameInfo: QyAcctGameInfo,
        startQyGameAcceleratePreStep: (QyGameInfoBean.Game?) -> Unit
    ) {
        // extraParam must hold a QyGameInfoBean.Game or null; any other type makes this cast
        // throw.
        val curFocusAccQyGameInfoBean = qyAccGameInfo.extraParam as QyGameInfoBean.Game?
        if (null != curFocusAccQyGameInfoBean) {
            // A game without a chosen zone falls back to its default zone before the pre-step
            // runs.
            if (null == curFocusAccQyGameInfoBean.zone) {
                curFocusAccQyGameInfoBean.zone = curFocusAccQyGameInfoBean.defaultZoneByGame
            }
            // Hot update defaults to on. Only a Boolean flag of false turns it off; a missing or
            // non-Boolean flag leaves it true.
            isHotUpdateOpened = if (null != curFocusAccQyGameInfoBean.flag && curFocusAccQyGameInfoBean.flag is Boolean) {
                (curFocusAccQyGameInfoBean.flag as? Boolean) == true
            } else {
                true
            }
            // Only a String tag is used as the debug test IP; anything else clears it to null.
            debugTestAccIpStr = if (null != curFocusAccQyGameInfoBean.tag && curFocusAccQyGameInfoBean.tag is String) {
                curFocusAccQyGameInfoBean.tag as? String
            } else {
                null
            }

            AccManager.getInstance().logDebug(
                "======execGameAcceleratePreStep==>isHotUpdateOpened:$isHotUpdateOpened==>debugTestAccIpStr:$debugTestAccIpStr")

            // User info is replaced only when extra is a QyUserInfoEntity. A blank login
            // credential is filled from the accelerator's stored user token before the listener is
            // updated.
            if (null != curFocusAccQyGameInfoBean.extra && curFocusAccQyGameInfoBean.extra is QyUserInfoBean.QyUserInfoEntity) {
                constantVariableBean.qyUserInfoBean = curFocusAccQyGameInfoBean.extra as? QyUserInfoBean.QyUserInfoEntity
                if (constantVariableBean.qyUserInfoBean?.login_credential.isNullOrBlank()) {
                    constantVariableBean.qyUserInfoBean?.login_credential = QyAccelerator.getInstanceOrNull()?.qyUserToken
                }
                accListener?.setAccInfo(constantVariableBean.qyUserInfoBean)
            }

            // The pre-step receives the same game object, whose zone may have been filled in
            // above.
            startQyGameAcceleratePreStep.invoke(curFocusAccQyGameInfoBean)
        } else {
            // Without game info the pre-step is not run. Instead, event 212 is reported with the
            // game-info failure message and the current package name and zone flag.
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                callbackTag = "QyAccProcessStrategyCallBackTag",
                event = 212,
                message = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_fail),
                curFocusPkgName = constantVariableBean.curFocusAccGamePkgName,
                curFocusZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
            )
        }
    }

    /**
     * Returns the request network type only when type is exactly -1. Any other value, including
     * null, yields null.
     */
    override fun getSelectedNode(type: Int?): Any? = if (type != -1) {
        null
    } else {
        AccManager.getInstance().getRequestNetworkType(QyAccelerator.getInstanceOrNull()?.qyApplication)
    }

    override fun getGameInfoList(
        selectedGameIds: String?,
        back: QyUnifiedProcessStrategy.OnGameInfoListCallBack?
    ) {
        // Codes for this call are 8000 when the SDK context is not initialized (a missing
        // accelerator instance also counts), 8001 on request failure, 8002 when the reply yields
        // no games, and 0 on success.
        if (true != QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            back?.loadQyGamesData(
                false,
                8000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }

        // The server address and the path are joined as plain text. Only reportGameInfoList uses
        // serverAddressReport; the other catalog calls use serverAddressBase.
        val reqUrl = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}" +
                "/api/open_platform/v1/hy/game/app_game_list"
        QyReqRequester.getInstance().execReqApiRequest(
            requestUrl = reqUrl,
            requestMode = QyReqRequester.RequestMode.GetByNormal,
            parameters = HashMap<String, String?>().apply {
                // The caller's ID string is passed through unchanged as selected_game_ids.
                put("selected_game_ids", selectedGameIds)
            },
            addGlobalRequestParam = false,
            back = object : QyReqRequesterAllCallback {
                override fun onSuccess(
                    result: String?,
                    responseHeaders: Any?,
                    requestTag: Any?
                ) {
                    // The reply is parsed into QyGameDetailListBean and converted to game objects.
                    // A null parse result and an empty list both end in code 8002.
                    val qyGameList = (JsonUtils.fromJson(result, QyGameDetailListBean::class.java) as QyGameDetailListBean?)
                        ?.convertDetailGameToQyGame()
                    if (qyGameList.isNullOrEmpty()) {
                        back?.loadQyGamesData(false, 8002, "getGameInfoList is empty", null)
                    } else {
                        back?.loadQyGamesData(true, 0, "OK", qyGameList)
                    }
                }

                override fun onFailure(
                    errMsg: String?,
                    errCode: Int,
                    requestTag: Any?
                ): Boolean {
                    // The transport's code and message are folded into the text while the callback
                    // code stays 8001, and no list is passed.
                    back?.loadQyGamesData(false, 8001, "getGameInfoList err=>($errCode)$errMsg", null)
                    return false
                }
            }
        )
    }

    override fun scanQyGames(back: QyUnifiedProcessStrategy.OnScanQyGameCallBack?) {
        // An uninitialized context reports 4000. Otherwise the scanner's own code is forwarded,
        // and success means a code of 0.
        if (true != QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            back?.loadQyGamesData(
                false,
                4000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }
        GameScanner.getInstance().scanInstalledAppsWithPermission { code, errMsg, gameList ->
            GameScanner.getInstance().destroy()
            back?.loadQyGamesData(0 == code, code, errMsg, gameList)
        }
    }

    @Throws(JSONException::class)
    override fun reportGameInfoList(gameList: List<QyGameInfoBean.Game>?, back: QyUnifiedProcessStrategy.OnReportGameListCallBack?) {
        // Codes are 9000 when not initialized, 9001 for a null or empty list, 9002 on request
        // failure, and 0 on success. This order differs from the other catalog calls, where the
        // first code after 0 marks request failure and the second marks an empty result.
        if (true != QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            back?.reportQyGamesData(
                false,
                9000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        } else if (!gameList.isNullOrEmpty()) {
            // Each game becomes an object with name, package and version taken from cn_name,
            // package_name and version_name. org.json's put is what can throw the declared
            // JSONException.
            val jsonArray = JSONArray().also { array ->
                for (gameData in gameList) {
                    array.put(
                        JSONObject().apply {
                            put("name", gameData.cn_name)
                            put("package", gameData.package_name)
                            put("version", gameData.version_name)
                        }
                    )
                }
            }

            val reqUrl = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport}" +
                    "/api/data_report/v1/client/not_find_game_report"
            // The array is sent as text under a single json parameter in PostByRaw mode. The reply
            // body is ignored, and any success counts as reported.
            QyReqRequester.getInstance().execReqApiRequest(
                requestUrl = reqUrl,
                requestMode = QyReqRequester.RequestMode.PostByRaw,
                parameters = mapOf("json" to jsonArray.toString()),
                addGlobalRequestParam = false,
                back = object : QyReqRequesterAllCallback {
                    override fun onSuccess(
                        result: String?,
                        responseHeaders: Any?,
                        requestTag: Any?
                    ) {
                        back?.reportQyGamesData(true, 0, "OK")
                    }

                    override fun onFailure(
                        errMsg: String?,
                        errCode: Int,
                        requestTag: Any?
                    ): Boolean {
                        back?.reportQyGamesData(false, 9002, "reportGameInfoList err=>($errCode)$errMsg")
                        return false
                    }
                }
            )
        } else {
            back?.reportQyGamesData(false, 9001, "reportGameInfoList is empty")
        }
    }

    override fun getGameCategoryList(
        tagId: Int,
        page: Int,
        pageSize: Int,
        back: QyUnifiedProcessStrategy.OnGameCategoryListCallBack?
    ) {
        // Codes for this call are 5000 when not initialized, 5001 on request failure, 5002 when
        // tag_list is null or empty, and 0 on success.
        if (true != QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            back?.loadQyGamesData(
                false,
                5000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }

        val reqUrl = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}" +
                "/api/open_platform/v1/hy/game/tags"
        QyReqRequester.getInstance().execReqApiRequest(
            requestUrl = reqUrl,
            requestMode = QyReqRequester.RequestMode.GetByNormal,
            parameters = HashMap<String, String?>().apply {
                // A tagId of 0 leaves tag_id out entirely. For example, tagId 3, page 1 and
                // pageSize 20 sends tag_id=3, page=1, page_size=20 and app_type=android, while
                // tagId 0 sends only the last three.
                if (0 != tagId) {
                    put("tag_id", tagId.toString())
                }
                put("page", page.toString())
                put("page_size", pageSize.toString())
                put("app_type", "android")
            },
            addGlobalRequestParam = false,
            back = object : QyReqRequesterAllCallback {
                override fun onSuccess(
                    result: String?,
                    responseHeaders: Any?,
                    requestTag: Any?
                ) {
                    val inlineData = JsonUtils.fromJson(result, QyInlineGameCategoryListBean::class.java) as QyInlineGameCategoryListBean?
                    val qyInfoData = inlineData?.convertToQyGameCategoryListBean()
                    // Success needs a non-empty tag_list after conversion. A null parse result and
                    // an empty list both report 5002.
                    if (qyInfoData?.tag_list.isNullOrEmpty()) {
                        back?.loadQyGamesData(false, 5002, "getGameCategoryList is empty", null)
                    } else {
                        back?.loadQyGamesData(true, 0, "OK", qyInfoData)
                    }
                }

                override fun onFailure(
                    errMsg: String?,
                    errCode: Int,
                    requestTag: Any?
                ): Boolean {
                    back?.loadQyGamesData(false, 5001, "getGameCategoryList err=>($errCode)$errMsg", null)
                    return false
                }
            }
        )
    }

    override fun getGameRankingList(
        topType: TopType,
        back: QyUnifiedProcessStrategy.OnGameRankingListCallBack?
    ) {
        // Codes for this call are 6000, 6001 on request failure and 6002 on an empty top_list.
        // top_type is the enum constant's name, so renaming a TopType constant changes the value
        // the server receives.
        if (true != QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            back?.loadQyGamesData(
                false,
                6000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }

        val reqUrl = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}" +
                "/api/open_platform/v1/hy/game/hots"
        QyReqRequester.getInstance().execReqApiRequest(
            requestUrl = reqUrl,
            requestMode = QyReqRequester.RequestMode.GetByNormal,
            parameters = HashMap<String, String?>().apply {
                put("top_type", topType.name)
                put("app_type", "android")
            },
            addGlobalRequestParam = false,
            back = object : QyReqRequesterAllCallback {
                override fun onSuccess(
                    result: String?,
                    responseHeaders: Any?,
                    requestTag: Any?
                ) {
                    val inlineData = JsonUtils.fromJson(result, QyInlineRankingListBean::class.java) as QyInlineRankingListBean?
                    val qyInfoData = inlineData?.convertToQyRankingListBean()
                    // Only top_list decides success; the other fields of the converted bean are
                    // passed along unchecked.
                    if (qyInfoData?.top_list.isNullOrEmpty()) {
                        back?.loadQyGamesData(false, 6002, "getGameRankingList is empty", null)
                    } else {
                        back?.loadQyGamesData(true, 0, "OK", qyInfoData)
                    }
                }

                override fun onFailure(
                    errMsg: String?,
                    errCode: Int,
                    requestTag: Any?
                ): Boolean {
                    back?.loadQyGamesData(false, 6001, "getGameRankingList err=>($errCode)$errMsg", null)
                    return false
                }
            }
        )
    }

    override fun searchGame(gameName: String?, back: QyUnifiedProcessStrategy.OnSearchGameCallBack?) {
        // Codes for this call are 7000 when not initialized, 7001 on request failure, 7002 when no
        // games come back, and 0 on success.
        if (true != QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            back?.loadQyGamesData(
                false,
                7000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
            return
        }

        val reqUrl = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}" +
                "/api/open_platform/v1/hy/game/search"
        QyReqRequester.getInstance().execReqApiRequest(
            requestUrl = reqUrl,
            requestMode = QyReqRequester.RequestMode.GetByNormal,
            parameters = HashMap<String, String?>().apply {
                // keyword is the caller's game name as given, with no trimming or blank check.
                put("keyword", gameName)
                put("app_type", "android")
            },
            addGlobalRequestParam = false,
            back = object : QyReqRequesterAllCallback {
                override fun onSuccess(
                    result: String?,
                    responseHeaders: Any?,
                    requestTag: Any?
                ) {
                    val qyGameList = (JsonUtils.fromJson(result, QyInlineSearGamesBean::class.java) as QyInlineSearGamesBean?)
                        ?.convertGameToQyGame()
                    if (qyGameList.isNullOrEmpty()) {
                        back?.loadQyGamesData(false, 7002, "searchGame is empty", null)
                    } else {
                        back?.loadQyGamesData(true, 0, "OK", qyGameList)
                    }
                }

                override fun onFailure(
                    errMsg: String?,
                    errCode: Int,
                    requestTag: Any?
                ): Boolean {
                    back?.loadQyGamesData(false, 7001, "searchGame err=>($errCode)$errMsg", null)
                    return false
                }
            }
        )
    }

    /**
     * Picks one node and reports it through speedCallback. The callback receives a success flag,
     * whether UDP latency testing took part, the node's name, IP, UDP ping port and protocol, a
     * speed value, and the node itself. Nodes are first filtered by recent failure history. No
     * candidates leads to a random pick from the full list, one candidate is returned directly,
     * and two or more are latency-tested by QyUDPing2. The speed value is -1f on every path except
     * the final raw pass-through.
     */
    fun chooseNode(
            nodeList: List<QyAcctNodeBean.Node?>?,
            gameId: String? = null,
            isShufflingNodeList: Boolean? = true,
            speedCallback: ((
        isSuccess: Boolean,
        isSelectByDelay: Boolean,
        nodeName: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectNode: QyAcctNodeBean.Node?) -> Unit)? = null) {
        // A null or empty list goes straight to the failure callback, with blank strings, port -1
        // and no node.
        if (!nodeList.isNullOrEmpty()) {
            var needGoLatencyDetectNodeList: MutableList<QyAcctNodeBean.Node?>? = null

            // This uses the same 24-hour expiry as recordAccNodeResult, so merely reading node
            // history here can also delete a stale record.
            var nodeResultRecDetect = QyAccDomesticNodeResultRecord.readAccNodeResultRecord()
                ?: QyAccDomesticNodeResultRecord()
            if (System.currentTimeMillis() - nodeResultRecDetect.recordTimestamp > 86400000) {
                QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord()
                nodeResultRecDetect = QyAccDomesticNodeResultRecord()
            }
            // With no history, every node, including null entries, goes to latency detection. With
            // history, null entries are dropped and banned nodes are skipped.
            if (!nodeResultRecDetect.recordHashMap.isNullOrEmpty()) {
                needGoLatencyDetectNodeList = mutableListOf<QyAcctNodeBean.Node?>()

                for (checkNodeBean in nodeList) {
                    if (null != checkNodeBean) {
                        // History is looked up by the node's public_ip. A node with no entry
                        // counts zero failures and is kept.
                        val nodeResultRecLst = nodeResultRecDetect.recordHashMap?.get(checkNodeBean.public_ip)
                        var countNum = 0
                        var timestampNum = 0L
                        if (nodeResultRecLst != null) {
                            // 只统计最近的 8 条结果
                            for ((clearIdx, resultBean) in nodeResultRecLst.reversed().withIndex()) {
                                // reversed() puts the newest result first, so indices 0 to 7 are
                                // the eight most recent. For example, a list of 10 results with
                                // failures only at the two oldest positions counts 0 failures.
                                if (clearIdx >= 8) {
                                    break
                                }
                                if (!resultBean.isAccSuccess) {
                                    countNum += 1
                                    // coerceAtLeast keeps the larger value, so timestampNum ends
                                    // as the newest failure time among those eight.
                                    timestampNum = resultBean.accResultTimestamp.coerceAtLeast(timestampNum)
                                }
                            }
                        }
                        // Ban rule: skip a node when at least 3 of its latest 8 results failed and
                        // the newest failure is at most 1800000 ms (30 minutes) old. A node
                        // whose newest failure is older than 30 minutes is kept. Example: 4
                        // failures, latest 10 minutes ago, is skipped; the same 4 with the
                        // latest 40 minutes ago stays in the detect list.
                        if (countNum >= 3 && timestampNum > 0 && System.currentTimeMillis() - timestampNum <= 1800000) {
                            AccManager.getInstance().logDebug("=========execNodeListChooseNode=======>节点${checkNodeBean.public_ip}被Ban掉")
                        } else {
                            needGoLatencyDetectNodeList.add(checkNodeBean)
                        }
                    }
                }
            } else {
                needGoLatencyDetectNodeList = nodeList.toMutableList()
            }

            // An empty list here means every non-null node was banned or all entries were null.
            // The fallback ignores the ban and draws from the full original list.
            if (needGoLatencyDetectNodeList.isNullOrEmpty()) {
                // Only an explicit true enables the random pick. False or null reports failure
                // with isSelectByDelay false.
                val realUsedRandom: Boolean = true == isShufflingNodeList
                var randomIndex: Int = -1
                if (realUsedRandom) {
                    // nodeList is non-empty here, so nextInt gets a positive bound. A draw that
                    // lands on a null entry still ends in failure.
                    randomIndex = Random().nextInt(nodeList.size)
                }

                if (realUsedRandom && randomIndex >= 0 && randomIndex < nodeList.size && nodeList[randomIndex] != null) {
                    speedCallback?.invoke(
                        true,
                        false,
                        nodeList[randomIndex]?.node_name,
                        nodeList[randomIndex]?.public_ip,
                        nodeList[randomIndex]?.udping_port,
                        nodeList[randomIndex]?.support_protocol,
                        -1f,
                        nodeList[randomIndex]
                    )
                } else {
                    speedCallback?.invoke(false, false, "", "", -1, "", -1f, null)
                }

            } else if (1 == needGoLatencyDetectNodeList.size) {
                // A single candidate is used without any ping, with isSelectByDelay false. It can
                // be null only when the no-history path kept null entries.
                if (needGoLatencyDetectNodeList[0] != null) {
                    speedCallback?.invoke(
                        true,
                        false,
                        needGoLatencyDetectNodeList[0]?.node_name,
                        needGoLatencyDetectNodeList[0]?.public_ip,
                        needGoLatencyDetectNodeList[0]?.udping_port,
                        needGoLatencyDetectNodeList[0]?.support_protocol,
                        -1f,
                        needGoLatencyDetectNodeList[0]
                    )
                } else {
                    speedCallback?.invoke(false, false, "", "", -1, "", -1f, null)
                }
            } else {
                // Two or more candidates are latency-tested in UdpNeedAddNodeDelay mode, with
                // gameId passed through. The outcome is delivered through nodeSpeedCallback.
                QyUDPing2.getInstance().startNodeSpeed(
                    needGoLatencyDetectNodeList,
                    QyUDPing2.NodeDelayMode.UdpNeedAddNodeDelay,
                    gameId,
                    nodeSpeedCallback = { isSuccess, nodeName, nodeIp, nodePort, nodeMode, speedVal, selectNode, _ ->
                        AccManager.getInstance().logDebug(
                            "=======node延迟测速最终结果=====>isSuccess:$isSuccess,isEmptyRandom:$isShufflingNodeList" +
                                    ",nodeName:$nodeName,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode" +
                                    ",speedVal:$speedVal,selectNode:$selectNode"
                        )
                        if (isSuccess && null != selectNode) {
                            // A successful test reports the selected node's own fields. The
                            // measured speedVal is logged above, but -1f is forwarded.
                            speedCallback?.invoke(
                                true,
                                true,
                                selectNode.node_name,
                                selectNode.public_ip,
                                selectNode.udping_port,
                                selectNode.support_protocol,
                                -1f,
                                selectNode
                            )
                        } else {
                            // 测速失败时按需随机选择一个节点
                            var randomIndex: Int = -1
                            // The random fallback applies only when the test reported failure and
                            // shuffling is on. The draw is from the full nodeList, so a banned
                            // node can be picked. For example, with 5 nodes, 3 of them banned, and
                            // a failed test, any of the 5 may be returned, still flagged as
                            // success with isSelectByDelay true.
                            if (!isSuccess && true == isShufflingNodeList) {
                                randomIndex = Random().nextInt(nodeList.size)
                            }
                            if (randomIndex >= 0 && randomIndex < nodeList.size && nodeList[randomIndex] != null) {
                                speedCallback?.invoke(
                                    true,
                                    true,
                                    nodeList[randomIndex]?.node_name,
                                    nodeList[randomIndex]?.public_ip,
                                    nodeList[randomIndex]?.udping_port,
                                    nodeList[randomIndex]?.support_protocol,
                                    -1f,
                                    nodeList[randomIndex]
                                )
                            } else {
                                // Reached when shuffling is off, when the draw hit a null entry,
                                // or when the test reported success without a node. The tester's
                                // raw values, including its speedVal, are passed on unchanged.
                                speedCallback?.invoke(isSuccess, true, nodeName, nodeIp, nodePort, nodeMode, speedVal, selectNode)
                            }
                        }
                    })
            }
        } else {
            speedCallback?.invoke(false, false, "", "", -1, "", -1f, null)
        }
    }

    override fun cancelNodeTest() {}

    override fun updateExecQyUserToken(
        setOrDelTokenStr: String?,
        loginType: String?,
        salt: String?,
        function: ((isSuccess: Boolean, errMsg: String?, method: String?) -> Unit)?
    ) {
        // The token is masked in the log. A non-blank value prints as ***, while a null or blank
        // one prints as it is.
        AccManager.getInstance().logDebug(
            "=====updateExecQyUserToken===setOrDelTokenStr=>" +
                    (if (setOrDelTokenStr.isNullOrBlank()) "$setOrDelTokenStr" else "***")
        )
        // A null or blank token clears the requester's token and reports success without sending
        // any request.
        if (setOrDelTokenStr.isNullOrBlank()) {
            QyReqRequester.getInstance().updateQyUserToken(null)
            function?.invoke(
                true,
                null,
                null
            )
        } else {
            // Exchanges the token for account info. loginType is sent as guid and salt as salt,
            // each as an empty string when null, and client_type comes from the config.
            QyReqRequester.getInstance().execReqApiRequest(
                requestUrl = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/open_platform/v1/hy/user/get_info",
                requestMode = QyReqRequester.RequestMode.GetByNormal,
                parameters = mutableMapOf(
                    "token" to setOrDelTokenStr,
                    "guid" to (loginType ?: ""),
                    "salt" to (salt ?: ""),
                    "client_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType?.toString(),),
                addGlobalRequestParam = false,
                back = object : QyReqRequesterAllCallback {
                    override fun onSuccess(
                        result: String?,
                        responseHeaders: Any?,
                        requestTag: Any?
                    ) {
                        val jsonObject = JsonUtils.parseJsonObject(result)
                        // A reply that fails to parse or lacks login_credential clears the stored
                        // token, the same as an empty credential.
                        if (null != jsonObject && jsonObject.has("login_credential")) {
                            val loginCredential = jsonObject.optString("login_credential")
                            if (!loginCredential.isNullOrBlank()) {
                                // The returned credential, not the token passed in, becomes the
                                // requester's user token. Existing user info is updated in place,
                                // or a new entity holding only the credential is created.
                                QyReqRequester.getInstance().updateQyUserToken(loginCredential)
                                if (null != constantVariableBean.qyUserInfoBean) {
                                    constantVariableBean.qyUserInfoBean!!.login_credential = loginCredential
                                } else {
                                    constantVariableBean.qyUserInfoBean = (QyUserInfoBean.QyUserInfoEntity(login_credential = loginCredential))
                                }
                                // uid and username are copied only when present, with username
                                // going into member_name. The updated info is then pushed to the
                                // listener before success is reported.
                                if (jsonObject.has("uid")) {
                                    constantVariableBean.qyUserInfoBean?.uid = jsonObject.optString("uid")
                                }
                                if (jsonObject.has("username")) {
                                    constantVariableBean.qyUserInfoBean?.member_name = jsonObject.optString("username")
                                }
                                accListener?.setAccInfo(constantVariableBean.qyUserInfoBean)
                                function?.invoke(
                                    true,
                                    null,
                                    null
                                )
                            } else {
                                QyReqRequester.getInstance().updateQyUserToken(null)
                                function?.invoke(
                                    false,
                                    "login_credential is empty",
                                    null
                                )
                            }
                        } else {
                            QyReqRequester.getInstance().updateQyUserToken(null)
                            function?.invoke(
                                false,
                                "login_credential is empty",
                                null
                            )
                        }
                    }

                    override fun onFailure(
                        errMsg: String?,
                        errCode: Int,
                        requestTag: Any?
                    ): Boolean {
                        AccManager.getInstance()
                            .logDebug("=====updateExecQyUserToken===err=>($errCode)$errMsg")
                        // A transport failure clears the stored token too, so every failure path
                        // leaves the requester without a user token. The third callback argument
                        // is null on every path.
                        QyReqRequester.getInstance().updateQyUserToken(null)
                        function?.invoke(
                            false,
                            errMsg,
                            null
                        )
                        return false
                    }
                }
            )
        }
    }

    override fun getLastAccNodeIp(qyAccGameInfo: QyAcctGameInfo): String? {
        // Asks the success store, which recordAccNodeResult fills, for an IP keyed by this game's
        // SDK id and the zone id from getCurGameUseZoneId.
        return QyAccDomesticNodeSuccessRecord.checkGetAccSuccessInfo(
            gameMark = qyAccGameInfo.sdkUseGameAccInfo?.id,
            accZone = getCurGameUseZoneId(qyAccGameInfo)
        )
    }

    /**
     * Decides which node to accelerate through and hands it, with an optional retry node, to
     * useNodeCallback. A null qyAccGameInfo marks a delay-detect run: the log gets a (delayDetect)
     * tag, and the listener, the exclusive flag and the extra-info events are left alone.
     */
    override fun checkHandleUnifiedUsedZoneNode(
        qyAccGameInfo: QyAcctGameInfo?,
        nodeList: List<QyAcctNodeBean.Node?>?,
        retryNodeInfoBean: QyAcctNodeBean.Node?,
        selectedZone: String?,
        preLoadAccGameNodeInfoFromNodeCache: ((Int?, String?) -> Unit)?,
        useNodeCallback: (QyAcctNodeBean.Node?, QyAcctNodeBean.Node?) -> Unit
    ) {
        // The exclusive path needs the exclusive setting on and a retry node with a non-blank IP
        // and a port. Missing any of these falls through to normal selection.
        if (true == isUseExclusiveNode() && !retryNodeInfoBean?.public_ip.isNullOrBlank() && null != retryNodeInfoBean?.udping_port) {
            var accRetryNodeBean: QyAcctNodeBean.Node? = null
            // The retry partner is the first listed entry whose IP differs from the exclusive
            // node's and whose accMode equals its retryMode. If none matches, null is passed.
            for (nodeBean in (nodeList ?: arrayListOf())) {
                if (nodeBean?.public_ip != retryNodeInfoBean.public_ip && nodeBean?.accMode == retryNodeInfoBean.retryMode) {
                    accRetryNodeBean = nodeBean
                    break
                }
            }
            AccManager.getInstance().logDebug(
                "======" + (if (null != qyAccGameInfo) "" else "(delayDetect)") +
                        "使用独享节点==>" +
                        "nodeIp:${retryNodeInfoBean.public_ip},nodePort:${retryNodeInfoBean.udping_port},nodeMode:${retryNodeInfoBean.support_protocol},accRetryNodeBean:$accRetryNodeBean"
            )
            // 使用独享IP
            if (null != qyAccGameInfo) {
                setUseExclusiveNode(true)
                // No latency test runs on this path, and the listener is given a fixed speed value
                // of 9999.0f.
                accListener?.setSupportProtocol(retryNodeInfoBean.support_protocol)
                accListener?.setNodeInfo(
                    retryNodeInfoBean.public_ip,
                    retryNodeInfoBean.udping_port,
                    retryNodeInfoBean.node_name,
                    9999.0f
                )
                QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent(
                    callbackTag = "QyAccProcessStrategyCallExtraTag",
                    event = QyAccelerator.AccEventType.UsedExclusiveNode,
                    extraInfo = retryNodeInfoBean,
                    curFocusPkgName = constantVariableBean.curFocusAccGamePkgName,
                    curFocusZoneId = constantVariableBean.curFocusAccGameZoneFlag
                )
            }
            // belongAreaName is set on the passed-in retry node object even in delay-detect runs.
            retryNodeInfoBean.belongAreaName = selectedZone
            useNodeCallback.invoke(
                retryNodeInfoBean,
                accRetryNodeBean
            )
        } else {
            if (null != qyAccGameInfo) {
                // Leaving the exclusive path resets the flag and sends the same UsedExclusiveNode
                // event with null extraInfo.
                setUseExclusiveNode(false)
                QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent(
                    callbackTag = "QyAccProcessStrategyCallExtraTag",
                    event = QyAccelerator.AccEventType.UsedExclusiveNode,
                    extraInfo = null,
                    curFocusPkgName = constantVariableBean.curFocusAccGamePkgName,
                    curFocusZoneId = constantVariableBean.curFocusAccGameZoneFlag
                )
            }

            // 从节点列表中选择节点
            val requestZoneName = if (!selectedZone.isNullOrBlank()) {selectedZone} else {null}
            // A blank zone becomes a null gameId for the latency test. Shuffling keeps
            // chooseNode's default of true, so a failed test still yields a random node reported
            // as success.
            chooseNode(
                nodeList = nodeList,
                gameId = requestZoneName
            ) { isSuccess, isSelectByDelay, nodeName, nodeIp, nodePort, nodeMode, speedVal, selectNodeBean ->
                var accRetryNodeBean: QyAcctNodeBean.Node? = null
                for (nodeBean in (nodeList ?: arrayListOf())) {
                    // Applies the same retry-partner rule as the exclusive path, compared against
                    // the node chooseNode picked.
                    if (nodeBean?.public_ip != selectNodeBean?.public_ip && nodeBean?.accMode == selectNodeBean?.retryMode) {
                        accRetryNodeBean = nodeBean
                        break
                    }
                }
                AccManager.getInstance().logDebug(
                    "======" + (if (null != qyAccGameInfo) "" else "(delayDetect)") +
                            "选择节点结果==>isSuccess:$isSuccess,isSpeedTest:$isSelectByDelay,nodeIp:$nodeIp" +
                            ",nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal,accRetryNodeBean:$accRetryNodeBean"
                )
                // Any success with a node is used, including a random fallback. The listener
                // receives the values chooseNode reported, and the speed is -1f on most of its
                // paths.
                if (isSuccess && null != selectNodeBean) {
                    if (null != qyAccGameInfo) {
                        accListener?.setSupportProtocol(nodeMode)
                        accListener?.setNodeInfo(nodeIp, nodePort, nodeName, speedVal)
                    }
                    selectNodeBean.belongAreaName = selectedZone
                    useNodeCallback.invoke(
                        selectNodeBean,
                        accRetryNodeBean
                    )
                } else if (null != preLoadAccGameNodeInfoFromNodeCache) {
                    // Code 253 means a latency test was involved; 257 means selection failed
                    // without one, for example with an empty node list. If
                    // preLoadAccGameNodeInfoFromNodeCache is null, a failure calls neither
                    // callback.
                    val errCode = if (isSelectByDelay) 253 else 257
                    val errMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(
                        if (isSelectByDelay) ResourceIds.Strings.msg_speed_test_fail else ResourceIds.Strings.msg_node_select_fail
                    )
                    preLoadAccGameNodeInfoFromNodeCache.invoke(errCode, errMsg)
                }
            }
        }
    }

}
