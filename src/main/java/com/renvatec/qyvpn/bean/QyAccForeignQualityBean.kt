/*
 * Holds one quality report as a tree of nullable data classes whose snake_case property names
 * serve as the report's JSON keys. Session fields start null, except game_zone_rec at -1, and
 * callers fill them in. Common fields are read once at construction from the QyAccelerator config
 * when an instance exists, otherwise falling back to -1, "" or null. The os value joins the
 * config's appOsType, or the AccResourceFiles os type when that is null, with the Android release
 * string.
 */
package com.renvatec.qyvpn.bean

import android.os.Build
import com.renvatec.qyvpn.QyAccelerator
import app.log.AccManager
import unnamed.AccResourceFiles

/*
 * description: 海外接口质量的json数据
 */
data class QyAccForeignQualityBean(
    val acct_time: QualityTime? = null,
    val networking_way: String? = null,  //连接方式
    var group_id: String? = null,
    var game: Int? = null,
    var game_zone: String? = null,
    var client_to_frontnode: ClientToFrontnode? = null,
    var close_way: CloseWay? = null,
    val error_detail: ErrorDetail? = null,
    val speed_mode: SpeedMode? = null,
    val acct_app: AcctApp? = null,
    val speed_way: SpeedWayBean? = null,
    var game_zone_rec: Int? = -1,
    var client_to_frontnode_snap: ArrayList<ClientToFrontNodeSnap>? = null,
    //通用字段
    val client_version: String? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion,
    val app_type: AppType? = AppType(
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appCode ?: -1,
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType ?: ""
    ),
    val client_type: Int? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType,
    val device_info: DeviceInfo? = DeviceInfo(
        Build.HARDWARE,
        Build.MODEL,
        AccManager.getInstance().macAddress,
        (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appOsType
            ?: AccResourceFiles.getInstance().getOsType()) + Build.VERSION.RELEASE,
        QyAccelerator.getInstanceOrNull()?.getDeviceUuid()
    ),
    var member_name: String? = null,
    val dual_channel_acct_result: DualChannelAcctResult? = DualChannelAcctResult(),
    //使用tls加密情况
    var report_use_tls: QyAccMobileAttemptBean.TlsOk? = null,
    var report_use_tls_failed: List<QyAccMobileAttemptBean.TlsErr>? = null,
) {

    // acct_time_millisecond has no default, so it must always be passed, while the start and end
    // times may stay null.
    data class QualityTime(
        var start_time: Long? = null,
        var end_time: Long? = null,
        var acct_time_millisecond: Long
    )

    // delay and pack_loss must be passed; ip defaults to an empty string and delay_fluctuations to
    // 0.
    data class ClientToFrontnode(
        var delay: Delay,
        var ip: String? = "",
        var delay_fluctuations: Long? = 0,
        var pack_loss: PackLoss
    ) {
        /**
         * The value is stored as a string beside its unit, which defaults to "ms".
         */
        data class Delay(var unit: String = "ms", var value: String? = "")
        /**
         * The unit defaults to "%" and times to 0.
         */
        data class PackLoss(var unit: String = "%", var value: String? = "", var times: Long? = 0)
    }

    data class CloseWay(
        var code: Int? = null,
        var name: String? = null
    )

    data class ErrorDetail(
        var error_code: Int? = null,
        var error_msg: String? = ""
    )

    data class SpeedMode(
        var mode_code: Int? = null,
        var mode_name: String? = null
    )

    data class SpeedWayBean(
        val way_code: Int? = null,
        var way_name: String? = null
    )

    data class AppType(val code: Int? = null, val name: String? = null)

    data class DeviceInfo(
        val cpu: String? = null,
        val device_model: String? = null,
        val mac: String? = null,
        val os: String? = null,
        val sn: String? = null
    )

    data class AcctApp(var code: Int? = null, var name: String? = null)

    // One entry of the client_to_frontnode_snap list.
    data class ClientToFrontNodeSnap(
        var ip: String? = null,
        var nodename: String? = null,
        val delay: DelayBean? = null
    ) {
        /**
         * The value defaults to "-1", whereas Delay defaults to an empty string.
         */
        data class DelayBean(var value: String? = "-1", val unit: String? = "ms")
    }
}
