package com.renvatec.qyvpn.utils

import android.content.Context

/**
 * The accelerator SDK's configuration, built once by the host and handed to QyAccelerator.init.
 * The server addresses come from the setting "qy.acc.server" (a system property; the
 * replacement server on this machine), never from an address written in the code; the split flow's AES key and
 * iv from the settings "qy.acc.aes.key" and "qy.acc.aes.iv".
 */
class QyAccConfig private constructor(builder: Builder) {

    enum class ServerAddressEnv { Release, Debug }

    val appId: String? = builder.appId
    val isDebug: Boolean = builder.debug
    val serverAddressEnv: ServerAddressEnv = builder.serverAddressEnv

    val serverAddressBase: String = serverAddress()
    val serverAddressLine: String = serverAddress()
    val serverAddressTime: String = serverAddress()
    val serverAddressReport: String = serverAddress()
    val serverAddressExtra0: String = serverAddress()
    val multiLinkHopNodeApiUrl: String = "${serverAddress()}/api/common_bll/v1/external/multi_link_hop/node_list"

    private val packageInfo = builder.context?.let { it.packageManager.getPackageInfo(it.packageName, 0) }
    var appType: String? = "1"
    var appVersion: String? = packageInfo?.versionName
    var appCode: Int? = packageInfo?.versionCode
    var appOsType: String? = null
    var clientType: Int? = 1
    var sdkChannelName: String? = null
    var sdkChannelCode: String? = null
    var sdkChannelReport: String? = null

    var isNeedSplitFlow: Boolean = true
    var isNeedCn2: Boolean = false
    var isSpeedCn2: Boolean = false
    var isFiveTuple: Boolean = false
    var isNeedTls: Boolean = false
    var isForceDualChannel: Boolean = false
    var isUseExclusiveNode: Boolean = false
    var isLogEncrypt: Boolean = false

    var logFolder: String = "qyAccLog"
    var logFileName: String = "qy_acc.log"
    var domesticSupportNodeModeStr: String? = "udp"
    var soLibraryLogLevel: Int = 0
    var soLibSpeedRateLimit: Int = 0
    var accMultiZonePort: Int = 0

    var aesDecryptPwd: String? = System.getProperty("qy.acc.aes.key")
    var aesDecryptIvS: String? = System.getProperty("qy.acc.aes.iv")
    var commonAesDesKey: String? = null

    private fun serverAddress(): String {
        val key = if (serverAddressEnv == ServerAddressEnv.Debug) "qy.acc.server.debug" else "qy.acc.server"
        return (System.getProperty(key) ?: System.getProperty("qy.acc.server") ?: "http://127.0.0.1").trimEnd('/')
    }

    class Builder {
        internal var appId: String? = null
        internal var debug: Boolean = false
        internal var serverAddressEnv: ServerAddressEnv = ServerAddressEnv.Release
        internal var context: Context? = null

        fun setAppId(appId: String?): Builder = apply { this.appId = appId }
        fun setDebug(debug: Boolean): Builder = apply { this.debug = debug }
        fun setServerAddressEnv(env: ServerAddressEnv): Builder = apply { this.serverAddressEnv = env }
        fun setContext(context: Context): Builder = apply { this.context = context }
        fun build(): QyAccConfig = QyAccConfig(this)
    }
}
