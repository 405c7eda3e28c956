/*
 * Measures how reachable and fast accelerator nodes are, using repeated UDP or TCP probes, the
 * system ping command, or timed HTTP downloads, and ranks the results. The batch entry points
 * pingNodes and pingNodesCompat pass each node to execNetworkDelayAndLost. That method runs
 * icmpPing or pingWithRepeats on a cached thread pool. pingWithRepeats calls udpPing or tcpPing
 * once per probe and hands a TransportObj to postResult, which delivers it to the PingCallback on
 * the main looper along with a score from calcLatencyScore. The single shared instance keeps
 * per-batch maps and counters in fields, so starting a new batch clears the previous results.
 * testCn2Nodes walks a list of addresses one at a time through httpDownloadSpeed and reports the
 * fastest. udpPing binds to a cellular network only after registerMobileNetwork has found one and
 * setPingMobileNetwork(true) has copied it.
 */
package app.log

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Message
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.SpeedDelayBean
import com.renvatec.qyvpn.bean.UnifiedTrafficLinkBean
import com.qy.req.requester.QyReqRequester
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketException
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AesCrypto
import unnamed.JsonUtils

/**
 * Serves as both the UDP receive timeout and the TCP connect timeout, so each lost probe costs
 * about one second before it is counted as -1.
 */
const val PING_TIMEOUT = 1_000
/** The requester's socket timeout, ms; a download speed test ends before it. */
const val SOCKET_TIME_OUT = 5_000

/**
 * Number of probes sent when execNetworkDelayAndLost gets a null, zero or negative sendPkgNum; it
 * applies to every PingType, not only Icmp.
 */
private const val IcmpCount = 4

//延时（ms）在0-50，分数=95-80；
//延时（ms）在50-100，分数=80-65；
//延时（ms）在100-150，分数=65-50；
//延时（ms）在150-200，分数=50-20；
//延时（ms）在200-300，分数=20-0；

class NodeSpeedTester {

    /**
     * The result maps, counters, executors and network fields below are instance fields, so every
     * caller of getInstance reads and resets the same state.
     */
    companion object {
        private val instanceLazy by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            NodeSpeedTester()
        }

        fun getInstance() = instanceLazy
    }

    /**
     * Chooses the probe used by pingWithRepeats and udpPing. UdpPure echoes a timestamp,
     * UdpEncryptedNodeDelay sends an encrypted framed packet, and the two NodeDelay variants send
     * JSON and read a SpeedDelayBean reply. Tcp times a connect, and Icmp is run by icmpPing
     * through the system ping command.
     */
    enum class PingType {
        UdpPure,
        UdpNeedAddNodeDelay,
        UdpNotAddNodeDelay,
        UdpEncryptedNodeDelay,
        Tcp,
        Icmp
    }

    /**
     * Receives results on the main looper through postResult. onComplete is invoked for the start
     * message that postResult posts with no result, so it is posted before onPingResult rather
     * than after it. pingNum carries calcLatencyScore of the average delay.
     */
    interface PingCallback {
        fun onPingResult(
            isSuccess: Boolean,
            pingCount: Long,
            delayCount: Float,
            lostCount: Long,
            delayAvg: Float,
            lostRate: Float,
            pingNum: Int,
            addMsg: String?,
        )

        fun onComplete()
    }

    /**
     * Reset to 0 by scanTcpPortsMap together with tcpPortDelayMap.
     */
    private var tcpPingIndex = 0

    /**
     * Reset to 0 by scanUdpPortsMap together with udpPortDelayMap.
     */
    private var udpPingIndex = 0

    /**
     * Pool for requests whose isAccPingFlag is not true; created on first use in
     * execNetworkDelayAndLost.
     */
    private var pingExecutor: ExecutorService? = null

    /**
     * Pool for requests with isAccPingFlag true, which pingNodes and pingNodesCompat send.
     * shutdownPingExecutor stops and clears it, and the next such request builds a new one.
     */
    private var pingExecutorAlt: ExecutorService? = null

    /**
     * Latest cellular network reported by the callback that registerMobileNetwork installs;
     * unregisterMobileNetwork clears it.
     */
    private var mobileNetwork: Network? = null

    private var mobileNetworkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Network that udpPing binds its sockets to. It is a copy of mobileNetwork taken when
     * setPingMobileNetwork(true) runs, so a later change of mobileNetwork reaches it only after
     * another call. tcpPing does not use it.
     */
    private var pingNetwork: Network? = null

    private var batchStartTime = 0L

    /**
     * calcLatencyScore interpolates linearly within a band, from the start score at the lower
     * delay down to the end score at the upper delay.
     */
    private val latencyBand1 =
        intArrayOf(0, 50, 95, 80)    // [延时下限, 延时上限, 起始分数, 结束分数]

    private val latencyBand2 = intArrayOf(50, 100, 80, 65)

    private val latencyBand3 = intArrayOf(100, 150, 65, 50)

    private val latencyBand4 = intArrayOf(150, 200, 50, 20)

    private val latencyBand5 = intArrayOf(200, 300, 20, 0)

    /**
     * Order matters because adjacent bands share a bound (50, 100, 150, 200) and calcLatencyScore
     * takes the first band whose closed range holds the delay. A delay of exactly 50 ms is
     * therefore scored by the first band (80), which equals the next band's start score.
     */
    private val latencyBands = arrayOf(
        latencyBand1, latencyBand2, latencyBand3, latencyBand4, latencyBand5,
    )

    /**
     * Public IP to average delay for the current pingNodes batch, with 9999 for a failed node. It
     * is cleared at batch start and passed to onBreak by reference.
     */
    private val nodeDelayMap = HashMap<String, Float>()

    /**
     * Public IP to loss percentage for the current pingNodes batch, with 100 for a failed node; it
     * follows the same lifecycle as nodeDelayMap.
     */
    private val nodeLostRateMap = HashMap<String, Float>()

    /**
     * Public IP to the node that was pinged there; when several nodes share an IP, the last one to
     * report wins.
     */
    private val nodeByIp = HashMap<String, QyAcctNodeBean.Node>()

    /**
     * Address to measured kb/s for the current testCn2Nodes pass. A call with index 0 clears it,
     * and a repeated address keeps only its last result.
     */
    private val cn2SpeedMap = HashMap<String, Int>()

    /**
     * Port to delay, filled with 0f placeholders by scanUdpPortsMap.
     */
    private val udpPortDelayMap = HashMap<Int, Float>()

    /**
     * Port to delay, filled with 0f placeholders by scanTcpPortsMap.
     */
    private val tcpPortDelayMap = HashMap<Int, Float>()

    //遍历扫描某个节点下tcp所有的ip和端口返回扫到的结果
    fun scanTcpPortsMap(
        nodePath: QyAcctNodeBean.Node.Path?,
        onResult: ((
            isSuccess: Boolean,
            ip: String?,
            portsMap: Map<Int, Float>?,
        ) -> Unit)?,
    ) {
        // Makes no connection; it only builds placeholders. Each non-null port maps to 0f,
        // duplicate ports collapse into one key, and success needs a non-blank IP and at least one
        // non-null port. A port list holding only nulls reports false with the IP and an empty
        // map.
        val ports = nodePath?.tcpPorts
        val nodeIp = nodePath?.ip
        if (nodeIp?.isNotBlank() == true && (ports?.isNotEmpty() == true)) {
            tcpPingIndex = 0
            tcpPortDelayMap.clear()
            for (port in ports) {
                if (port != null) {
                    tcpPortDelayMap[port] = 0f
                }
            }
            // toMap hands the caller a copy, so a later clear of tcpPortDelayMap leaves the
            // received map unchanged.
            onResult?.invoke(
                (tcpPortDelayMap.isNotEmpty()),
                nodeIp,
                tcpPortDelayMap.toMap(),
            )
        } else {
            // A blank IP or an empty or null port list reports failure with no map; the IP passed
            // back may still be a blank string.
            onResult?.invoke(false, nodePath?.ip, null)
        }
    }

    //遍历扫描某个节点下udp所有的ip和端口返回扫到的结果
    fun scanUdpPortsMap(
        nodePath: QyAcctNodeBean.Node.Path?,
        onResult: ((
            isSuccess: Boolean,
            ip: String?,
            portsMap: Map<Int, Float>?,
        ) -> Unit)?,
    ) {
        // Follows the same rules as scanTcpPortsMap, applied to udpPorts and udpPortDelayMap.
        val ports = nodePath?.udpPorts
        val nodeIp = nodePath?.ip
        if (nodeIp?.isNotBlank() == true && (ports?.isNotEmpty() == true)) {
            udpPingIndex = 0
            udpPortDelayMap.clear()
            for (port in ports) {
                if (port != null) {
                    udpPortDelayMap[port] = 0f
                }
            }
            onResult?.invoke(
                (udpPortDelayMap.isNotEmpty()),
                nodeIp,
                udpPortDelayMap.toMap(),
            )
        } else {
            onResult?.invoke(false, nodePath?.ip, null)
        }
    }

    //获取测试cn2线路节点的宽带
    fun testCn2Nodes(
        cn2Config: UnifiedTrafficLinkBean.Cn2Config?,
        isAutoStart: Boolean,
        index: Int,
        checkHttpErrorCodeHint: (Int, String) -> Boolean,
        onResult: ((
            isSuccess: Boolean,
            cn2Ip: String,
            cn2SpeedKbs: Int?,
        ) -> Unit)?,
    ) {
        // Handles one index per call. It starts an asynchronous download for that index, and the
        // download's callback calls back in with index + 1. A pass therefore has to begin at index
        // 0, which clears speeds from earlier passes.
        if (index == 0) {
            cn2SpeedMap.clear()
        }
        // getCurSpeedCn2List picks the address list for isAutoStart. A null config, an empty list
        // or an index past the end all end the pass and produce the report.
        val curSpeedList = cn2Config?.getCurSpeedCn2List(isAutoStart)
        if (cn2Config == null || curSpeedList.isNullOrEmpty() || (curSpeedList.size <= index)) {
            //遍历完所有的cn2默认线路，重新按流量从大到小排序
            if (cn2SpeedMap.size > 0) {
                // Example: {a: 800, b: 1200, c: 0} sorts to b, a, c, and b is reported with 1200.
                // If the best speed is 0 or below, or nothing was measured, the pass reports
                // failure with an empty address and -1.
                val formatData = cn2SpeedMap.entries.sortedByDescending { it.value }
                for (item in formatData) {
                    // 遍历打印
                    AccManager.getInstance().logDebug("=======cn2测速排序=====>${item.key}: ${item.value} kb/s")
                }
                if (formatData.isNotEmpty() && formatData.get(0).value > 0) {
                    onResult?.invoke(
                        true,
                        formatData.get(0).key,
                        formatData.get(0).value,
                    )
                } else {
                    onResult?.invoke(false, "", -1)
                }
            } else {
                onResult?.invoke(false, "", -1)
            }
            return
        }
        //如果有cn2默认加速节点，先获取节点的ip和端口测试宽带
        httpDownloadSpeed(
            cn2Config.threshold ?: -1,
            cn2Config.http_domain,
            cn2Config.http_path,
            curSpeedList.get(index),
            cn2Config.http_port,
            checkHttpErrorCodeHint,
        ) { isSuccess, cn2Ip, cnSpeed ->
            cn2SpeedMap.put(cn2Ip, cnSpeed)
            // Recurses from inside the download callback, so the next address is tested only after
            // httpDownloadSpeed has reported on this one. Failed tests are stored too, with the
            // speed their callback gave.
            testCn2Nodes(
                cn2Config,
                isAutoStart,
                index + 1,
                checkHttpErrorCodeHint,
                onResult,
            )
        }
    }

    /**
     * Scores linearly within the matching band, then adds jitter of -5 to 5. Example: 75 ms falls
     * in 50..100 (80 to 65), so ratio = 25 / 50 = 0.5 and score = 80 - (0.5 × 15).toInt() = 80 - 7
     * = 73, which jitter turns into 68..78. Delays of 0 or below go straight to the random
     * fallback.
     */
    fun calcLatencyScore(delay: Int): Int {
        var score = 0
        if (delay > 0) {
            try {
                for (band in latencyBands) {
                    val lower = band[0]
                    val upper = band[1]
                    if (delay in lower..upper) {
                        val ratio = (delay - lower).toFloat() / (upper - lower)
                        score = band[2] - (ratio * (band[2] - band[3])).toInt()
                        break
                    }
                }
                // A delay above 300 ms matches no band, so the score stays 0 and only the jitter
                // applies. Failed results passed in as 9999 take this path and end up between 1
                // and 10.
                score += (-5..5).random(Random.Default)
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
        // The result lies between 1 and 100: 95 + 5 at the top, and any result that is not
        // positive is replaced by a random 1..10.
        return if (score <= 0) (1..10).random(Random.Default) else score
    }

    @SuppressLint("CheckResult")
    fun icmpPing(
        ctx: Context?,
        ipTag: String?,
        ipAddr: String?,
        totalPingCount: Int,
        intervalSeconds: Int,
        resultCallback: PingCallback?,
    ) {
        // Runs the system ping command with totalPingCount echoes spaced intervalSeconds apart and
        // parses its summary lines. It blocks the calling thread until the command's output ends,
        // which is why execNetworkDelayAndLost runs it on a pool thread.
        try {
            var process: Process? = null
            // Posts the start message first; the callback's onComplete fires for it.
            postResult(ctx, resultCallback, null)
            try {
                process =
                    Runtime.getRuntime()
                        .exec(arrayOf("ping", "-c", "$totalPingCount", "-i", "$intervalSeconds", "$ipAddr"))
            } catch (err: Exception) {
                AccManager.getInstance()
                    .logDebug("QyAccPingTest==>=======IcmpPing $ipAddr ====>ping exception:${err.message}")
            }
            // When the command could not be started, the result is a failure with pingCount -2 as
            // a marker, separate from the -1 used when an exception escapes later.
            if (process == null || process.inputStream == null) {
                AccManager.getInstance()
                    .logDebug("QyAccPingTest==>=======IcmpPing $ipAddr ====>error")
                postResult(
                    ctx,
                    resultCallback,
                    TransportObj(
                        false,
                        -2L,
                        9999f,
                        -1L,
                        9999f,
                        100f,
                        ipTag,
                    ),
                )
                return
            }
            var ipLossStr: String?
            var pingCountStr: String?
            var avgDelayStr: String?
            val isSuccess: Boolean
            var pingSendPkgNum = 0L
            var ipLostRate = -1F
            var ipAvgDelay = -1F
            val bufferedReader =
                BufferedReader(InputStreamReader(process.inputStream))
            try {
                while (true) {
                    val mStr = bufferedReader.readLine() ?: break
                    val mStrLow = mStr.lowercase(Locale.ROOT)
                    AccManager.getInstance()
                        .logDebug("QyAccPingTest==>=======IcmpPing $ipAddr ====>line: $mStrLow")
                    // 收到的包数, 取 "received" 前最后一个逗号之后的数字
                    if (mStrLow.isNotBlank()) {
                        // Example line "4 packets transmitted, 3 received, 25% packet loss": the
                        // text before "received" is "4 packets transmitted, 3 ", and after its
                        // last comma " 3 " remains. So pingSendPkgNum = 4 - 3 = 1, the number of
                        // echoes that did not come back, counted against the requested total.
                        if (mStrLow.contains("received")) {
                            pingCountStr =
                                mStrLow.substring(0, mStrLow.indexOf("received"))
                            pingCountStr =
                                pingCountStr.substring(pingCountStr.lastIndexOf(",") + 1, pingCountStr.length)
                            pingSendPkgNum =
                                totalPingCount - pingCountStr.trim().toLong()
                        }
                    }
                    // 丢包率
                    if (mStrLow.isNotBlank()) {
                        if (mStrLow.contains("packet loss")) {
                            // On the same example line, the text before "packet loss" ends in "
                            // 25% " after the last comma, so ipLostRate becomes 25.
                            ipLossStr =
                                mStrLow.substring(0, mStrLow.indexOf("packet loss"))
                            ipLossStr =
                                ipLossStr.substring(ipLossStr.lastIndexOf(",") + 1, ipLossStr.length)
                            ipLostRate =
                                (ipLossStr.replace("%", "").trim().toFloat())
                        }
                    }
                    // 平均延时, 取 "=" 之后按 "/" 分割的第二项
                    if (mStrLow.isNotBlank()) {
                        if (mStrLow.contains("avg")) {
                            // Example summary "rtt min/avg/max/mdev = 10.1/12.3/15.0/2.0 ms": the
                            // text from "=" onwards splits by "/" into "= 10.1", "12.3", "15.0"
                            // and "2.0 ms". parts[1] = 12.3 is therefore the average.
                            avgDelayStr = if (mStrLow.indexOf("=") >= 0) mStrLow.substring(
                                mStrLow.indexOf("="),
                            ) else null
                            if (avgDelayStr != null && avgDelayStr.isNotBlank() && avgDelayStr.contains("/")) {
                                val parts = avgDelayStr.split("/")
                                if (parts.size >= 2) {
                                    ipAvgDelay = parts[1].toFloat()
                                }
                            }
                        }
                    }
                }
            } catch (err: Exception) {
                // A parse error, such as text where a number is expected, stops reading; values
                // parsed before it are kept and still decide success below.
                AccManager.getInstance()
                    .logDebug("QyAccPingTest==>=======IcmpPing $ipAddr ====>read exception:${err.message}")
            } finally {
                try {
                    bufferedReader.close()
                } catch (_: Exception) {
                }
                // Ends the ping process even if reading stopped early.
                process.destroy()
            }
            //lostRate > -1 && delay > -1 才视为成功
            isSuccess = (ipLostRate > -1) && (ipAvgDelay > -1)
            AccManager.getInstance()
                .logDebug("QyAccPingTest==>=======IcmpPing $ipAddr ====>$isSuccess==>${ipTag}==>延时: $ipAvgDelay 丢包: $ipLostRate")
            // On success, delayCount and delayAvg both carry the parsed average (not a sum, unlike
            // pingWithRepeats) and lostCount is the parsed loss count. On failure, every echo
            // counts as lost, at 9999 ms and 100%.
            postResult(
                ctx,
                resultCallback,
                TransportObj(
                    isSuccess,
                    totalPingCount * 1L,
                    if (isSuccess) ipAvgDelay else 9999f,
                    if (isSuccess) pingSendPkgNum else totalPingCount * 1L,
                    if (isSuccess) ipAvgDelay else 9999f,
                    if (isSuccess) ipLostRate else 100f,
                    ipTag,
                ),
            )
        } catch (e: Exception) {
            AccManager.getInstance()
                .logDebug("QyAccPingTest==>=======IcmpPing $ipAddr ====>err:${e.message}")
            // pingCount -1 marks a failure from an unexpected exception.
            postResult(
                ctx,
                resultCallback,
                TransportObj(false, -1L, 9999f, -1L, 9999f, 100f, ipTag),
            )
        }
    }

    /**
     * Pings every node in parallel and reports each node through onResult as it finishes, then
     * calls onBreak once, when every node in the list has reported.
     */
    fun pingNodes(
        nodes: List<QyAcctNodeBean.Node?>?,
        pingType: NodeSpeedTester.PingType,
        pingApi: String? = null,
        errorMin: Int? = null,
        onBreak: ((
            delayMaxHashMap: HashMap<Float, MutableList<String>>,
            lostMinHashMap: HashMap<Float, MutableList<String>>,
            nodeDelayHashMap: HashMap<String, Float>,
            nodeLostRateHashMap: HashMap<String, Float>,
            nodeMap: HashMap<String, QyAcctNodeBean.Node>,
        ) -> Unit)? = null,
        onResult: ((
            isSuccess: Boolean,
            nodeIp: String,
            publicIp: String,
            port: Int?,
            pingIp: String,
            pingDelay: Float,
            node: QyAcctNodeBean.Node?,
            sendApi: MutableList<String>?,
        ) -> Unit)? = null,
    ) {
        // For an empty or null list, nothing is pinged: onBreak gets empty maps and onResult gets
        // one placeholder failure with blank addresses.
        if (nodes.isNullOrEmpty()) {
            onBreak?.invoke(
                HashMap<Float, MutableList<String>>(),
                HashMap<Float, MutableList<String>>(),
                HashMap<String, Float>(),
                HashMap<String, Float>(),
                HashMap<String, QyAcctNodeBean.Node>(),
            )
            onResult?.invoke(false, "", "", -1, "", -1F, null, null)
            return
        }
        // Starts a batch by clearing the shared maps. They were handed to onBreak by reference, so
        // a caller still holding them from an earlier batch sees them emptied here.
        batchStartTime = System.currentTimeMillis()
        nodeDelayMap.clear()
        nodeLostRateMap.clear()
        nodeByIp.clear()
        // Counts onPingResult calls. postResult delivers every callback on the main looper, so the
        // increments do not run concurrently. Start messages go to onComplete and are not counted.
        var doneCount = 0
        for (i in 0..<nodes.size) {
            val node = nodes[i]
            // Each node goes to the pool used for isAccPingFlag true, with errorMin probes
            // (default 2) and pingApi, when given, as the single area. The tag carries the node's
            // index and IP.
            execNetworkDelayAndLost(
                QyAccelerator.getInstanceOrNull()?.qyApplication,
                "nodeIpPing$i-${node?.public_ip}",
                pingType,
                node?.public_ip.toString(),
                node?.udping_port ?: -1,
                errorMin ?: 2,
                if (pingApi.isNullOrBlank()) null else arrayListOf(pingApi),
                true,
                object : PingCallback {
                    override fun onPingResult(
                        isSuccess: Boolean,
                        pingCount: Long,
                        delayCount: Float,
                        lostCount: Long,
                        delayAvg: Float,
                        lostRate: Float,
                        pingNum: Int,
                        addMsg: String?,
                    ) {
                        // nodeIp is the string form of public_ip, so a null IP is stored under the
                        // key "null".
                        val nodeIp = node?.public_ip.toString()
                        // Results are keyed by public_ip; nodes sharing an IP overwrite each
                        // other, so completion is counted per reported node instead of by map size.
                        nodeDelayMap[nodeIp] = if (isSuccess) delayAvg else 9999f
                        nodeLostRateMap[nodeIp] = if (isSuccess) lostRate else 100f
                        if (node != null) {
                            nodeByIp[nodeIp] = node
                        }
                        // 每个节点循环回调，用以刷新页面
                        onResult?.invoke(
                            isSuccess,
                            nodeIp,
                            node?.public_ip ?: "",
                            node?.udping_port,
                            addMsg ?: "",
                            delayAvg,
                            node,
                            null,
                        )
                        // 所有节点测完后按延时和丢包分组返回
                        doneCount++
                        if (doneCount == nodes.size) {
                            // Groups IPs by identical value. Example: delays {a: 40, b: 9999, c:
                            // 9999} become {40: [a], 9999: [b, c]}, and losses are grouped the
                            // same way. Because the source maps are keyed by IP, each IP appears
                            // once even when several nodes share it.
                            val nodeDelayList = HashMap<Float, MutableList<String>>()
                            val nodeLostList = HashMap<Float, MutableList<String>>()
                            for ((ip, delay) in nodeDelayMap) {
                                nodeDelayList.getOrPut(delay) { mutableListOf() }.add(ip)
                            }
                            for ((ip, lost) in nodeLostRateMap) {
                                nodeLostList.getOrPut(lost) { mutableListOf() }.add(ip)
                            }
                            onBreak?.invoke(
                                nodeDelayList,
                                nodeLostList,
                                nodeDelayMap,
                                nodeLostRateMap,
                                nodeByIp,
                            )
                        }
                    }

                    override fun onComplete() {
                    }
                },
            )
        }
    }

    /**
     * Pings every node and reports once: the node with the least loss and, among those, the
     * least delay; isSuccess is false when no node answered.
     */
    fun pingNodesCompat(
        nodes: List<QyAcctNodeBean.Node?>?,
        pingType: PingType,
        onFastest: (
            isSuccess: Boolean,
            nodeLineName: String?,
            nodeIp: String?,
            nodePort: Int?,
            nodeTag: String?,
            speedVal: Float,
            speedNode: QyAcctNodeBean.Node?,
            lostRate: Float,
        ) -> Unit,
    ) {
        // Drops null entries first, so every index below refers to the filtered list.
        val list = nodes?.filterNotNull().orEmpty()
        if (list.isEmpty()) {
            onFastest(false, null, null, null, null, 9999f, null, 100f)
            return
        }
        // Results by node index, so nodes sharing an address stay apart.
        val results = HashMap<Int, Pair<Float, Float>>()
        // Each callback stores its node's (delay, loss) pair by index; a failure is stored as
        // (9999, 100).
        list.forEachIndexed { i, node ->
            execNetworkDelayAndLost(
                QyAccelerator.getInstanceOrNull()?.qyApplication, "nodeIpPing$i-${node.public_ip}", pingType,
                node.public_ip, node.udping_port ?: -1, 2, null, true,
                object : PingCallback {
                    override fun onPingResult(isSuccess: Boolean, pingCount: Long, delayCount: Float, lostCount: Long,
                                              delayAvg: Float, lostRate: Float, pingNum: Int, addMsg: String?) {
                        results[i] = if (isSuccess) delayAvg to lostRate else 9999f to 100f
                        // Callbacks run one at a time on the main looper, so the one that fills
                        // the last slot sees results.size equal to list.size and picks the winner.
                        if (results.size < list.size) return
                        // Example: A (40 ms, 0%), B (20 ms, 25%) and C failed. C is removed by its
                        // 9999 delay, and loss is compared before delay, so A wins over the faster
                        // B.
                        val best = results.entries.filter { it.value.first < 9999f }
                            .minWithOrNull(compareBy({ it.value.second }, { it.value.first }))
                        if (null == best) {
                            onFastest(false, null, null, null, null, 9999f, null, 100f)
                        } else {
                            // best.key is an index into the filtered list; the node's
                            // support_protocol is reported as nodeTag.
                            val fastest = list[best.key]
                            onFastest(true, fastest.node_name, fastest.public_ip, fastest.udping_port, fastest.support_protocol,
                                best.value.first, fastest, best.value.second)
                        }
                    }

                    override fun onComplete() {
                    }
                },
            )
        }
    }

    @Throws(SocketException::class)
    fun udpPing(
        ip: String,
        port: Int,
        areaList: List<String>?,
        speedPingType: PingType,
    ): Long {
        // Sends one probe and waits up to PING_TIMEOUT for a reply. Returns the measured
        // milliseconds, or -1 on timeout, on error, or for the Tcp and Icmp types.
        var delayValue = -1L
        // Creating the socket binds a local port and can throw SocketException before the try
        // block, which is what @Throws declares.
        val socket = DatagramSocket()
        try {
            // Binds only when setPingMobileNetwork(true) has copied a found cellular network into
            // pingNetwork. A failed bind is logged and the probe goes out unbound.
            if (pingNetwork != null) {
                try {
                    // 将Socket绑定到特定网络
                    pingNetwork?.bindSocket(socket)
                    AccManager.getInstance()
                        .logDebug("QyAccPingTest==>$ip:$port====>($speedPingType)pingBindMobileNetwork===>Ok!")
                } catch (e: Exception) {
                    AccManager.getInstance()
                        .logDebug("QyAccPingTest==>$ip:$port====>($speedPingType)pingBindMobileNetwork===>Err:${e.message}")
                    e.printStackTrace()
                }
            }
            //ok 设置超时时间1秒
            socket.soTimeout = PING_TIMEOUT
            // 记录发送时间
            val pingStartTime = System.currentTimeMillis()
            when (speedPingType) {
                PingType.UdpPure -> {
                    // The payload is the send time's decimal digits. Digits are single bytes, so
                    // the string length equals the byte count used as the packet length. Any reply
                    // up to 10 KB ends the wait.
                    val sendData = pingStartTime.toString().toByteArray()
                    val address = InetAddress.getByName(ip)
                    val sendPacket =
                        DatagramPacket(sendData, pingStartTime.toString().length, address, port)
                    socket.send(sendPacket)

                    // ok 接收响应数据包
                    val receiveData = ByteArray(10 * 1024)
                    val receivePacket = DatagramPacket(receiveData, receiveData.size)
                    socket.receive(receivePacket)
                    socket.close()// ok 关闭Socket以释放资源

                    AccManager.getInstance()
                        .logDebug("QyAccPingTest==>$ip:$port====>($speedPingType)UdpPing发送完数据")
                    // ok 计算往返延迟时间
                    delayValue = (System.currentTimeMillis() - pingStartTime)
                }

                PingType.UdpEncryptedNodeDelay -> {
                    // The request JSON carries the send time and the target IP, encrypted with the
                    // same AesCrypto instance that later decrypts the reply.
                    val sendJsonObj = JSONObject()
                    sendJsonObj.put("time", pingStartTime)
                    sendJsonObj.put("ip", ip)
                    // 加密,保持发送数据和接收的数据加密方式一致
                    val sendEncryptData =
                        AesCrypto.instance.encryptToBytes(sendJsonObj.toString())
                    // 发送的数据结构
                    // 起始标识2字节, 结束标识1字节, 类型1字节, 数据长度2字节, 之后是加密后的字节数据
                    val startMark: Short = 0x006e
                    val netDataType: Byte = 0x3
                    val endMark: Byte = 0x5d
                    val dataLength = sendEncryptData.size.toShort()
                    // Header layout: bytes 0-1 hold the start mark, high byte first; byte 2 holds
                    // the end mark; byte 3 holds the type; bytes 4-5 hold the ciphertext length,
                    // high byte first. The ciphertext follows at offset 6.
                    val packetBytes = ByteArray(6 + sendEncryptData.size)
                    packetBytes[0] = (startMark.toInt() shr 8).toByte()
                    packetBytes[1] = (startMark.toInt() and 0xFF).toByte()
                    packetBytes[2] = endMark
                    packetBytes[3] = netDataType
                    packetBytes[4] = (dataLength.toInt() shr 8).toByte()
                    packetBytes[5] = (dataLength.toInt() and 0xFF).toByte()
                    System.arraycopy(
                        sendEncryptData,
                        0,
                        packetBytes,
                        6,
                        sendEncryptData.size,
                    )
                    // Builds a comma-separated list of signed byte values, used only in the debug
                    // log.
                    var packetStr = ""
                    for (i in packetBytes.indices) {
                        packetStr += packetBytes[i].toInt()
                        packetStr += ","
                    }
                    AccManager.getInstance()
                        .logDebug("QyAccPingTest==>$ip:$port====>($speedPingType)UdpPing发送数据: $sendJsonObj ==>packetDataStr: $packetStr")
                    //构造数据包(包含加密数据)- 发送
                    val address = InetAddress.getByName(ip)
                    val sendPacket = DatagramPacket(
                        packetBytes,
                        packetBytes.size,
                        address,
                        port,
                    )
                    socket.send(sendPacket)

                    //接收数据
                    val receiveData = ByteArray(sendEncryptData.size)
                    // The reply is read into a buffer exactly as long as the sent ciphertext, and
                    // that whole buffer is what gets decrypted.
                    val receivePacket = DatagramPacket(receiveData, receiveData.size)

                    //解密获取到的数据
                    socket.receive(receivePacket)
                    val endTime = System.currentTimeMillis()
                    var resultStr = ""
                    for (i in receivePacket.data.indices) {
                        resultStr += receivePacket.data[i].toInt()
                        resultStr += ","
                    }
                    val res =
                        AesCrypto.instance.decryptBytes(receivePacket.data)
                    AccManager.getInstance()
                        .logDebug("QyAccPingTest==>$ip:$port====>($speedPingType)UdpPing接收数据: $resultStr ==>resultDataStr: $res")
                    val resObj = JsonUtils.parseJsonObject(res)
                    socket.close()// ok 关闭Socket以释放资源
                    // If the decrypted reply echoes a time, the delay is measured from that echoed
                    // time; otherwise it is measured from this probe's own send time.
                    delayValue = if ((resObj != null) && resObj.has("time"))
                        (endTime - resObj.optLong("time"))
                    else
                        (endTime - pingStartTime)
                }

                PingType.UdpNeedAddNodeDelay, PingType.UdpNotAddNodeDelay -> {
                    // Both node-delay variants send the send time as data. NeedAdd adds areas
                    // (areaList, or ["default"] when it is null or empty), and NotAdd sets
                    // fdelay_only instead.
                    val requestBody = JSONObject()
                    requestBody.put("data", pingStartTime)
                    if (speedPingType == PingType.UdpNeedAddNodeDelay) {
                        val newAreas =
                            if ((areaList?.isNotEmpty()) == true) areaList else arrayListOf("default")
                        val parseAreas = JsonUtils.listToJson(newAreas)
                        requestBody.put("areas", JSONArray(parseAreas))
                    } else {
                        requestBody.put("fdelay_only", true)
                    }
                    AccManager.getInstance()
                        .logDebug("QyAccPingTest==>$ip:$port====>($speedPingType)UdpPing发送数据: $requestBody")
                    //ok 创建一个数据包，包含了发送的数据、数据长度、目标地址和端口号
                    val sendData =
                        requestBody.toString().toByteArray()
                    val address = InetAddress.getByName(ip)
                    val sendPacket =
                        DatagramPacket(
                            sendData,
                            requestBody.toString().length,
                            address,
                            port,
                        )
                    // ok 发送请求数据包
                    socket.send(sendPacket)
                    // Leaves room for a full-size UDP datagram; only responsePacket.length bytes
                    // are decoded as text.
                    val responseData = ByteArray(64 * 1024 + 1)
                    val responsePacket = DatagramPacket(
                        responseData,
                        responseData.size,
                    )
                    socket.receive(responsePacket)
                    val resStr =
                        String(responsePacket.data, 0, responsePacket.length)
                    AccManager.getInstance()
                        .logDebug("QyAccPingTest==>$ip:$port====>($speedPingType)UdpPing接收数据: $resStr")
                    //解析获取到的数据
                    val speedDelayBean =
                        JsonUtils.fromJson(resStr, SpeedDelayBean::class.java)
                    // ok 关闭Socket以释放资源
                    socket.close()
                    // Example: sent at 1000, reply read at 1040 echoing data 1000, delays [hk: 30,
                    // default: 20], areaList [hk] gives 40 + 30 = 70. With no hk entry the result
                    // is 40 + 20 = 60, and with neither entry it is 40 + 0. NotAdd, or an echoed
                    // time other than pingStartTime, returns the plain 40 with no correction.
                    return if (speedDelayBean?.data != null) {
                        val speedDelayVal =
                            (System.currentTimeMillis() - (speedDelayBean?.data
                                ?: 0))
                        if ((speedPingType == PingType.UdpNotAddNodeDelay) || (speedDelayBean?.data
                                ?: 0L) != pingStartTime
                        ) {
                            AccManager.getInstance()
                                .logDebug("QyAccPingTest==>$ip:$port====>($speedPingType)UdpPing处理数据: ==>speedDelayVal: $speedDelayVal")
                            speedDelayVal
                        } else {
                            // Only the first entry of areaList is looked up. A later delay entry
                            // for the same area overwrites an earlier one, and entries with a null
                            // delay are skipped.
                            val currentArea = if ((areaList?.isNotEmpty()
                                    ?: false)
                            ) areaList?.get(0) else "default"
                            var nodeSpeedDelay = -1
                            var defaultNodeSpeedDelay = 0
                            for (item in speedDelayBean?.delay.orEmpty()) {
                                if (item?.delay != null) {
                                    if (item.area == currentArea) {
                                        nodeSpeedDelay =
                                            item.delay ?: -1
                                    }
                                    if (item.area == "default") {
                                        defaultNodeSpeedDelay =
                                            item.delay ?: 0
                                    }
                                }
                            }
                            // Falls back from the current area's delay to the default area's
                            // delay, then to 0, so a negative correction is never added.
                            if (nodeSpeedDelay < 0) {
                                nodeSpeedDelay = defaultNodeSpeedDelay
                            }
                            if (nodeSpeedDelay < 0) {
                                nodeSpeedDelay = 0
                            }
                            AccManager.getInstance()
                                .logDebug("QyAccPingTest==>$ip:$port====>($speedPingType)UdpPing处理数据: ==>speedDelayMills: $speedDelayVal ==>nodeSpeedDelay: $nodeSpeedDelay")
                            // ok 延时要加上节点修正值
                            speedDelayVal + nodeSpeedDelay
                        }
                    } else
                        (System.currentTimeMillis() - pingStartTime)
                }

                else -> {
                    // Tcp and Icmp are not UDP probes here. They return -1 without sending
                    // anything, and the finally block still closes the socket.
                    return delayValue
                }
            }
        } catch (e: Exception) {
            // A receive timeout after PING_TIMEOUT lands here as an exception, which leaves
            // delayValue at -1 so pingWithRepeats counts the probe as lost. The pure and encrypted
            // types set delayValue only after a reply arrives.
            AccManager.getInstance()
                .logDebug("QyAccPingTest==>$ip:$port====>($speedPingType)UdpPing接收Exception: ${e.message ?: e.toString()}")
        } finally {
            // ok 关闭Socket以释放资源
            try {
                socket.close()
            } catch (_: Exception) {
            }
        }
        return delayValue
    }

    /**
     * Times a TCP connect with no data sent. The delay runs from before the socket is created
     * until after it is closed, or is -1 if connect fails or times out after PING_TIMEOUT.
     */
    fun tcpPing(ip: String, port: Int): Long {
        var socket: Socket? = null
        var delayValue = -1L
        try {
            //ok 获取当前时间作为本次ping的起始时间
            val pingStartTime = System.currentTimeMillis()
            //ok 创建一个空的Socket对象
            socket = Socket()
            AccManager.getInstance()
                .logDebug("QyAccPingTest==>$ip:$port====>TcpPing连接开始")
            socket.connect(
                InetSocketAddress(ip, port),
                PING_TIMEOUT, // ok 设置连接超时时间为1秒
            )
            //ok 判断Socket是否连接成功
            if (socket.isConnected) {
                AccManager.getInstance()
                    .logDebug("QyAccPingTest==>$ip:$port====>TcpPing连接成功")
                try {
                    socket.close()
                } catch (_: Exception) {
                }
                // The elapsed time is read after close, so it includes the close as well as the
                // connect.
                delayValue = (System.currentTimeMillis() - pingStartTime)
            } else {
                AccManager.getInstance()
                    .logDebug("QyAccPingTest==>$ip:$port====>TcpPing连接失败")
            }
        } catch (e: Exception) {
            //ok 处理连接超时等异常情况
            AccManager.getInstance()
                .logDebug("QyAccPingTest==>$ip:$port====>TcpPing连接Err: ${e.message}")
        } finally {
            try {
                //ok 关闭Socket连接
                socket?.close()
            } catch (_: Exception) {
            }
        }
        return delayValue
    }

    /**
     * Stops only pingExecutorAlt: shutdownNow discards queued tasks and interrupts running ones.
     * Clearing the field makes the next isAccPingFlag request create a fresh pool, and
     * pingExecutor is left as it is.
     */
    fun shutdownPingExecutor() {
        try {
            pingExecutorAlt?.shutdownNow()
        } catch (_: Exception) {
        }
        pingExecutorAlt = null
        AccManager.getInstance()
            .logDebug("QyAccPingTest==>=========>已经清理AccPing操作")
    }

    fun pingWithRepeats(
        ctx: Context?,
        ipTag: String?,
        speedPingType: PingType,
        ipAddr: String,
        port: Int,
        totalPingCount: Int,
        areaList: List<String>?,
        resultCallback: PingCallback?,
    ) {
        // Runs totalPingCount probes one after another on the calling thread, then posts one
        // summary. A run of lost UDP probes takes about totalPingCount × PING_TIMEOUT.
        try {
            postResult(
                ctx,
                resultCallback,
                null,
            )

            val pingList = mutableListOf<Long?>()
            for (i in 0..<totalPingCount) {
                if (speedPingType == PingType.Tcp) {
                    pingList.add(tcpPing(ipAddr, port))
                } else {
                    pingList.add(udpPing(ipAddr, port, areaList, speedPingType))
                }
            }

            //# 获取数据后根据解析的数据算出结果
            var udpIndex = 0L
            // Counts probes that returned -1; every other value, including 0, is treated as an
            // answered probe.
            var lostIndex = 0L
            var ipLostRate: Float
            var delayTotal = 0f
            // Example: delays [30, -1, 50, 40] give udpIndex 4, lostIndex 1 and delayTotal 120.
            // The average is 120 / 3 = 40 and the loss is 1 / 4 × 100 = 25%.
            for (delay in pingList) {
                udpIndex++
                if (delay == -1L) {
                    lostIndex++
                } else {
                    // tcpPing and udpPing both return a non-null Long, so the list holds no nulls.
                    delayTotal += delay!!
                }
            }

            // 没有发包或全部丢包时视为失败
            if ((udpIndex == 0L) || (((udpIndex - lostIndex) == 0L))) {
                // Zero probes (totalPingCount of 0 or less) or every probe lost gives a failure
                // with all probes counted as lost.
                postResult(
                    ctx,
                    resultCallback,
                    TransportObj(
                        false,
                        totalPingCount.toLong(),
                        9999f,
                        totalPingCount.toLong(),
                        9999f,
                        100f,
                        ipTag,
                    ),
                )
            } else {
                // 平均延时只计算未丢包的结果
                val ipAvgDelay = delayTotal / (udpIndex - lostIndex)
                ipLostRate = ((lostIndex.toFloat() / udpIndex.toFloat()) * 100F)
                AccManager.getInstance()
                    .logDebug("QyAccPingTest==>$ipAddr:$port====>($speedPingType)====>$ipTag==>延时: $ipAvgDelay 丢包: $ipLostRate")
                // Here delayCount is the sum of the answered delays, not their average, which
                // differs from what icmpPing reports.
                postResult(
                    ctx,
                    resultCallback,
                    TransportObj(
                        true,
                        udpIndex,
                        delayTotal,
                        lostIndex,
                        ipAvgDelay,
                        ipLostRate,
                        ipTag,
                    ),
                )
            }
        } catch (e: Exception) {
            AccManager.getInstance()
                .logDebug("QyAccPingTest==>$ipAddr:$port====>($speedPingType)====>err:${e.message}")
            postResult(
                ctx,
                resultCallback,
                TransportObj(false, -1L, 9999f, -1L, 9999f, 100f, ipTag),
            )
        }
    }

    /**
     * Result carried from a probe thread to the main looper as Message.obj. Failures use 9999 for
     * the delays and 100 for lostRate. A pingCount of -1, -2 or -3 marks the step that failed
     * rather than a count.
     */
    data class TransportObj(
        val isSuccess: Boolean,
        val pingCount: Long,
        val delayCount: Float,
        val lostCount: Long,
        val delayAvg: Float,
        val lostRate: Float,
        val tag: String?,
    )

    //异步发包
    @SuppressLint("CheckResult")
    fun execNetworkDelayAndLost(
        contx: Context?,
        ipTag: String?,
        speedPingType: PingType,
        ip: String?,
        port: Int?,
        sendPkgNum: Int?,
        areaList: List<String>?,
        isAccPingFlag: Boolean?,
        callback: PingCallback?,
    ) {
        /**
         * Falls back to IcmpCount when sendPkgNum is null, zero or negative, so the tests here
         * always send at least one probe.
         */
        val totalPingCount = if ((sendPkgNum ?: 0) > 0) sendPkgNum!! else IcmpCount
        try {
            // Every type needs a non-blank IP, and every type except Icmp needs a positive port;
            // this check is what makes port!! below hold.
            if ((ip.isNullOrBlank()) || ((speedPingType != PingType.Icmp) && ((port ?: -1) <= 0))) {
                postResult(
                    contx,
                    callback,
                    TransportObj(
                        false,
                        totalPingCount.toLong(),
                        9999f,
                        totalPingCount.toLong(),
                        9999f,
                        100f,
                        ipTag,
                    ),
                )
            } else {
                AccManager.getInstance()
                    .logDebug("QyAccPingTest==>=========>execNetworkDelayAndLost, ip:${ip}, port:${port}, speedPingType:${speedPingType}, sendPkgNum:${totalPingCount}, isAccPingFlag:${isAccPingFlag}")
                // isAccPingFlag chooses the pool: true uses pingExecutorAlt, which
                // shutdownPingExecutor can stop, and any other value uses pingExecutor.
                if (isAccPingFlag != true) {
                    if (pingExecutor == null) {
                        pingExecutor = Executors.newCachedThreadPool()
                    }
                    // A pool that reports isShutdown gets no task; the request fails at once with
                    // the -3 marker.
                    if ((pingExecutor == null) || (pingExecutor?.isShutdown == true)) {
                        AccManager.getInstance()
                            .logDebug("QyAccPingTest==>=========>execNetworkDelayAndLost, -3 err!")
                        postResult(
                            contx,
                            callback,
                            TransportObj(
                                false,
                                -3L,
                                9999f,
                                -3L,
                                9999f,
                                100f,
                                ipTag,
                            ),
                        )
                        return
                    }
                    //ok 提交整个ping的任务到线程池去,该方法主要用于返回结果，不阻塞
                    pingExecutor?.execute {
                        // The pool thread runs the whole test and posts its own start and result
                        // messages; ICMP is sent with a 1-second interval here.
                        if (speedPingType == PingType.Icmp) {
                            icmpPing(contx, ipTag, ip, totalPingCount, 1, callback)
                        } else {
                            pingWithRepeats(
                                contx,
                                ipTag,
                                speedPingType,
                                ip,
                                port!!,
                                totalPingCount,
                                areaList,
                                callback,
                            )
                        }
                    }
                } else {
                    if (pingExecutorAlt == null) {
                        pingExecutorAlt = Executors.newCachedThreadPool()
                    }
                    // -2 marks the alternate pool reporting isShutdown, which keeps it apart from
                    // the main pool's -3.
                    if ((pingExecutorAlt == null) || (pingExecutorAlt?.isShutdown == true)) {
                        AccManager.getInstance()
                            .logDebug("QyAccPingTest==>=========>execNetworkDelayAndLost, -2 err!")
                        postResult(
                            contx,
                            callback,
                            TransportObj(
                                false,
                                -2L,
                                9999f,
                                -2L,
                                9999f,
                                100f,
                                ipTag,
                            ),
                        )
                        return
                    }
                    //ok 提交整个ping的任务到线程池去,该方法主要用于返回结果，不阻塞
                    pingExecutorAlt?.execute {
                        if (speedPingType == PingType.Icmp) {
                            icmpPing(contx, ipTag, ip, totalPingCount, 1, callback)
                        } else {
                            pingWithRepeats(
                                contx,
                                ipTag,
                                speedPingType,
                                ip,
                                port!!,
                                totalPingCount,
                                areaList,
                                callback,
                            )
                        }
                    }
                }
            }
        } catch (err: Exception) {
            // -1 marks an exception while dispatching, such as a rejected submission to a pool
            // that is shutting down.
            AccManager.getInstance()
                .logDebug("QyAccPingTest==>=========>execNetworkDelayAndLost, -1 err:${err.message}")
            postResult(contx, callback, TransportObj(false, -1L, 9999f, -1L, 9999f, 100f, ipTag))
        }
    }

    fun registerMobileNetwork() {
        AccManager.getInstance()
            .logDebug("==============>QyAccSpeedTest exec registerMobileNetwork")
        // Asks the ConnectivityManager for a cellular network with internet capability and records
        // it in mobileNetwork from the callback. The request stays active until
        // unregisterMobileNetwork runs, and udpPing uses the network only after
        // setPingMobileNetwork(true).
        try {
            // Without an application instance the manager is null; the callback is still stored
            // but requestNetwork is skipped.
            val connectivityManager =
                (QyAccelerator.getInstanceOrNull()?.qyApplication
                    ?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)
            val builder = NetworkRequest.Builder()
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            val request = builder.build()
            mobileNetworkCallback = object : ConnectivityManager.NetworkCallback() {
                // 网络可用的回调
                @TargetApi(Build.VERSION_CODES.M)
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    // Records whatever network the request matches, and the request itself limits
                    // matches to cellular with internet.
                    mobileNetwork = network
                    AccManager.getInstance()
                        .logDebug("==============>registerMobileNetwork 已根据功能和传输类型找到合适的网络:" + (mobileNetwork == network))
                }

                // 网络能力变化的回调
                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities,
                ) {
                    super.onCapabilitiesChanged(network, networkCapabilities)
                    AccManager.getInstance()
                        .logDebug("==============>registerMobileNetwork onCapabilitiesChanged " + (network != null) + " " + (networkCapabilities != null))
                    // 先判断网络是否已验证可用
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        // Only a validated cellular network updates mobileNetwork here; validated
                        // Wi-Fi and other transports are just logged.
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) { // is wifi internet
                            AccManager.getInstance()
                                .logDebug("==============>registerMobileNetwork wifi已经连接")
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) { // is mobile internet
                            mobileNetwork = network
                            AccManager.getInstance()
                                .logDebug("==============>registerMobileNetwork 数据流量已经连接:" + (mobileNetwork == network))
                        } else {
                            AccManager.getInstance()
                                .logDebug("==============>registerMobileNetwork 其他网络")
                        }
                    }
                }
            }
            mobileNetworkCallback?.let {
                connectivityManager?.requestNetwork(request, it)
            }
            AccManager.getInstance()
                .logDebug("==============>exec registerMobileNetwork start")
        } catch (err: Exception) {
            AccManager.getInstance()
                .logDebug("==============>exec registerMobileNetwork exception:${err.message}}")
        }
    }

    fun unregisterMobileNetwork() {
        AccManager.getInstance()
            .logDebug("==============>exec unregisterMobileNetwork,mobileCallback: $mobileNetworkCallback")
        // Unregisters the callback, then clears mobileNetwork and pingNetwork, so later UDP probes
        // go out unbound.
        if (mobileNetworkCallback != null) {
            try {
                val cm = (QyAccelerator.getInstanceOrNull()?.qyApplication
                    ?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)
                if ((cm != null) && (mobileNetworkCallback != null)) {
                    mobileNetworkCallback?.let {
                        cm.unregisterNetworkCallback(it)
                    }
                }
                mobileNetworkCallback = null
            } catch (err: Exception) {
                AccManager.getInstance()
                    .logDebug("==============>exec unregisterMobileNetwork exception:${err.message}")
            }
        }
        mobileNetwork = null
        setPingMobileNetwork(false) //清除pingMobileNetwork
    }

    fun setPingMobileNetwork(isSetPingMobileNetwork: Boolean) {
        // Copies the current mobileNetwork. If no cellular network has been reported yet,
        // pingNetwork stays null even when called with true.
        pingNetwork = if (isSetPingMobileNetwork) mobileNetwork else null
        AccManager.getInstance()
            .logDebug(
                "==============>QyAccSpeedTest setPingMobileNetwork" +
                    " isSetPingMobileNetwork:${isSetPingMobileNetwork}, pingMobileNetwork: ${pingNetwork}"
            )
    }

    fun httpDownloadSpeed(
        threshold: Int,
        httpDomain: String?,
        httpPath: String?,
        httpIp: String?,
        httpPort: Int?,
        onLimited: ((Int, String) -> Boolean)?,
        callback: ((Boolean, String, Int) -> Unit)?,
    ) {
        // Reports (success, httpIp, kb/s) through callback. A missing domain, path, IP or port
        // reports failure with speed 0 without making a request.
        if (httpDomain.isNullOrEmpty() || httpPath.isNullOrEmpty() || httpIp.isNullOrEmpty() || (httpPort == null)) {
            callback?.invoke(false, httpIp ?: "", 0)
            return
        }
        val httpTargetDomain = if (!httpDomain.contains("http")) "http://$httpDomain" else httpDomain

        val startAt = System.currentTimeMillis()
        // The progress callback receives the bytes read so far and the speed. Every branch that
        // invokes callback returns true, and every branch that returns false reports nothing.
        QyReqRequester.getInstance().execReqApiRequest(
            url = httpTargetDomain.trimEnd('/') + "/" + httpPath.trimStart('/'),
            reqType = QyReqRequester.RequestMode.Download,
            netDnsIp = httpIp,
            netDnsPort = httpPort,
            isNeedRetry = false,
            onCabCallback = { _, dataReadLen, _, downSpeed ->
                if (threshold != -1) {
                    // With a threshold, a speed at or above it passes; for example, threshold 500
                    // with speed 650 passes. Success is reported at once unless onLimited returns
                    // true for the bytes read so far, in which case the branch returns false
                    // without a report.
                    val passed = (downSpeed >= threshold)
                    if (passed) {
                        return@execReqApiRequest onLimited?.let {
                            val limited =
                                onLimited.invoke(dataReadLen.toInt(), httpIp)
                            if (!limited) {
                                callback?.invoke(true, httpIp, downSpeed)
                                true
                            } else {
                                false
                            }
                        } ?: run {
                            callback?.invoke(true, httpIp, downSpeed)
                            true
                        }
                    } else {
                        // Below the threshold, nothing is reported until onLimited returns true,
                        // which reports failure with the current speed.
                        val stop = (onLimited?.invoke(
                            dataReadLen.toInt(),
                            httpIp,
                        ) ?: false)
                        if (stop) {
                            callback?.invoke(false, httpIp, downSpeed)
                        }
                        return@execReqApiRequest stop
                    }
                } else {
                    // Without a threshold (-1), onLimited returning true reports failure before
                    // the timing check runs.
                    if (onLimited?.invoke(dataReadLen.toInt(), httpIp) == true) {
                        callback?.invoke(false, httpIp, downSpeed)
                        return@execReqApiRequest true
                    }
                    return@execReqApiRequest run el@{
                        // Without threshold, unless onLimited stops it first, the download runs until within 100 ms of
                        // SOCKET_TIME_OUT. Example: 5,000,000 bytes in 5 s gives 5000 / 5 = 1000
                        // kb/s; whole-second division makes an elapsed time under 1 s divide by
                        // zero.
                        val remainTime =
                            SOCKET_TIME_OUT - (System.currentTimeMillis() - startAt)
                        if (remainTime <= 100) {
                            //超过时间直接结束返回带宽
                            val speedKbs = (dataReadLen / 1000 / ((System.currentTimeMillis() - startAt) / 1000)).toInt()
                            callback?.invoke(true, httpIp, speedKbs)
                            return@el true
                        } else {
                            return@el false
                        }
                    }
                }
            },
        )
    }

    /**
     * Does nothing unless both a Context and a callback are given, so a test started without a
     * Context delivers no result. Otherwise it builds a Handler on the main looper for this one
     * message.
     */
    fun postResult(
        ctx: Context?,
        resultCallback: PingCallback? = null,
        result: TransportObj? = null,
    ) {
        if (ctx != null && resultCallback != null) {
            // 在主线程回调: what=0 表示开始测试, what=1 携带测试结果
            val handler = object : Handler(ctx.mainLooper) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    val obj = msg.obj
                    // Any message that is not what 1 carrying a TransportObj goes to onComplete,
                    // and that includes the start message.
                    if (msg.what == 1 && obj is TransportObj) {
                        // The score is computed on the main thread from the truncated average
                        // delay, so a failure's 9999 ends up as a low random score.
                        resultCallback.onPingResult(
                            obj.isSuccess,
                            obj.pingCount,
                            obj.delayCount,
                            obj.lostCount,
                            obj.delayAvg,
                            obj.lostRate,
                            calcLatencyScore(obj.delayAvg.toInt()),
                            obj.tag,
                        )
                    } else {
                        resultCallback.onComplete()
                    }
                }
            }
            val msg = Message.obtain()
            msg.what = if (result == null) 0 else 1
            if (result != null) {
                msg.obj = result
            }
            handler.sendMessage(msg)
        }
    }
}
