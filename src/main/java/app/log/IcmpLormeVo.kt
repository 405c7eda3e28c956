/*
 * Runs latency probes against network nodes through a native client and reports the outcome to
 * registered listeners. The companion holds all state. loadMultiLinkMultiHop fetches an encrypted
 * node list over HTTP, decrypts it and starts a run tagged "TagForMultiLinkHop".
 * pureExecuteIcmpPingTest probes a caller-supplied IP list under "TagForPureExecIcmp". One lazily
 * created instance feeds both runs through event_callback into the handler built in initClient,
 * which routes by tag, updates loadState, pingResult and the timing fields, then notifies the
 * MultiLinkHopCallback and the track listener; changeMultiLinkHopLoadStatus records every other
 * state transition and pushes it to the same callback.
 */
package app.log

import android.content.Context
import android.os.Handler
import app.reqlog.LogHub
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.utils.OnMultiHopTrackEventListener
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import net.lormeVo.vpn.QyLormeVoClient
import net.lormeVo.vpn.ToolEvent
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AesCrypto
import unnamed.JsonUtils

/**
 * finishCallback gets the event name and, only when errorCode is 0, the event message; any other
 * code or a null event yields a null value.
 */
class IcmpLormeVo(private val finishCallback: (String?, String?) -> Unit) : QyLormeVoClient() {

    companion object {

        init {
            // Runs once when the companion is first initialized, so the library is loaded before
            // initClient constructs the client.
            System.loadLibrary("lormeVo-lib")
        }

        /**
         * Set by checkMultiLinkHopLoadStatus and dropped after a successful multi-hop run, so
         * later transitions reach no one until a caller registers again.
         */
        private var multiLinkHopCallback: QyAccelerator.MultiLinkHopCallback? = null
        /**
         * Single shared client; created at most once and never reset here.
         */
        private var instance: IcmpLormeVo? = null

        var trackEventListener: OnMultiHopTrackEventListener? = null
            private set

        /**
         * Acts as the busy gate: while it is LoadStart or IcmpPing, loadMultiLinkMultiHop skips
         * new loads.
         */
        private var loadState: LoadState = LoadState.UnLoad
        /**
         * Three-valued: false means a run was started or reported unfinished, true means finished,
         * null means idle or an unparseable result; loads start only when it is not false.
         */
        private var isLoadRetMultiFinished: Boolean? = null

        /**
         * Holds the start timestamp while a run is pending, then is replaced by the elapsed
         * milliseconds at the run's first event.
         */
        private var icmpPingUsedMills: Long = 0L
        /**
         * Ensures resultCallback fires once per pure run.
         */
        private var icmpPingFinished = false
        var icmpResultArray: JSONArray? = null
            private set
        /**
         * Shared between the multi-hop ping output and the status text passed to
         * changeMultiLinkHopLoadStatus, so each transition overwrites the last ping output.
         */
        private var pingResult: String? = null
        /**
         * Stays 0 until the first successful run, so the first interval check always passes.
         */
        private var lastIcmpExecOkMills: Long = 0L
        /**
         * Replaced on each pureExecuteIcmpPingTest call, so an earlier run's result goes to the
         * newest callback.
         */
        private var resultCallback: ((String?) -> Unit)? = null
        /**
         * Lets only the first TagForMultiLinkHop event of a run set loadState and notify the
         * callback; reset to false just before each start.
         */
        private var callbackHandled = false

        /**
         * Builds the client and its event handler on first use; initial() is called only right
         * after construction.
         */
        private fun initClient() {
            if (null == instance) {
                AccManager.getInstance().logDebug("==qyIcmpPingTool===checkInitHandleIcmpResult=====>init")
                instance = IcmpLormeVo { tag, value ->
                    AccManager.getInstance()
                        .logDebug("==qyIcmpLormeVo===checkInitHandleIcmpResult=====>tag:${tag},retReturnStr:${value}")
                    if ("TagForPureExecIcmp" == tag) {
                        val pureJsonObject = JsonUtils.parseJsonObject(value)
                        // Fires on the first report that is finished or not a JSON object; a
                        // missing isFinished counts as finished, while {"isFinished":false} is
                        // ignored.
                        if (!icmpPingFinished && (null == pureJsonObject || pureJsonObject.optBoolean("isFinished", true))) {
                            icmpPingFinished = true
                            resultCallback?.invoke(value)
                        }
                    } else if ("TagForMultiLinkHop" == tag) {
                        val jsonObject = JsonUtils.parseJsonObject(value)
                        // E.g. {"isFinished":true} gives true, {} gives false, and unparseable
                        // text gives null.
                        isLoadRetMultiFinished =
                            if (null != jsonObject && jsonObject.has("isFinished")) jsonObject.optBoolean(
                                "isFinished"
                            ) else if (null == jsonObject) null else false
                        pingResult =
                            if (null != jsonObject && jsonObject.has("pingResult")) jsonObject.optString(
                                "pingResult"
                            ) else null
                        if (!callbackHandled) {
                            callbackHandled = true
                            // E.g. started at 1000 and first event at 4000 gives 3000 ms.
                            icmpPingUsedMills = System.currentTimeMillis() - icmpPingUsedMills
                            // Any non-blank value counts as success, even an unfinished partial
                            // result.
                            loadState =
                                if (!value.isNullOrBlank()) LoadState.IcmpExecOk else LoadState.IcmpExecErr
                            AccManager.getInstance()
                                .logDebug("==qyIcmpLormeVo===loadMultiLinkMultiHop=====>event_callback:${loadState};multiLinkHopCallback:${multiLinkHopCallback};icmpPingUsedMills:${icmpPingUsedMills};isLoadRetMultiFinished:${isLoadRetMultiFinished}")
                            if (loadState == LoadState.IcmpExecOk) {
                                lastIcmpExecOkMills = System.currentTimeMillis()
                            }
                            // Fourth argument false marks a live event rather than a replay; a
                            // null finished flag is reported as false.
                            multiLinkHopCallback?.onMultiLinkHopCallback(
                                loadState,
                                pingResult,
                                lastIcmpExecOkMills,
                                false,
                                isLoadRetMultiFinished ?: false
                            )
                            if (loadState == LoadState.IcmpExecOk) {
                                // After success the callback is dropped, so later partial events
                                // of the same run do not reach it.
                                multiLinkHopCallback = null
                            }
                        }
                        // Runs for every multi-hop event, not only the first, so each partial
                        // result reaches the track listener.
                        try {
                            AccManager.getInstance()
                                .logDebug("==qyIcmpLormeVo===loadMultiLinkMultiHop=====>isLoadRetMultiFinished:${isLoadRetMultiFinished};onMultiHopTrackEventListener:${trackEventListener}")
                            if (!pingResult.isNullOrBlank()) {
                                // LinkedHashMap keeps the array order; a repeated ip keeps only
                                // its last delay.
                                val icmpResultMap = LinkedHashMap<String, Int>()
                                val icmpTimeoutList = ArrayList<String>()
                                val icmpResultArray = JsonUtils.parseJsonArray(pingResult)
                                if (null != icmpResultArray && icmpResultArray.length() > 0) {
                                    for (index in 0 until icmpResultArray.length()) {
                                        val eachNodeObject = icmpResultArray.optJSONObject(index)
                                        if (null != eachNodeObject && eachNodeObject.has("ip") && eachNodeObject.has(
                                                "delay"
                                            )
                                        ) {
                                            // E.g. [{"ip":"a","delay":-1},{"ip":"b","delay":20}]
                                            // gives map a→-1, b→20 and timeout list [a].
                                            icmpResultMap[eachNodeObject.optString("ip")] =
                                                eachNodeObject.optInt("delay")
                                            if (-1 == eachNodeObject.optInt("delay")) {
                                                icmpTimeoutList.add(eachNodeObject.optString("ip"))
                                            }
                                        }
                                    }
                                }
                                trackEventListener?.onNodeIcmpPingEvent(
                                    isLoadRetMultiFinished ?: false,
                                    icmpPingUsedMills,
                                    icmpResultMap,
                                    icmpTimeoutList
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // A reported finished flag goes back to null, the idle value that
                        // loadMultiLinkMultiHop also accepts.
                        if (isLoadRetMultiFinished == true) {
                            isLoadRetMultiFinished = null
                        }
                    }
                }
                instance?.initial()
            }
        }

        fun registerTrackEventListener(onMultiHopTrackEventListener: OnMultiHopTrackEventListener?) {
            trackEventListener = onMultiHopTrackEventListener
        }

        /**
         * callTag is used only in log lines; loadIntervalMills throttles repeat loads after a
         * success.
         */
        fun loadMultiLinkMultiHop(callTag: String, loadIntervalMills: Long?) {
            AccManager.getInstance()
                .logDebug("==qyIcmpLormeVo===loadMultiLinkMultiHop=====>callTag:${callTag};loadIntervalMills:${loadIntervalMills};multiLinkHopLoadStatus:${loadState};isLoadRetMultiFinished:${isLoadRetMultiFinished}")
            // A null or non-positive interval disables throttling.
            if (null != loadIntervalMills && loadIntervalMills > 0L) {
                // E.g. interval 60000 and last success 30000 ms ago gives 30000 < 60000, so the
                // call returns; with lastIcmpExecOkMills still 0 the difference is huge and the
                // load proceeds.
                val currentCheckMills = System.currentTimeMillis() - lastIcmpExecOkMills
                AccManager.getInstance()
                    .logDebug("==qyIcmpLormeVo===loadMultiLinkMultiHop=====>callTag:${callTag};lastIcmpExecOkMills:${lastIcmpExecOkMills}, curIntervalMills:${currentCheckMills}")
                if (currentCheckMills < loadIntervalMills) {
                    AccManager.getInstance()
                        .logDebug("==qyIcmpLormeVo===loadMultiLinkMultiHop=====>callTag:${callTag};within ${loadIntervalMills} intervalMills, skip")
                    return
                }
            } else {
                AccManager.getInstance()
                    .logDebug("==qyIcmpLormeVo===loadMultiLinkMultiHop=====>callTag:${callTag}; not check intervalMills, continue")
            }
            // E.g. state LoadError with flag null proceeds, while state IcmpExecOk with flag false
            // (run still reporting) is skipped.
            if (LoadState.LoadStart != loadState && LoadState.IcmpPing != loadState && false != isLoadRetMultiFinished) {
                // Clears the previous run's output before a new load.
                pingResult = null
                val loadStartTimeStamp = System.currentTimeMillis()
                // Uses the configured URL as-is when LogHub treats it as an HTTP URL; otherwise it
                // is appended to serverAddressBase as a relative path.
                val apiUrl = if (LogHub.getInstance()
                        .isHttpUrl(QyAccelerator.getInstanceOrNull()?.qyAccConfig?.multiLinkHopNodeApiUrl)
                ) {
                    QyAccelerator.getInstanceOrNull()?.qyAccConfig?.multiLinkHopNodeApiUrl!!
                } else {
                    val serverAddressBase =
                        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase
                    "${serverAddressBase}${
                        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.multiLinkHopNodeApiUrl
                    }"
                }
                // Set before the request is sent, so calls arriving while it is in flight are
                // skipped by the gate above.
                changeMultiLinkHopLoadStatus(LoadState.LoadStart)
                QyReqRequester.getInstance().execReqApiRequest(apiUrl,
                    if ("QyAccRayBoxStrategy" == QyAccelerator.StartStage.Mobile.value) QyReqRequester.RequestMode.GetByGateWay else QyReqRequester.RequestMode.GetByNormal,
                    HashMap<String, String>().also { headersMap ->
                        headersMap["version"] =
                            QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion.toString()
                        headersMap["client_type"] =
                            QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType.toString()
                        headersMap["crypto_method"] = "AES-ECB"
                    },
                    HashMap<String, String>().also { headersMap ->
                        headersMap["Login-Credential"] =
                            QyAccelerator.getInstanceOrNull()?.qyUserToken.toString()
                    }, reqCallback = object : QyReqRequesterAllCallback {
                        // Reports the elapsed request time and failure to the track listener, then
                        // records LoadError.
                        override fun onFailure(errorMessage: String?, connectCode: Int, data: Any?): Boolean {
                            trackEventListener?.onRequestNodeEvent(
                                System.currentTimeMillis() - loadStartTimeStamp,
                                false,
                                apiUrl
                            )
                            AccManager.getInstance().logDebug("==qyIcmpLormeVo===loadMultiLinkMultiHop=====>err:${pingResult}")
                            // Status text joins code and message, e.g. 404 and "x" give "404#$#x".
                            changeMultiLinkHopLoadStatus(
                                LoadState.LoadError,
                                "$connectCode#$#$errorMessage"
                            )
                            return false
                        }

                        override fun onSuccess(jsonStr: String?, data: Any?, extra: Any?) {
                            trackEventListener?.onRequestNodeEvent(
                                System.currentTimeMillis() - loadStartTimeStamp,
                                true,
                                apiUrl
                            )
                            try {
                                val response = JsonUtils.parseJsonObject(jsonStr)
                                // A response that is not an object or lacks node_list ends as
                                // LoadEmpty, leaving the gate open.
                                if (null == response || !response.has("node_list")) {
                                    changeMultiLinkHopLoadStatus(
                                        LoadState.LoadEmpty,
                                        "return response conversion json is null or not has node_list field"
                                    )
                                    return
                                }
                                val interfaceNodeListBase64 = response.optString("node_list")
                                if (interfaceNodeListBase64.isNullOrBlank()) {
                                    changeMultiLinkHopLoadStatus(
                                        LoadState.LoadEmpty,
                                        "get node_list field is null or empty"
                                    )
                                    return
                                }
                                // Decrypts the base64 node_list with the configured shared key, no
                                // IV, using the standard "AES/ECB/NoPadding" transformation.
                                val interfaceNodeListSrcContent = AesCrypto.instance.decryptWithAes(
                                    QyAccelerator.getInstanceOrNull()?.qyAccConfig?.commonAesDesKey,
                                    null,
                                    interfaceNodeListBase64,
                                    transformation = "AES/ECB/NoPadding"
                                )
                                // The JSONArray constructor throws on malformed text, which the
                                // catch below turns into LoadException.
                                val nodesArray =
                                    if (interfaceNodeListSrcContent.isNullOrBlank()) {
                                        null
                                    } else {
                                        JSONArray(
                                            interfaceNodeListSrcContent
                                        )
                                    }
                                if (null != nodesArray && nodesArray.length() > 0) {
                                    icmpResultArray = nodesArray
                                    // Set before starting the client, so loads stay gated until
                                    // the probe reports.
                                    changeMultiLinkHopLoadStatus(LoadState.IcmpPing)
                                    initClient()
                                    if (null == instance) {
                                        changeMultiLinkHopLoadStatus(
                                            LoadState.LoadException,
                                            "qyIcmpLormeVo is null"
                                        )
                                        return
                                    }
                                    // pingDest is always sent; the optional server fields are
                                    // copied only when present and renamed, with priority_count
                                    // becoming pingCount.
                                    val conf = JSONObject().also { jsonData ->
                                        jsonData.put("pingDest", nodesArray)
                                        if (response.has("ping_times")) {
                                            jsonData.put(
                                                "pingTimes",
                                                response.optInt("ping_times")
                                            )
                                        }
                                        if (response.has("ping_session_size")) {
                                            jsonData.put(
                                                "pingSessionSize",
                                                response.optInt("ping_session_size")
                                            )
                                        }
                                        if (response.has("priority_count")) {
                                            jsonData.put(
                                                "pingCount",
                                                response.optInt("priority_count")
                                            )
                                        }
                                    }.toString()
                                    AccManager.getInstance()
                                        .logDebug("==qyIcmpLormeVo===loadMultiLinkMultiHop=====>start:${conf}")
                                    // Prepared before start so the first event measures elapsed
                                    // time from here, is handled once, and new loads are blocked
                                    // by the false flag.
                                    icmpPingUsedMills = System.currentTimeMillis()
                                    callbackHandled = false
                                    isLoadRetMultiFinished = false
                                    instance!!.start(conf, "TagForMultiLinkHop")
                                } else {
                                    changeMultiLinkHopLoadStatus(
                                        LoadState.LoadEmpty,
                                        "decrypt node_list field is null or empty"
                                    )
                                }
                            } catch (e: Exception) {
                                changeMultiLinkHopLoadStatus(LoadState.LoadException, e.message)
                            }
                        }

                    })
            } else {
                AccManager.getInstance()
                    .logDebug("==qyIcmpLormeVo===loadMultiLinkMultiHop=====>callTag:${callTag}; is loading:${loadState}, skip")
            }
        }

        /**
         * Registers the callback, or clears it with null, and immediately replays the current
         * state with the replay flag true; returns true only when a callback was given.
         */
        fun checkMultiLinkHopLoadStatus(multiLinkHopCallback: QyAccelerator.MultiLinkHopCallback?): Boolean {
            this.multiLinkHopCallback = multiLinkHopCallback
            AccManager.getInstance()
                .logDebug("==qyIcmpLormeVo===checkMultiLinkHopLoadStatus=====>multiLinkHopCallback:${multiLinkHopCallback};Companion.multiLinkHopCallback:${this.multiLinkHopCallback}")
            this.multiLinkHopCallback?.let {
                it.onMultiLinkHopCallback(
                    loadState,
                    pingResult,
                    lastIcmpExecOkMills,
                    true,
                    true
                )
                return true
            }
            return false
        }

        /**
         * content defaults to null, so a plain transition such as IcmpPing also clears pingResult;
         * the finished flag sent is always true.
         */
        fun changeMultiLinkHopLoadStatus(status: LoadState, content: String? = null) {
            pingResult = content
            loadState = status
            AccManager.getInstance()
                .logDebug("==qyIcmpLormeVo===changeMultiLinkHopLoadStatus=====>event_callback:${loadState};multiLinkHopCallback:${multiLinkHopCallback}")
            multiLinkHopCallback?.onMultiLinkHopCallback(
                loadState,
                pingResult,
                lastIcmpExecOkMills,
                false,
                true
            )
        }

        /**
         * Results are posted to the context's main looper; with a null context or looper the
         * result is never delivered, though validation errors are.
         */
        fun pureExecuteIcmpPingTest(
            context: Context?,
            icmpPingIpList: java.util.ArrayList<String>?,
            callback: ((resultMap: HashMap<String, Float>?, errMsg: String?) -> Unit)?
        ) {
            // Validation failures invoke the callback synchronously on the calling thread.
            if (icmpPingIpList.isNullOrEmpty()) {
                callback?.invoke(null, "icmpPingIpList is empty")
                return
            }
            initClient()
            if (null == instance) {
                callback?.invoke(null, "qyIcmpLormeVo is null")
                return
            }
            // Counts as success only when isFinished is present and true.
            resultCallback = { retReturnStr ->
                val jsonObject = JsonUtils.parseJsonObject(retReturnStr)
                val hasSuccessResult =
                    null != jsonObject && jsonObject.has("isFinished") && (jsonObject.optBoolean("isFinished"))
                val resultMap = HashMap<String, Float>()
                try {
                    if (hasSuccessResult) {
                        if (null != jsonObject && jsonObject.has("pingResult")) {
                            jsonObject.optJSONArray("pingResult")?.let { pingResultArray ->
                                if (pingResultArray.length() > 0) {
                                    for (index in 0 until pingResultArray.length()) {
                                        // getJSONObject throws on a non-object entry; the catch
                                        // keeps the entries already collected.
                                        val eachNodeObject = pingResultArray.getJSONObject(index)
                                        if (null != eachNodeObject && eachNodeObject.has("ip") && eachNodeObject.has(
                                                "delay"
                                            )
                                        ) {
                                            // optDouble yields NaN when delay is not numeric.
                                            resultMap[eachNodeObject.optString("ip")] =
                                                eachNodeObject.optDouble("delay").toFloat()
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (hasSuccessResult) {
                    // A finished run with no usable entries still delivers the empty map, with an
                    // error message.
                    context?.let {
                        it.mainLooper?.let { looper ->
                            Handler(looper).post {
                                callback?.let { invokeCallback ->
                                    invokeCallback(
                                        resultMap,
                                        if (resultMap.isNotEmpty()) null else "resultMap is null or empty"
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // Unfinished or unparseable results deliver null with a message.
                    context?.mainLooper?.let { looper ->
                        Handler(looper).post {
                            callback?.invoke(null, "icmp ping returned error or unfinished result")
                        }
                    }
                }
            }

            // Each IP becomes a node object with type 1 and a one-element udping_port list.
            val nodesArray = JSONArray()
            icmpPingIpList.forEach {
                nodesArray.put(JSONObject().also { node ->
                    node.put("ip", it)
                    node.put("type", 1)
                    node.put("udping_port", JSONArray().also { pingArray ->
                        pingArray.put(8888)
                    })
                })
            }
            val conf = JSONObject().also { jsonData ->
                jsonData.put("pingDest", nodesArray)
                // pingCount equals the number of IPs, e.g. three IPs give 3.
                jsonData.put("pingCount", nodesArray.length())
            }.toString()
            AccManager.getInstance()
                .logDebug("==qyIcmpLormeVo===pureExecuteIcmpPingTest=====>start:${conf}")
            // Reset before start so the handler accepts this run's first finished report.
            icmpPingFinished = false
            instance!!.start(conf, "TagForPureExecIcmp")
        }
    }

    /**
     * Forwards every native event to the handler built in initClient, which matches the event name
     * against the tags passed to start.
     */
    override fun event_callback(event: ToolEvent?) {
        AccManager.getInstance()
            .logDebug("==qyIcmpLormeVo===eventCallback=====>Tag:${event?.event};Code:${event?.errorCode}")
        finishCallback(
            event?.event,
            if (null != event && 0L == event.errorCode) event.message else null
        )
    }

    /**
     * LoadStart and IcmpPing are the busy states that block new loads; all others allow a load.
     */
    enum class LoadState {
        UnLoad,
        LoadStart,
        LoadError,
        LoadEmpty,
        LoadException,
        IcmpPing,
        IcmpExecErr,
        IcmpExecOk
    }
}
