package com.renvatec.qyvpn

import AccelerateContainer.AccelerateRequest
import android.content.Intent
import android.os.Looper
import app.accelerator.AccelerationManager
import app.log.AccManager
import app.log.FileHashManager
import com.velvidex.rx_accelerator.RxAcceleratorManager
import com.velvidex.rx_accelerator.VpnServiceHost
import com.qy.library.common.QyVpnAuthActivity
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.bean.UnifiedUserInfoBean
import com.renvatec.teldarex.core.TeldaRexService
import io.flutter.plugin.common.MethodCall
import org.json.JSONObject
import org.torbenix.game.DartSide
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.QyAccConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import android.app.Application
import org.robolectric.Shadows.shadowOf
import servers.QyAccApiServer
import unnamed.TripleDesCrypto
import unnamed.VpnReportCallback
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QyAcceleratorTest {

    private lateinit var server: QyAccApiServer
    private lateinit var accelerator: QyAccelerator
    private val statuses = ArrayList<Pair<QyAccelerator.AccStatus, Int>>()

    private val listener = object : OnQyAccelerateListener {
        override fun onAccCurrentProgress(progress: Int, curGamePkgName: String?, curGameZoneFlag: String?) {}
        override fun onAccEventCallBack(eventCode: Int, eventMsg: String?, curGamePkgName: String?, curGameZoneFlag: String?) {}
        override fun onAccCurrentStatus(qyStatus: QyAccelerator.AccStatus, curGamePkgName: String?, curGameZoneFlag: String?,
                                        eventCode: Int, eventMsg: String?, extraInfo: Any?) {
            statuses.add(qyStatus to eventCode)
        }
        override fun onAccExtraInfoEvent(eventFlag: QyAccelerator.AccEventType, extraInfo: Any?, curGamePkgName: String?, curGameZoneFlag: String?): String? = null
    }

    @Before
    fun setUp() {
        server = QyAccApiServer(File("stubs/servers/qy_acc_server_data.json"))
        System.setProperty("qy.acc.server", server.baseUrl())
        accelerator = QyAccelerator.getInstance()
        accelerator.init(RuntimeEnvironment.getApplication(),
            QyAccConfig.Builder().setAppId("test-app").build(), "QyAccRayBoxStrategy", null, true)
        accelerator.bindQyAccRelatedListener(listener)
    }

    @After
    fun tearDown() {
        accelerator.unbindQyAccRelatedListener(listener)
        server.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }

    private fun setToken(token: String): Boolean {
        var result: Boolean? = null
        accelerator.setQyUserToken(token, null, null) { ok, _ -> result = ok }
        waitFor { null != result }
        return result!!
    }

    @Test
    fun startToQyEndsAtTheMembershipCheck() {
        val manager = AccelerationManager.getInstance()
        manager.init(RuntimeEnvironment.getApplication(), false)
        var tokenOk: Boolean? = null
        manager.setStatusListener { succ, _ -> tokenOk = succ }
        manager.setUserToken("app-user-1")
        waitFor { null != tokenOk }
        assertTrue(tokenOk!!)
        var serverInfo: Pair<String, Int>? = null
        RxAcceleratorManager.getInstance().setListener(object : RxAcceleratorManager.AcceleratorListener {
            override fun onRunningChanged(isRunning: Boolean) {}
            override fun onServerInfo(serverIp: String, port: Int, networkTypeStr: String?) { serverInfo = serverIp to port }
            override fun onFindUnplugFeature() {}
            override fun onEvent(fakeServerIp: String?, triggerType: String?, timestamp: Long) {}
            override fun onErrorCode(errorCode: Int) {}
        })
        assertEquals(0, manager.startAccelerate("com.demo.game", "11", false))
        waitFor { null != serverInfo }
        // The member has no permission for the game in the server's data: event 220.
        assertEquals("qy" to 220, serverInfo)
        assertTrue(server.requests.any { it.endsWith("/game/filter/by_package_name") })
        assertTrue(server.requests.any { it.endsWith("/game/101/acct_detail") })
        waitFor { server.requests.contains("POST /api/data_report/v1/client/game_acct_try") }
        assertFalse(accelerator.isCurAccSuccess())
        // Not accelerating, so stopToQY asks nothing of the SDK.
        manager.stopAccelerate()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(statuses.any { it.first == QyAccelerator.AccStatus.AccOkStopping })
    }

    @Test
    fun aFailedAttemptReportIsSentAgainWithItsStopSuffixOnce() {
        val app = RuntimeEnvironment.getApplication()
        System.setProperty("qy.acc.server", "no-server")
        accelerator.init(app, QyAccConfig.Builder().setAppId("test-app").build(), "QyAccRayBoxStrategy", null, true)
        val reporter = VpnReportCallback()
        reporter.initAttempt(app, 1, null, 1, null)
        reporter.reportAttempt(app, 500, "x", false, false)
        shadowOf(Looper.getMainLooper()).idle()
        val once = reporter.attemptBean?.error_detail?.error_msg
        reporter.reportAttempt(app, 500, "x", false, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(once, reporter.attemptBean?.error_detail?.error_msg)
    }

    @Test
    fun unifiedUserInfoGivesAKeptEntityItsOwnMemberIdAsUid() {
        val kept = QyUserInfoBean.QyUserInfoEntity(uid = "m-1", member_id = "m-1")
        assertEquals("m-2", UnifiedUserInfoBean("m-2", "two").convertToQyUserInfoEntity(kept).uid)
    }

    @Test
    fun unknownTokenIsRefused() {
        assertFalse(setToken("nobody"))
    }

    @Test
    fun startWithoutTokenDoesNotReachTheServer() {
        setToken("nobody")
        accelerator.startQyGameAccelerate(QyAcctGameInfo("com.demo.game", "11"))
        waitFor { statuses.isNotEmpty() }
        assertEquals(810, statuses.first().second)
        assertFalse(server.requests.any { it.contains("by_package_name") })
    }

    @Test
    fun logFilesAreUploadedAndCleared() {
        val manager = AccelerationManager.getInstance()
        AccManager.getInstance().logDebug("a line for the log file")
        assertEquals(1, accelerator.getAccLogFileStorageList().size)
        manager.setLogUploadEnabled(true)
        waitFor { server.requests.contains("POST /api/common_bll/v1/external/all_log/action/upload") }
        AccManager.getInstance().logDebug("another line")
        assertTrue(manager.clearAllLogFiles())
        assertTrue(accelerator.getAccLogFileStorageList().isEmpty())
    }

    @Test
    fun fastestNodeIsAcceleratedThroughTeldaRexService() {
        // Behind the membership check: a copy of the server's data where the member is granted game 101 and its
        // password is kept as the server keeps it (DESede under the first 16 hex digits of md5(uid)).
        val data = JSONObject(File("stubs/servers/qy_acc_server_data.json").readText())
        val desKey = FileHashManager.instance.md5Hex("1001".toByteArray()).substring(0, 16)
        val cryptoPwd = TripleDesCrypto.instance.encryptDesEde(desKey, "pwd-1001".toByteArray())!!.joinToString("") { "%02x".format(it) }
        data.getJSONArray("members").getJSONObject(0).put("game_acct_permission", JSONObject().put("101", "1")).put("crypto_pwd", cryptoPwd)
        val copy = File.createTempFile("qy_acc_server_data", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        server.stop()
        server = QyAccApiServer(copy)
        System.setProperty("qy.acc.server", server.baseUrl())
        System.setProperty("qy.acc.aes.key", "test-aes-key-016")
        System.setProperty("qy.acc.aes.iv", "test-aes-iv-0016")
        val app = RuntimeEnvironment.getApplication()
        val dart = DartSide.launch(Intent(Intent.ACTION_MAIN))
        dart.call("rx_accelerator", "init", emptyMap<String, Any>())
        dart.call("rx_accelerator", "setUserToken", mapOf("token" to "app-user-1"))
        DartSide.waitFor { dart.messages.any { (it[1] as? MethodCall)?.method == "onQYAccSetTokenResult" } }
        val service = VpnServiceHost.install(app, TeldaRexService::class.java, Intent("com.renvatec.libsdk.teldarex.START_SERVICE"))
        dart.call("rx_accelerator", "startToQY", mapOf("packageName" to "com.demo.game", "zoneId" to "11"))
        var auth: Intent? = null
        DartSide.waitFor {
            auth = auth ?: shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == QyVpnAuthActivity::class.java.name }
            null != auth
        }
        assertEquals(TeldaRexService::class.java.name, auth!!.getStringExtra("vpnServiceName"))
        val profile = auth!!.getSerializableExtra("profile") as AccelerateRequest
        val nodes = URL("${server.baseUrl()}/api/common_bll/v1/acct/101/acct_node/list").openConnection()
            .apply { setRequestProperty("Login-Credential", "credential-1001") }.getInputStream().reader().readText()
        val fast = JSONObject(nodes).getJSONArray("node_list").getJSONObject(1)
        assertEquals(listOf("TeldaRex", "127.0.0.1", "fast", fast.getInt("udping_port"), "player1001", "pwd-1001"),
            listOf(profile.accFlag, profile.nodeIp, fast.getString("node_name"), profile.port, profile.username, profile.password))
        // The split flow's ns_server, decrypted under qy.acc.aes.key and qy.acc.aes.iv.
        assertEquals(listOf(mapOf("127.0.0.1" to "127.0.0.1"), listOf("127.0.0.1"), listOf(3478), "127.0.0.1", 8080),
            listOf(profile.server_ip, profile.stun_ip, profile.stun_port, profile.http_server_ip, profile.http_server_port))
        val progress100 = { dart.messages.any { (it[1] as? MethodCall)?.arguments == mapOf("progress" to 100) } }
        assertFalse(progress100() || statuses.any { it.first == QyAccelerator.AccStatus.AccSuccess })
        // The system's part: the consent page starts the service it names.
        Robolectric.buildActivity(QyVpnAuthActivity::class.java, auth).create()
        service.onStartCommand(generateSequence { shadowOf(app).nextStartedService }.first { it.hasExtra("profile") }, 0, 1)
        DartSide.waitFor { progress100() }
        assertTrue(statuses.any { it.first == QyAccelerator.AccStatus.AccSuccess } && accelerator.isVpnPortConnected())
        assertTrue(null != service.tunDescriptor)
        dart.call("rx_accelerator", "stopToQY", null)
        DartSide.waitFor { shadowOf(service).isStoppedBySelf }
    }
}
