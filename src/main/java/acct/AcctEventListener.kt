package acct

import android.content.Context
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.AdditionalSessionInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean

/**
 * The statistics and report sink of the acceleration flow: strategies feed it, the reporters
 * build the attempt and quality reports from it and post them.
 */
interface AcctEventListener {

    enum class AcctStopReason { UserNormalStop, UserSwitchGame, AppLayerCallStop, VpnForceOffline, VpnNotConnectNode }

    enum class AcctEventData { UseTlsSuccess, UseTlsFailure, Cn2NodeChange, DelayDetectionResult, UpdateClientType, MultiZoneNodeJsonAry }

    fun getSessionId(): String?
    fun reset(isSessionEnd: Boolean, isStart: Boolean?)
    fun setUserInfo(info: QyUserInfoBean.QyUserInfoEntity?)
    fun initAttempt(context: Context?, code: Int?, source: String?, type: Int?, source2: String?)
    fun initQuality(context: Context?, code: Int?, source: String?, type: Int?, source2: String?)
    fun reportAttempt(context: Context?, dolphinCode: Int?, supplCode: String?, success: Boolean?, replacement: Boolean?, vararg extraObj: Any?)
    fun reportQuality(context: Context?, curStopAccInfo: AcctStopReason, vararg extraObj: Any?)
    fun appendVpnEvent(context: Context?, vpnEvent: String)
    fun initVpnEventLog(context: Context?)
    fun onVpnStatus(context: Context?, vpnConnected: Boolean, code: Int, action: String?, event: String?, vararg extraObj: Any?)
    fun onEvent(context: Context?, name: String?, success: Int?, code: String?, vararg extraObj: Any?)
    fun onReportEvent(context: Context?, name: String?, code: Int?, msg: String?, vararg extraObj: Any?)
    fun onCodeEvent(code: Int?, type: Int?)
    fun setApiCode(code: Int?)
    fun onMessage(msg: String?)
    fun onIpList(ipList: List<String>?)
    fun onSoLayerError(code: Int?, msg: String?)
    fun setClientIp(clientIp: String?, clientPort: Int?, usage: String?, latencyMs: Float?)
    fun setCn2Ip(cn2Ip: String?, cn2DownIp: String?)
    fun setCn2Band(success: Int?, ps: Float?, netType: Int?, wifi: Float?)
    fun setNodeMode(mode: String?)
    fun setGeoIp(flag: Int?, md5: String?)
    fun onAcctNodeList(action: String?, networkList: ArrayList<QyAcctNodeBean.Node>?, targetList: Map<String, ArrayList<QyAcctNodeBean.Node>>?)
    fun handleTlsResult(v: Any?, event: AcctEventData?): Boolean?
    fun addNetLinkResult(bean: DualChannelAcctResult.NetLinkDetectionResult?)
    fun onNodeUpload(info: AdditionalNodeUploadInfo?)
    fun onSpeedStats(stats: HashMap<String, Float>?)
    fun onSessionInfo(list: List<AdditionalSessionInfo.SessionInfo>?)

    /** The step the flow reached, as an attempt code. */
    fun reportStep(step: Int) = setApiCode(step)

    /** The chosen node: address, port, name and measured delay. */
    fun setAcctServerInfo(ip: String?, port: Int?, name: String?, delay: Float?) = setClientIp(ip, port, name, delay)

    fun setNodeProtocolInfo(protocol: String?) = setNodeMode(protocol)

    fun setCn2ServerAddr(serverAddr: String? = null, downloadServerAddr: String? = null) = setCn2Ip(serverAddr, downloadServerAddr)

    fun setAcctSeverCheck(serverCheck: Int? = null, speed: Float? = null, dnServerCheck: Int? = null, dnSpeed: Float? = null) =
        setCn2Band(serverCheck ?: dnServerCheck, speed ?: dnSpeed, dnServerCheck, dnSpeed)
}
