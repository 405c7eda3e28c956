package com.renvatec.qyvpn

import android.os.Looper
import app.accelerator.AccelerationManager
import app.log.AccManager
import com.velvidex.rx_accelerator.RxAcceleratorManager
import app.log.NodeSpeedTester
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.QyAccConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import android.app.Application
import org.robolectric.Shadows.shadowOf
import servers.QyAccApiServer
import unnamed.JsonUtils
import java.io.File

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
    fun speedTestPicksTheFastestNode() {
        assertTrue(setToken("app-user-1"))
        var nodes: QyAcctNodeBean? = null
        QyReqRequester.getInstance().execReqApiRequest("${server.baseUrl()}/api/common_bll/v1/acct/101/acct_node/list",
            headers = mapOf("Login-Credential" to "credential-1001"),
            reqCallback = object : QyReqRequesterAllCallback {
                override fun onSuccess(tag: String?, data: Any?, extra: Any?) {
                    nodes = JsonUtils.fromJson(tag, QyAcctNodeBean::class.java)
                }
                override fun onFailure(tag: String?, code: Int, extra: Any?): Boolean = false
            })
        waitFor { null != nodes }
        var fastest: String? = null
        NodeSpeedTester.getInstance().pingNodesCompat(nodes!!.node_list, NodeSpeedTester.PingType.UdpNotAddNodeDelay) { ok, name, _, _, _, _, _, _ ->
            fastest = if (ok) name else "none"
        }
        waitFor { null != fastest }
        assertEquals("fast", fastest)
    }
}
